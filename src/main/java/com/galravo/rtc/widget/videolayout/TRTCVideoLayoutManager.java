package com.galravo.rtc.widget.videolayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.rtc.IUserSelectedListener;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

/**
 * 视频画面布局：最多 3 个画面自上而下排列（本端在最上面），每个画面下方标出用户与网络质量。
 * 点击某个画面即选中该用户（回调 IUserSelectedListener），被选中用户的画面用于识别。
 */
public class TRTCVideoLayoutManager extends RelativeLayout {
    private static final int MAX_VIDEO_COUNT = 3;
    private static final String[] QUALITY_NAMES = {"未知", "极好", "好", "一般", "差", "很差", "断开"};

    private final ArrayList<VideoCell> mCells = new ArrayList<>();
    private String mSelfUserId;
    private IUserSelectedListener mUserSelectedListener;

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserSelectedListener(IUserSelectedListener listener) {
        mUserSelectedListener = listener;
    }

    public void setMySelfUserId(String userId) {
        mSelfUserId = userId;
    }

    public TXCloudVideoView findCloudViewView(String userId, int streamType) {
        VideoCell cell = findCell(userId, streamType);
        return cell == null ? null : cell.videoView;
    }

    /**
     * 为用户的一路画面分配控件；已有时直接返回，画面已满时返回 null
     */
    public TXCloudVideoView allocCloudVideoView(String userId, int streamType) {
        if (userId == null) {
            return null;
        }
        VideoCell cell = findCell(userId, streamType);
        if (cell != null) {
            return cell.videoView;
        }
        if (mCells.size() >= MAX_VIDEO_COUNT) {
            return null;
        }
        cell = new VideoCell(getContext(), userId, streamType);
        cell.setOnClickListener(v -> {
            if (mUserSelectedListener != null) {
                mUserSelectedListener.onUserSelected(userId);
            }
        });
        if (userId.equals(mSelfUserId)) {
            mCells.add(0, cell);
        } else {
            mCells.add(cell);
        }
        addView(cell);
        relayout();
        return cell.videoView;
    }

    /**
     * 回收用户的一路画面
     */
    public void recyclerCloudViewView(String userId, int streamType) {
        VideoCell cell = findCell(userId, streamType);
        if (cell != null) {
            mCells.remove(cell);
            removeView(cell);
            relayout();
        }
    }

    /**
     * 用户的画面是否有视频：没有时只显示底色
     */
    public void updateVideoStatus(String userId, boolean hasVideo) {
        for (VideoCell cell : mCells) {
            if (cell.userId.equals(userId)) {
                cell.videoView.setVisibility(hasVideo ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * @param quality 0 未知，1 极好 … 6 断开
     */
    public void updateNetworkQuality(String userId, int quality) {
        for (VideoCell cell : mCells) {
            if (cell.userId.equals(userId)) {
                cell.setQuality(quality);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::relayout);
    }

    private VideoCell findCell(String userId, int streamType) {
        for (VideoCell cell : mCells) {
            if (cell.userId.equals(userId) && cell.streamType == streamType) {
                return cell;
            }
        }
        return null;
    }

    /**
     * 按顺序把画面放进自上而下的位置
     */
    private void relayout() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        ArrayList<RelativeLayout.LayoutParams> params = Utils.initFloatParamList(getContext(), width, height, width);
        for (int i = 0; i < mCells.size(); i++) {
            mCells.get(i).setLayoutParams(params.get(i));
        }
    }

    /**
     * 一个画面：视频控件 + 底部的用户与网络质量
     */
    private static class VideoCell extends FrameLayout {
        private final String userId;
        private final int streamType;
        private final TXCloudVideoView videoView;
        private final TextView tvInfo;

        VideoCell(Context context, String userId, int streamType) {
            super(context);
            this.userId = userId;
            this.streamType = streamType;
            setBackgroundColor(Color.DKGRAY);

            videoView = new TXCloudVideoView(context);
            addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            tvInfo = new TextView(context);
            tvInfo.setTextColor(Color.WHITE);
            tvInfo.setTextSize(10);
            int padding = Utils.dip2px(context, 2);
            tvInfo.setPadding(padding, padding, padding, padding);
            tvInfo.setText(userId);
            addView(tvInfo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        }

        void setQuality(int quality) {
            String name = quality >= 0 && quality < QUALITY_NAMES.length ? QUALITY_NAMES[quality] : QUALITY_NAMES[0];
            tvInfo.setText(userId + " 网络：" + name);
        }
    }
}
