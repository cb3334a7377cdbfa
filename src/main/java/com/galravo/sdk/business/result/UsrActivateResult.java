/*
 * Only the shared code and message are parsed for this response.
 */
package com.galravo.sdk.business.result;

/**
 * 用户激活结果
 */
public class UsrActivateResult extends BaseResult {

    @Override
    protected void parseResult() {
    }
}
