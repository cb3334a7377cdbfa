/*
 * Only the code and message that the base class reads are kept from this response.
 */
package com.galravo.sdk.business.result;

public class AgentAliveResult extends BaseResult {

    @Override
    protected void parseResult() {
    }
}
