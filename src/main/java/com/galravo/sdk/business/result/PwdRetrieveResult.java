/*
 * Only the shared code and message are read for this response.
 */
package com.galravo.sdk.business.result;

public class PwdRetrieveResult extends BaseResult {

    @Override
    protected void parseResult() {
    }
}
