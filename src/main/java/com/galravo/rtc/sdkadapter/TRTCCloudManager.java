package com.galravo.rtc.sdkadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.nio.charset.StandardCharsets;

/**
 * TRTC 的封装：进退房、本地音视频、自定义消息，并把 SDK 事件转发给 TRTCCloudManagerListener
 */
public class TRTCCloudManager {
    private static final int CUSTOM_CMD_ID = 1;   ///自定义消息的命令字

    private Context mContext;
    private TRTCCloud mTRTCCloud;
    private TRTCCloudDef.TRTCParams mTRTCParams;
    private int mAppScene;
    private IView mIView;
    private TRTCCloudManagerListener mTRTCListener;
    private TXCloudVideoView mLocalPreviewView;
    private boolean mIsCustomCapture;

    /**
     * SDK 事件转发（SDK 在主线程回调）
     */
    private final TRTCCloudListener mTRTCCloudListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            if (mTRTCListener != null) {
                mTRTCListener.onEnterRoom(result);
            }
        }

        @Override
        public void onExitRoom(int reason) {
            if (mTRTCListener != null) {
                mTRTCListener.onExitRoom(reason);
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            if (mTRTCListener != null) {
                mTRTCListener.onError(errCode, errMsg, extraInfo);
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            if (mTRTCListener != null) {
                mTRTCListener.onUserEnter(userId);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            if (mTRTCListener != null) {
                mTRTCListener.onUserExit(userId, reason);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            if (mTRTCListener != null) {
                mTRTCListener.onUserVideoAvailable(userId, available);
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            if (mTRTCListener != null) {
                mTRTCListener.onUserAudioAvailable(userId, available);
            }
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
            if (mTRTCListener != null) {
                mTRTCListener.onRecvCustomCmdMsg(userId, cmdID, seq, message);
            }
        }
    };

    public TRTCCloudManager(Context context, TRTCCloud trtcCloud, TRTCCloudDef.TRTCParams trtcParams, int appScene) {
        mContext = context;
        mTRTCCloud = trtcCloud;
        mTRTCParams = trtcParams;
        mAppScene = appScene;
    }

    public void setViewListener(IView view) {
        mIView = view;
    }

    public void setTRTCListener(TRTCCloudManagerListener listener) {
        mTRTCListener = listener;
    }

    /**
     * 音频数据回调（采集、各路播放、混音后播放）
     */
    public void setAudioFrameListener(TRTCCloudListener.TRTCAudioFrameListener listener) {
        mTRTCCloud.setAudioFrameListener(listener);
    }

    /**
     * @param customCapture 是否自定义采集（由调用方送数据，这里只记录）
     * @param recvAudio     是否自动接收远端音频
     * @param recvVideo     是否自动接收远端视频
     */
    public void initTRTCManager(boolean customCapture, boolean recvAudio, boolean recvVideo) {
        mIsCustomCapture = customCapture;
        mTRTCCloud.setListener(mTRTCCloudListener);
        mTRTCCloud.setDefaultStreamRecvMode(recvAudio, recvVideo);
    }

    public void setSystemVolumeType(int type) {
        mTRTCCloud.setSystemVolumeType(type);
    }

    /**
     * 免提：扬声器播放，否则听筒播放
     */
    public void enableAudioHandFree(boolean handFree) {
        mTRTCCloud.setAudioRoute(handFree ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    public void setLocalPreviewView(TXCloudVideoView videoView) {
        mLocalPreviewView = videoView;
    }

    /**
     * 打开前置摄像头预览
     */
    public void startLocalPreview() {
        mTRTCCloud.startLocalPreview(true, mLocalPreviewView);
    }

    public void stopLocalPreview() {
        mTRTCCloud.stopLocalPreview();
    }

    /**
     * 本地视频帧（I420 字节数组）回调
     */
    public void setLocalVideoRenderListener(TRTCCloudListener.TRTCVideoRenderListener listener) {
        mTRTCCloud.setLocalVideoRenderListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY, listener);
    }

    public void startLocalAudio() {
        mTRTCCloud.startLocalAudio();
    }

    public void enableEarMonitoring(boolean enable) {
        mTRTCCloud.enableAudioEarMonitoring(enable);
    }

    public void enterRoom() {
        mTRTCCloud.enterRoom(mTRTCParams, mAppScene);
    }

    public void exitRoom() {
        mTRTCCloud.exitRoom();
    }

    /**
     * 不再接收 SDK 事件与本地视频帧（SDK 单例保留，房间管理页再次进房时复用）
     */
    public void destroy() {
        mTRTCCloud.setListener(null);
        mTRTCCloud.setAudioFrameListener(null);
        setLocalVideoRenderListener(null);
    }

    /**
     * 发送自定义消息（UTF-8，可靠且有序）
     *
     * @return 是否发出
     */
    public boolean sendCustomMsg(String msg) {
        if (msg == null) {
            return false;
        }
        return mTRTCCloud.sendCustomCmdMsg(CUSTOM_CMD_ID, msg.getBytes(StandardCharsets.UTF_8), true, true);
    }

    /**
     * 在本地主画面上铺满水印（如签名板的内容），传 null 清除
     */
    public void setWatermark(Bitmap watermark) {
        mTRTCCloud.setWatermark(watermark, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, 0f, 0f, 1f);
    }

    /**
     * 本地画面截图，结果经 IView.onSnapshotLocalView 回调
     */
    public void snapshotLocalView() {
        mTRTCCloud.snapshotVideo(null, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, bmp -> {
            if (mIView != null) {
                mIView.onSnapshotLocalView(bmp);
            }
        });
    }

    public interface IView {
        void onAudioVolumeEvaluationChange(boolean enable);

        void onStartLinkMic();

        void onMuteLocalVideo(boolean isMute);

        void onMuteLocalAudio(boolean isMute);

        void onSnapshotLocalView(Bitmap bmp);
    }
}
