/*
 * Turns the result array of a PDF listing into PdfFileInfo entries, kept in response order.
 */
package com.galravo.sdk.business.result;

import com.galravo.sdk.business.entity.PdfFileInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面的pdf文件列表查询结果
 */
public class PdfFileListQueryResult extends BaseResult {
    /**
     * Stays null until a successful parse. The list is created only after the code check, so on
     * other codes getPdfFileInfoList returns null, not an empty list.
     */
    private List<PdfFileInfo> pdfFileInfoList;

    @Override
    protected void parseResult() throws JSONException {
        if (this.code != RESULT_OK) {
            return;
        }

        pdfFileInfoList = new ArrayList<>();
        JSONArray resultArray = this.json.getJSONArray("result");
        int resultArrayLength = resultArray.length();
        JSONObject fileObject;
        for (int i = 0; i < resultArrayLength; i++) {
            // Each element must hold all six keys. fileSize is read as a string, while oufId and
            // fileSource are read as ints.
            fileObject = resultArray.getJSONObject(i);
            pdfFileInfoList.add(new PdfFileInfo()
                    .setFileSize(fileObject.getString("fileSize"))
                    .setFileName(fileObject.getString("fileName"))
                    .setFileMd5(fileObject.getString("fileMd5"))
                    .setOssUrl(fileObject.getString("ossUrl"))
                    .setOufId(fileObject.getInt("oufId"))
                    .setFileSource(fileObject.getInt("fileSource"))
            );
        }
    }

    public List<PdfFileInfo> getPdfFileInfoList() {
        return pdfFileInfoList;
    }
}
