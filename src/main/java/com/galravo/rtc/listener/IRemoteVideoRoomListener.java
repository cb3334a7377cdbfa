package com.galravo.rtc.listener;

import android.graphics.Bitmap;

/**
 * 远程视频房间事件（RemoteVideoRoomManager 回调给页面，主线程）
 */
public interface IRemoteVideoRoomListener {
    /**
     * 进房结果：result > 0 为进房耗时（毫秒），result < 0 为错误码
     */
    void onEnterRoom(long result);

    void onExitRoom(int reason);

    void onError(int errorCode, String errorMsg);

    /**
     * 收到对端的自定义消息（已按 UTF-8 解码，空消息不回调）
     */
    void onRecvCustomCmdMsg(String userId, int cmdID, int seq, String msg);

    void onRecvSEIMsg(String userId, String message);

    void onSnapshotRemoteView(Bitmap bitmap);

    void onSnapshotLocalView(Bitmap bitmap);

    /**
     * 对端（B 端）进房
     */
    void onUserEnter(String userId);

    /**
     * 对端（B 端）退房
     */
    void onUserExit(String userId, int reason);
}
