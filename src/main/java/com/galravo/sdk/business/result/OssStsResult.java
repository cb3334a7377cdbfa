package com.galravo.sdk.business.result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OSS临时授权（STS）结果
 */
public class OssStsResult extends BaseResult {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String bucketName;
    private String endpoint;
    private String[] videoUrls;

    @Override
    protected void parseResult() throws JSONException {
        if (this.code != RESULT_OK) {
            return;
        }
        JSONObject jsonObject = this.json.getJSONObject("result");
        this.accessKeyId = jsonObject.getString("accessKeyId");
        this.accessKeySecret = jsonObject.getString("accessKeySecret");
        this.securityToken = jsonObject.getString("securityToken");
        this.bucketName = jsonObject.getString("bucketName");
        this.endpoint = jsonObject.getString("endpoint");
        JSONArray urlArray = jsonObject.getJSONArray("videoUrls");
        this.videoUrls = new String[urlArray.length()];
        for (int i = 0; i < urlArray.length(); i++) {
            this.videoUrls[i] = urlArray.getString(i);
        }
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String[] getVideoUrls() {
        return videoUrls;
    }
}
