/*
 * Keeps only the shared code and message from this response.
 */
package com.galravo.sdk.business.result;

public class StopRecordResult extends BaseResult {

    @Override
    protected void parseResult() {
    }
}
