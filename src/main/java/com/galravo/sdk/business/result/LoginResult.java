/*
 * Extracts login data from a successful response. name and token are required, while role and
 * channel may be absent.
 */
package com.galravo.sdk.business.result;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult extends BaseResult {
    private int role;
    private String channel;
    private String name;
    private String token;

    @Override
    protected void parseResult() throws JSONException {
        if (this.code != RESULT_OK) {
            return;
        }
        JSONObject jsonResult = this.json.getJSONObject("result");
        this.name = jsonResult.getString("name");
        this.token = jsonResult.getString("token");
        // optInt and optString do not throw on a missing key. In that case role falls back to 0
        // and channel to a default string.
        this.role = jsonResult.optInt("role");
        this.channel = jsonResult.optString("channel");
    }

    public String getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public int getRole() {
        return role;
    }

    public String getToken() {
        return token;
    }
}
