/*
 * Nothing beyond the base code and message is read from this response.
 */
package com.galravo.sdk.business.result;

/**
 * zip包上传结果
 */
public class VideoZipFileUploadResult extends BaseResult {

    @Override
    protected void parseResult() {
    }
}
