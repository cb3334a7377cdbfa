package com.galravo.base.business.listener;

/**
 * Single callback that receives an integer progress value.
 */
public interface IStProgressListener {

    void update(int progress);
}
