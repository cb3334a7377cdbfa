/*
 * Records the session with the camera view's own snapshot recording, so every PDF hook is left
 * empty and no capture consent is needed. Pausing the screen pauses audio and finishes the
 * activity.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.dhag.R;
import com.galravo.sdk.util.AiOrderFileManager;

import java.io.File;

public class AiOrderRecordVideoActivity extends BaseAiOrderRecordActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_order_record_video;
    }

    @Override
    protected void hidePdfFileButton() {

    }

    @Override
    protected void hidePdfFile() {

    }

    @Override
    protected void startRecordVideo() {
        // The guard prevents a second start while the camera is already recording; a failed file
        // creation offers a retry that re-enters this method.
        if (!isRecordingVideo()) {

            videoIndex = System.currentTimeMillis();
            File file = AiOrderFileManager.getInstance().addFileInAiVideoDir(
                    username, String.valueOf(orderRecordId), videoIndex, "video.mp4");
            if (file == null) {
                showRetryDialog("视频文件创建失败", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        startRecordVideo();
                    }
                });
            } else {
                // The name cache, timer, start time and first step click run only after camera
                // recording has started.
                cameraViewManager.startRecordingSnapShot(file);
                fileNameCache.reset();
                startTimer();
                videoBeginTime = System.currentTimeMillis();
                simulateClickButtonOfNextStep(currentStepId);
            }
        }
    }

    @Override
    protected void stopRecordVideo() {
        cameraViewManager.stopRecording();
    }

    @Override
    protected boolean isRecordingVideo() {
        // Recording state is read directly from the camera view rather than kept in a field.
        return cameraView.isTakingVideo();
    }

    @Override
    protected void updateTimerRelatedUi() {

    }

    @Override
    protected void onStopRecordCleanup() {

    }

    @Override
    protected void showPdfFileButton() {

    }

    @Override
    protected void showPdfFile(boolean isFirstShow) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends the session; recording is not stopped explicitly here.
        audioPlayer.pause();
        finish();
    }

    public static void startActivity(Context context, long orderRecordId, int rate) {
        context.startActivity(new Intent(context, AiOrderRecordVideoActivity.class)
                .putExtra("orderRecordId", orderRecordId)
                .putExtra("rate", rate)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
