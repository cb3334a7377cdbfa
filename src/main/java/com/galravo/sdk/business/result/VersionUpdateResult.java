/*
 * Collects upgrade data from a successful response: a version name, a description, and three URL
 * and MD5 pairs for the app package, an ai file and an asr file.
 */
package com.galravo.sdk.business.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件升级文件信息结果
 */
public class VersionUpdateResult extends BaseResult {
    private String versionName;
    private String apkUrl;
    private String apkMd5;
    private String description;
    private String aiFileUrl;
    private String aiFileMd5;
    private String asrFileUrl;
    private String asrFileMd5;

    @Override
    protected void parseResult() throws JSONException {
        if (this.code != RESULT_OK) {
            return;
        }
        // All eight keys are required. A missing one throws JSONException, and every field read
        // after it stays null.
        JSONObject resultObject = this.json.getJSONObject("result");
        this.versionName = resultObject.getString("versionName");
        // The app package pair comes from the generic fileUrl and fileMd5 keys, while the other
        // pairs use aiUrl with aiMd5 and asrUrl with asrMd5.
        this.apkUrl = resultObject.getString("fileUrl");
        this.apkMd5 = resultObject.getString("fileMd5");
        this.description = resultObject.getString("description");
        this.aiFileUrl = resultObject.getString("aiUrl");
        this.aiFileMd5 = resultObject.getString("aiMd5");
        this.asrFileUrl = resultObject.getString("asrUrl");
        this.asrFileMd5 = resultObject.getString("asrMd5");
    }

    public String getAiFileMd5() {
        return aiFileMd5;
    }

    public String getAiFileUrl() {
        return aiFileUrl;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getAsrFileMd5() {
        return asrFileMd5;
    }

    public String getAsrFileUrl() {
        return asrFileUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getVersionName() {
        return versionName;
    }
}
