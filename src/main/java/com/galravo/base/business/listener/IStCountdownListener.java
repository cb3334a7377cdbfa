package com.galravo.base.business.listener;

/**
 * Countdown callbacks: a start notice, a long progress value on each tick, and completion.
 */
public interface IStCountdownListener {
    void onStart();

    void onProgress(long progress);

    void onCompletion();
}
