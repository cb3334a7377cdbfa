/*
 * Plain stand-in for the TRTC SDK (TRTC SDK 的简易替身)：真实 SDK 的音视频引擎是 native 库，
 * 在这个 JVM 上无法加载。这里只有本应用调用到的成员。
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 视频画面的承载控件：本地预览或远端画面渲染到这里。
 */
public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 放入自定义渲染用的 TextureView（替换已有的子控件）
     */
    public void addVideoView(TextureView videoView) {
        removeAllViews();
        addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
