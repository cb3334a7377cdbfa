package com.galravo.rtc.customcapture;

import android.view.TextureView;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

/**
 * 自定义渲染：接收 TRTC 回调的视频帧，显示到 TextureView 上。
 * 本应用使用 SDK 自带的渲染（RemoteVideoRoomManager.mIsCustomCaptureAndRender = false），
 * 这里只记录渲染目标与最近一帧的尺寸。
 */
public class TestRenderVideoFrame implements TRTCCloudListener.TRTCVideoRenderListener {
    private TextureView mTextureView;
    private int lastFrameWidth;
    private int lastFrameHeight;

    public void start(TextureView textureView) {
        mTextureView = textureView;
    }

    public void stop() {
        mTextureView = null;
    }

    @Override
    public void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
        if (mTextureView != null && frame != null) {
            lastFrameWidth = frame.width;
            lastFrameHeight = frame.height;
        }
    }
}
