/*
 * No payload beyond the base code and message is parsed.
 */
package com.galravo.sdk.business.result;

public class QuitRoomSuccessResult extends BaseResult {

    @Override
    protected void parseResult() {
    }
}
