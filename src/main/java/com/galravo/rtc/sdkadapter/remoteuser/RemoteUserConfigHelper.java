package com.galravo.rtc.sdkadapter.remoteuser;

import java.util.ArrayList;
import java.util.List;

/**
 * 远端用户画面的登记表（单例）：记录正在渲染的远端用户与流类型
 */
public class RemoteUserConfigHelper {
    private static RemoteUserConfigHelper instance;

    private final List<String> mRemoteStreams = new ArrayList<>();

    public static synchronized RemoteUserConfigHelper getInstance() {
        if (instance == null) {
            instance = new RemoteUserConfigHelper();
        }
        return instance;
    }

    /**
     * 登记一路正在渲染的远端画面
     */
    public void addRemoteStream(String userId, int streamType) {
        String key = key(userId, streamType);
        if (!mRemoteStreams.contains(key)) {
            mRemoteStreams.add(key);
        }
    }

    public void removeRemoteStream(String userId, int streamType) {
        mRemoteStreams.remove(key(userId, streamType));
    }

    public boolean hasRemoteStream(String userId, int streamType) {
        return mRemoteStreams.contains(key(userId, streamType));
    }

    public void clear() {
        mRemoteStreams.clear();
    }

    private static String key(String userId, int streamType) {
        return userId + "_" + streamType;
    }
}
