package com.galravo.base.business.listener;

/**
 * Callback base with a start notice and a failure that carries a numeric code and a message.
 */
public interface IStBaseListener {

    void onStart();

    void onFailure(long errorCode, String errorMsg);

}
