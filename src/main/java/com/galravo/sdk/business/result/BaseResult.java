/*
 * Base for response wrappers. fromJsonString parses the text, stores json, code and msg, then
 * calls the subclass hook parseResult.
 */
package com.galravo.sdk.business.result;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResult {
    private static final String CODE_STR = "code";
    private static final String MSG_STR = "msg";
    protected long code;
    protected String msg;
    protected JSONObject json;
    /**
     * Subclasses compare code with this value before reading the result payload.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_LOGIN_TIMEOUT = 2909;

    /**
     * code and msg are both required; if either is missing, JSONException is thrown before
     * parseResult runs.
     */
    public void fromJsonString(String jsonString) throws JSONException {
        this.json = new JSONObject(jsonString);
        this.code = json.getLong(CODE_STR);
        this.msg = json.getString(MSG_STR);

        parseResult();
    }

    protected abstract void parseResult() throws JSONException;

    public long getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
