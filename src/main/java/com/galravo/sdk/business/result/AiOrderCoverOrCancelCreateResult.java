/*
 * Nothing past the shared code and message is parsed from this response.
 */
package com.galravo.sdk.business.result;

public class AiOrderCoverOrCancelCreateResult extends BaseResult {

    @Override
    protected void parseResult() {
    }
}
