/*
 * Parses nothing past the code and message handled by the base class.
 */
package com.galravo.sdk.business.result;

public class SmsSendResult extends BaseResult {
    @Override
    protected void parseResult() {
    }
}
