package com.galravo.rtc.sdkadapter.feature;

/**
 * 跨房连麦（PK）状态
 */
public class PkConfig {
    private String mConnectRoomId = "";  ///连麦的房间号
    private String mConnectUserId = "";  ///连麦的用户
    private boolean mIsConnected = false;

    /**
     * 断开跨房连麦后清空状态
     */
    public void reset() {
        mConnectRoomId = "";
        mConnectUserId = "";
        mIsConnected = false;
    }
}
