package com.galravo.base.business.listener;

/**
 * Timer callbacks: a start notice, integer progress ticks, and completion.
 */
public interface IStTimerListener {

    void onStart();

    void onProgress(int progress);

    void onCompletion();

}
