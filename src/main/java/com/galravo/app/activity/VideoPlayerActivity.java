/*
 * Plays one recorded order video in landscape fullscreen next to a list of its transcript text,
 * keeping the two in step. initData looks up the video and its transcript JSON by username, order
 * record id and video index; if either file is absent or the JSON does not parse into a Video, it
 * shows a toast and finishes. initData uses the player and list fields bound in initView, so those
 * must be set before it runs. Player progress moves the list position, and tapping a list item
 * seeks the player to that phase's start time. Pause, resume and destroy are forwarded to the
 * player.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.adapter.VideoPlayTxtListAdapter;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.constant.Video;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.dhag.R;
import com.galravo.sdk.business.helper.VideoPlayer;
import com.galravo.sdk.util.AiOrderFileManager;

import java.io.File;

/**
 * Desc: 视频播放
 */

public class VideoPlayerActivity extends BaseActivity {
    //相关控件实例
    private VideoPlayer mLocalVideoPlayer;//视频播放
    private VideoPlayTxtListAdapter mVideoPlayTxtListAdapter;//播放文本适配
    private RecyclerView mRecyclerView;
    private ImageView ivTitleLeft;

    //跳转到指定视频播放位置
    private void seekToPosition(int progress) {
        mLocalVideoPlayer.seekTo(progress);
    }

    private void updateTxtPosition(int time) {
        // Integer division turns the player time into whole units of 1000, so 65400 becomes 65
        // before the adapter uses it.
        mVideoPlayTxtListAdapter.update(time / 1000);
    }

    private void initData() {
        // -1 is the value when the extra is missing; it is passed on to the file lookup as the
        // string "-1" and as index -1, not rejected here.
        long orderRecordId = getIntent().getLongExtra("orderRecordId", -1);
        long videoIndex = getIntent().getLongExtra("videoIndex", -1);
        File videoFile = AiOrderFileManager.getInstance().queryAiVideo(username, String.valueOf(orderRecordId), videoIndex);
        File txtFile = AiOrderFileManager.getInstance().queryAiVideoTxtFile(username, String.valueOf(orderRecordId), videoIndex);
        // Both files must exist as regular files; a null result or a directory ends the screen.
        if (videoFile == null || !videoFile.isFile() || txtFile == null || !txtFile.isFile()) {
            StToastUtil.showShort(this, "文件路径异常");
            finish();
            return;
        }
        String jsonString = StFileUtil.getInstance().getJsonStringFromFile(txtFile);
        Video video = Video.json2Video(jsonString);
        // A null Video means the transcript text did not give a model; this case gets the same
        // message and exit as a missing file.
        if (video == null) {
            StToastUtil.showShort(this, "文件路径异常");
            finish();
            return;
        }
        mVideoPlayTxtListAdapter = new VideoPlayTxtListAdapter(this, video);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mVideoPlayTxtListAdapter);
        mVideoPlayTxtListAdapter.setItemOperationListener((int phaseStartTime) -> seekToPosition(phaseStartTime));

        // The player is set up last, after the adapter exists, because its playback listener calls
        // updateTxtPosition, which uses the adapter.
        mLocalVideoPlayer.setAutoPlay(true)
                .setVideoFilePath(videoFile.getAbsolutePath())
                .addVideoPlaybackListener(this::updateTxtPosition);
    }

    public static void startActivity(Context context, long orderRecordId, long videoIndex) {
        // Both ids are stored as long extras, matching the getLongExtra reads in initData.
        context.startActivity(new Intent(context, VideoPlayerActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("orderRecordId", orderRecordId)
                .putExtra("videoIndex", videoIndex));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_videoplay;
    }

    @Override
    protected void initListener() {

        ivTitleLeft.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * 界面view绑定
     */
    @Override
    protected void initView() {
        mLocalVideoPlayer = findViewById(R.id.videoPlayer);
        // The title back icon's id comes from the com.galravo.asr resource class, unlike the other
        // views here.
        ivTitleLeft = findViewById(com.galravo.asr.R.id.iv_title_left);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        //横屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // initData runs after super.onCreate, so the views it uses must already be bound by then.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocalVideoPlayer.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLocalVideoPlayer.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Landscape is requested again on restart and on resume, as well as in onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLocalVideoPlayer.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
