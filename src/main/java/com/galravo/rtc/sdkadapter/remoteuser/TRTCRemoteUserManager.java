package com.galravo.rtc.sdkadapter.remoteuser;

import android.graphics.Bitmap;

import com.galravo.rtc.IVideoRenderListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 远端用户画面管理：开始/停止渲染远端画面，并把远端视频帧（I420 字节数组）转给 IVideoRenderListener
 */
public class TRTCRemoteUserManager {
    private static final int[] STREAM_TYPES = {TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB};

    private TRTCCloud mTRTCCloud;
    private IView mIView;
    private boolean mIsCustomCapture;
    private String mMixUserId;                         ///云端混流的主画面用户（本端）
    private final List<String> mRemoteUserIds = new ArrayList<>();

    public TRTCRemoteUserManager(TRTCCloud trtcCloud, IView iView, boolean isCustomCapture) {
        mTRTCCloud = trtcCloud;
        mIView = iView;
        mIsCustomCapture = isCustomCapture;
    }

    public void setMixUserId(String mixUserId) {
        mMixUserId = mixUserId;
    }

    /**
     * 远端用户的画面可用：渲染到 videoView，并注册视频帧回调（每个用户一个回调，收他所有画面的帧）
     */
    public void remoteUserVideoAvailable(String userId, int streamType, TXCloudVideoView videoView, IVideoRenderListener renderListener) {
        mTRTCCloud.startRemoteView(userId, streamType, videoView);
        mTRTCCloud.setRemoteVideoRenderListener(userId, TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY,
                (frameUserId, frameStreamType, frame) -> {
                    if (renderListener != null && frame != null) {
                        renderListener.onRenderVideoFrame(userId, frameStreamType, frame.data, frame.width, frame.height);
                    }
                });
        RemoteUserConfigHelper.getInstance().addRemoteStream(userId, streamType);
        if (!mRemoteUserIds.contains(userId)) {
            mRemoteUserIds.add(userId);
        }
        if (mIView != null && streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            mIView.onRemoteViewStatusUpdate(userId, true);
        }
    }

    /**
     * 远端用户的画面不可用：停止渲染；他的另一路画面也不在时停止视频帧回调
     */
    public void remoteUserVideoUnavailable(String userId, int streamType) {
        mTRTCCloud.stopRemoteView(userId, streamType);
        int otherStreamType = streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB ? TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG : TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB;
        if (!RemoteUserConfigHelper.getInstance().hasRemoteStream(userId, otherStreamType)) {
            mTRTCCloud.setRemoteVideoRenderListener(userId, TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY, null);
        }
        RemoteUserConfigHelper.getInstance().removeRemoteStream(userId, streamType);
        if (mIView != null && streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            mIView.onRemoteViewStatusUpdate(userId, false);
        }
    }

    /**
     * 云端混流参数随房间成员更新。本应用不开启云端混流（VideoConfig.curIsMix 始终为 false），无需向 SDK 设置
     */
    public void updateCloudMixtureParams() {
    }

    /**
     * 远端用户退房：停止他的所有画面
     */
    public void removeRemoteUser(String userId) {
        for (int streamType : STREAM_TYPES) {
            if (RemoteUserConfigHelper.getInstance().hasRemoteStream(userId, streamType)) {
                remoteUserVideoUnavailable(userId, streamType);
            }
        }
        mRemoteUserIds.remove(userId);
    }

    public void destroy() {
        for (String userId : new ArrayList<>(mRemoteUserIds)) {
            removeRemoteUser(userId);
        }
        mIView = null;
    }

    public interface IView {
        TXCloudVideoView getRemoteUserViewById(String userId, int streamType);

        void onRemoteViewStatusUpdate(String userId, boolean enable);

        void onSnapshotRemoteView(Bitmap bitmap);
    }
}
