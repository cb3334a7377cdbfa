package com.galravo.sdk.business.result;

/**
 * Entering the room is judged by code and msg; no payload is read.
 */
public class EnterRoomSuccessResult extends BaseResult {

    @Override
    protected void parseResult() {
    }
}
