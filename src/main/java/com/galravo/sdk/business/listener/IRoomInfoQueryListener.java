package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

public interface IRoomInfoQueryListener extends IStBaseListener {
    void onSuccess(String isAgentAliveOnline, String houseCode, String houseName, String bkstId, int roomName);

    void onLoginTimeout();
}
