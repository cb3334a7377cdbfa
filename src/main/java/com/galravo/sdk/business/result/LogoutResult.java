/*
 * No payload is parsed here beyond the shared code and message.
 */
package com.galravo.sdk.business.result;

public class LogoutResult extends BaseResult {

    @Override
    protected void parseResult() {
    }
}
