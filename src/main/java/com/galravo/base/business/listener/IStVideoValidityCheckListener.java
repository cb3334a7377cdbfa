package com.galravo.base.business.listener;

/**
 * Video check callbacks that add invalid and valid verdicts to the base start and failure.
 */
public interface IStVideoValidityCheckListener extends IStBaseListener {

    void onVideoInvalid();

    void onVideoValid();

}
