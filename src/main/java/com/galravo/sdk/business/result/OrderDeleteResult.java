/*
 * Only the shared code and message are kept from this response.
 */
package com.galravo.sdk.business.result;

public class OrderDeleteResult extends BaseResult {

    @Override
    protected void parseResult() {
    }
}
