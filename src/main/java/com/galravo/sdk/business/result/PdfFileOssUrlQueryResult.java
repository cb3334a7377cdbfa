/*
 * On success, reads ossUrl from the nested result object. On any other code, the URL stays null.
 */
package com.galravo.sdk.business.result;

import org.json.JSONException;

/**
 * 查询pdf文件OSS地址结果
 */
public class PdfFileOssUrlQueryResult extends BaseResult {
    private String ossUrl;

    @Override
    protected void parseResult() throws JSONException {
        if (this.code != RESULT_OK) {
            return;
        }
        this.ossUrl = this.json.getJSONObject("result").getString("ossUrl");
    }

    public String getOssUrl() {
        return ossUrl;
    }
}
