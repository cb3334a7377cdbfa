/*
 * Nothing besides the base code and message is read from this response.
 */
package com.galravo.sdk.business.result;

public class SmsVerificationCodeSendResult extends BaseResult {

    @Override
    protected void parseResult() {

    }
}
