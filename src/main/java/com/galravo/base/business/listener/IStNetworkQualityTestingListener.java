package com.galravo.base.business.listener;

/**
 * Network quality test callbacks: a start notice, then a verdict that the network is fine or
 * worse.
 */
public interface IStNetworkQualityTestingListener {
    void onStart();

    void onNetFine();

    void onNetWorse();
}
