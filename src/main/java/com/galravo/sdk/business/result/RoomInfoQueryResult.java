/*
 * Reads room joining data from a successful response: a room id, a unique identifier, a user
 * signature, a private map key and the rciId number. All five keys are required. On other codes
 * every field keeps its default of null or zero.
 */
package com.galravo.sdk.business.result;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfoQueryResult extends BaseResult {

    /**
     * Read with getInt, while the other four fields are read as strings.
     */
    private int rciId;
    private String roomId;
    private String uniqueIdentifier;
    private String userSig;
    private String privateMapKey;

    @Override
    protected void parseResult() throws JSONException {
        if (this.code != RESULT_OK) {
            return;
        }
        JSONObject jsonObject = this.json.getJSONObject("result");
        this.roomId = jsonObject.getString("roomId");
        this.uniqueIdentifier = jsonObject.getString("uniqueIdentifier");
        this.userSig = jsonObject.getString("userSig");
        this.privateMapKey = jsonObject.getString("privateMapKey");
        this.rciId = jsonObject.getInt("rciId");
    }

    public String getPrivateMapKey() {
        return privateMapKey;
    }

    public int getRciId() {
        return rciId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public String getUserSig() {
        return userSig;
    }
}
