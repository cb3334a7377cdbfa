/*
 * Nothing is read from this response beyond the base code and message.
 */
package com.galravo.sdk.business.result;

public class PdfFileDeleteResult extends BaseResult {

    @Override
    protected void parseResult() {
    }
}
