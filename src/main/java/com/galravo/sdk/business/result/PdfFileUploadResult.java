/*
 * Nothing past the code and message is parsed for this response.
 */
package com.galravo.sdk.business.result;

public class PdfFileUploadResult extends BaseResult {

    @Override
    protected void parseResult() {
    }
}
