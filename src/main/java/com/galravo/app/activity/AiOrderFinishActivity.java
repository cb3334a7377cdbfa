/*
 * Post-recording screen for one order video. It reads the Video and a remote-recording flag from
 * the launching Intent, then checks the locally stored video file for validity as soon as it is
 * created. A valid result shows a toast. An invalid result shows a dialog offering playback. The
 * playback button is hidden for remote recordings. The other button opens the wait-to-upload list
 * and closes this screen. System back is swallowed, so that button is the way out.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galravo.base.business.helper.StVideoValidityCheckHelper;
import com.galravo.base.business.listener.IStVideoValidityCheckListener;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.constant.Video;
import com.galravo.base.util.StToastUtil;
import com.galravo.dhag.R;
import com.galravo.sdk.util.AiOrderFileManager;

/**
 * 拍完订单后的操作
 */
public class AiOrderFinishActivity extends BaseActivity {

    private Button btnPlayBack;

    private Button btnEnterWait2UploadList;

    /**
     * Set once from the Intent; its order record id, video index and duration drive both playback
     * and the validity check.
     */
    private Video mVideo;

    // 是否远程拍摄的
    private boolean remoteVideo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_order_finish;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so the fields are already filled when view
        // setup reads remoteVideo.
        mVideo = (Video) getIntent().getSerializableExtra("video");
        remoteVideo = getIntent().getBooleanExtra("remoteVideo", false);

        super.onCreate(savedInstanceState);

        // Runs on every onCreate, including when the activity is re-created, so the check repeats
        // each time.
        this.checkVideoValidity();
    }

    @Override
    public void onBackPressed() {
        //退出此 Activity 的时候不需要做任何操作
    }

    private final View.OnClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.btn_playback:
                    long videoIndex = mVideo.getVideoIndex();
                    // The clip is identified by the pair of order record id and video index, the
                    // same pair used to look up the file for the check.
                    VideoPlayerActivity.startActivity(AiOrderFinishActivity.this, mVideo.getOrderRecordId(), videoIndex);
                    break;
                case R.id.btn_enterWait2UploadList:
                    AiOrderListWait2UploadActivity.startActivity(AiOrderFinishActivity.this);
                    // Finishing here keeps this screen out of the back stack, so returning from
                    // the upload list does not show it again.
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        this.initTitleViews();

        btnPlayBack = findViewById(R.id.btn_playback);
        btnEnterWait2UploadList = findViewById(R.id.btn_enterWait2UploadList);

        // GONE, not INVISIBLE, so remote recordings get no playback button and it takes no layout
        // space.
        btnPlayBack.setVisibility(remoteVideo ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();

        // The left title image is hidden to match the disabled back key.
        this.hideTitleLeftImage();

        this.setTitleText("双录完成");

        this.hideTitleRightImage();
    }

    @Override
    protected void initListener() {
        btnPlayBack.setOnClickListener(mOnNonDoubleClickListener);
        btnEnterWait2UploadList.setOnClickListener(mOnNonDoubleClickListener);
    }

    /**
     * 检查视频是否有效
     */
    private void checkVideoValidity() {
        IStVideoValidityCheckListener iStVideoValidityCheckListener = new IStVideoValidityCheckListener() {
            @Override
            public void onStart() {
                showVideoValidityCheckDialog();
            }

            @Override
            public void onFailure(long errorCode, String errorMsg) {
                dismissVideoValidityCheckDialog();

                StToastUtil.showShort(AiOrderFinishActivity.this, errorMsg);

            }

            @Override
            public void onVideoValid() {
                dismissVideoValidityCheckDialog();

                StToastUtil.showShort(AiOrderFinishActivity.this, "视频保存成功");
            }

            @Override
            public void onVideoInvalid() {
                dismissVideoValidityCheckDialog();

                // Offers playback so the user can judge the clip before choosing to upload it or
                // record again, as the message advises.
                showSingleButtonDialog("视频保存失败，建议您回放查看视频是否可以正常播放，" +
                                "如果正常，您可直接上传，否则需要您重新录制。",
                        "查看回放", new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                long videoIndex = mVideo.getVideoIndex();
                                VideoPlayerActivity.startActivity(AiOrderFinishActivity.this, mVideo.getOrderRecordId(), videoIndex);
                            }
                        });

            }
        };

        // The duration is multiplied by 1000L, so the product is a long; for example, 90 becomes
        // 90000. The file is looked up by username, the order record id as a string, and the video
        // index.
        StVideoValidityCheckHelper.config(this)
                .setVideoDuration(mVideo.getVideoDuration() * 1000L)
                .addListener(iStVideoValidityCheckListener)
                .check(AiOrderFileManager.getInstance()
                        .queryAiVideo(username, String.valueOf(mVideo.getOrderRecordId()), mVideo.getVideoIndex()));
    }

    public static void startActivity(Context fromActivity, Video video, boolean isRemoteVideo) {
        // The Video travels as a Serializable extra and is read back with getSerializableExtra in
        // onCreate.
        fromActivity.startActivity(new Intent(fromActivity, AiOrderFinishActivity.class)
                .putExtra("video", video)
                .putExtra("remoteVideo", isRemoteVideo)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
