/*
 * Shows the finish screen after a remote dual recording and, as soon as it is created, merges the
 * recorded screen video and audio files into the final video. onCreate copies the six intent
 * extras into fields, keeps the screen on and calls startCreateVideo. That method's listener
 * drives a loading dialog with the percentage, offers a retry that restarts the same merge on
 * failure, and deletes the four intermediate recordings on success. The back key is swallowed, so
 * the user leaves only through the two buttons: playback opens the player for the stored order
 * record and video index, and the pending-upload button opens that list and finishes this screen.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.constant.Video;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.dhag.R;
import com.galravo.sdk.business.helper.RemoteVideoCreateHelper;
import com.galravo.sdk.business.listener.IRemoteCreateVideoListener;

import java.util.Locale;

/**
 * 远程双录 双录完成页面
 */
public class AiOrderRemoteFinishActivity extends BaseActivity {

    private Button btnPlayBack;
    private Button btnEnterWait2UploadList;

    /**
     * Order record passed in by the caller; the playback button reads its order record id and
     * video index from it, so it must be present before that button is clicked.
     */
    private Video mVideo;
    /**
     * These four paths are the merge inputs: the screen video, two screen audio recordings and a
     * separate audio file. All four are deleted once the merge succeeds.
     */
    private String screenVideoPath;
    private String screenAudio1Path;
    private String screenAudio2Path;
    private String audioPath;
    /**
     * Output path handed to the merge; unlike the inputs, it is not deleted on success.
     */
    private String videoPath;

    private final View.OnClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_playback) {
                //跳到视频播放页面
                long videoIndex = mVideo.getVideoIndex();
                VideoPlayerActivity.startActivity(AiOrderRemoteFinishActivity.this, mVideo.getOrderRecordId(), videoIndex);
            } else if (id == R.id.btn_enterWait2UploadList) {
                //跳到待上传列表
                AiOrderListWait2UploadActivity.startActivity(AiOrderRemoteFinishActivity.this);
                // Finishing here keeps this screen off the back stack once the user moves on to
                // the upload list.
                finish();
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the caller pass a context that is not an activity; the extra
     * keys must match the ones read back in onCreate.
     */
    public static void startActivity(Context context, Video video, String screenVideoPath, String screenAudio1Path, String screenAudio2Path, String audioPath, String videoPath) {
        context.startActivity(new Intent(context, AiOrderRemoteFinishActivity.class)
                .putExtra("video", video)
                .putExtra("screenVideoPath", screenVideoPath)
                .putExtra("screenAudio1Path", screenAudio1Path)
                .putExtra("screenAudio2Path", screenAudio2Path)
                .putExtra("audioPath", audioPath)
                .putExtra("videoPath", videoPath)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Each call builds a new helper with the same paths, so a retry repeats the whole merge from
     * the original inputs. Progress calls showLoadingDialog again with new text, e.g. percent 42
     * gives 视频生成中:42%.
     */
    private void startCreateVideo() {
        RemoteVideoCreateHelper
                .config(this)
                .setParams(screenVideoPath, screenAudio1Path, screenAudio2Path, audioPath, videoPath)
                .setListener(new IRemoteCreateVideoListener() {
                    @Override
                    public void onCreateStart() {
                        AiOrderRemoteFinishActivity.this.showLoadingDialog("视频生成准备中...");
                    }

                    @Override
                    public void onCreateProgress(int percent) {
                        AiOrderRemoteFinishActivity.this.showLoadingDialog(String.format(Locale.getDefault(), "视频生成中:%s", percent + "%"));
                    }

                    @Override
                    public void onCreateFail() {
                        AiOrderRemoteFinishActivity.this.closeLoadingDialog();
                        AiOrderRemoteFinishActivity.this.showRetryDialog("视频生成失败,请重试", new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                startCreateVideo();
                            }
                        });
                    }

                    @Override
                    public void onCreateSuccess() {
                        AiOrderRemoteFinishActivity.this.closeLoadingDialog();
                        StToastUtil.showShort(AiOrderRemoteFinishActivity.this, "生成视频成功");

                        //删除保存的录屏 录音文件
                        StFileUtil.getInstance().deleteFile(screenVideoPath);
                        StFileUtil.getInstance().deleteFile(screenAudio1Path);
                        StFileUtil.getInstance().deleteFile(screenAudio2Path);
                        StFileUtil.getInstance().deleteFile(audioPath);
                    }
                })
                .startCreate();
    }

    @Override
    protected void initListener() {
        btnPlayBack.setOnClickListener(mOnNonDoubleClickListener);
        btnEnterWait2UploadList.setOnClickListener(mOnNonDoubleClickListener);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        hideTitleLeftImage();
        setTitleText("双录完成");
        hideTitleRightImage();
    }

    @Override
    protected void initView() {
        initTitleViews();
        btnPlayBack = findViewById(R.id.btn_playback);
        btnEnterWait2UploadList = findViewById(R.id.btn_enterWait2UploadList);
        btnPlayBack.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty so the back key does nothing, both while the merge runs and after it ends.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_order_finish;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the fields are already filled for anything the
        // base class runs during its own onCreate.
        mVideo = (Video) getIntent().getSerializableExtra("video");
        screenVideoPath = getIntent().getStringExtra("screenVideoPath");
        screenAudio1Path = getIntent().getStringExtra("screenAudio1Path");
        screenAudio2Path = getIntent().getStringExtra("screenAudio2Path");
        audioPath = getIntent().getStringExtra("audioPath");
        videoPath = getIntent().getStringExtra("videoPath");
        super.onCreate(savedInstanceState);

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The merge starts on every creation of this activity, including one the system recreates.
        startCreateVideo();
    }
}
