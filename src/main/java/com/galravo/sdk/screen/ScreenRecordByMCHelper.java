/*
 * Records the screen through a MediaEncoderEngine and passes its encoder events to an
 * IRemoteScreenRecordListener on the Looper thread of the Handler created in config. Callers use
 * config, then setVideoParams and addListener, then setMediaProjection, which builds the engine,
 * and only then startRecord, stopRecord or screenShot. The engine's callbacks update isRecording
 * and post message codes 1 to 4, which RecordScreenHandler turns into the ready, start, success
 * and fail listener calls. The video parameters live in one MediaEncoderInfo that this helper and
 * the engine both hold.
 */
package com.galravo.sdk.screen;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Message;

import com.galravo.sdk.screen.codec.IEncoderListener;
import com.galravo.sdk.screen.codec.MediaEncoderEngine;
import com.galravo.sdk.screen.codec.MediaEncoderInfo;
import com.galravo.sdk.business.listener.IRemoteScreenRecordListener;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * MediaEncoder录屏赋能
 *
 */
public class ScreenRecordByMCHelper {

    /**
     * 是否正在录屏
     */
    private boolean isRecording = false;

    private RecordScreenHandler recordScreenHandler;

    /**
     * 录屏赋能逻辑
     */
    private MediaEncoderEngine mediaEncoderEngine;

    private MediaEncoderInfo mMediaEncoderInfo;

    private IRemoteScreenRecordListener mRemoteScreenRecordListener;

    // 录制结果回调Handler
    protected static class RecordScreenHandler extends Handler {

        /**
         * The context is used only as a liveness check: once it has been collected, handleMessage
         * drops every message.
         */
        private WeakReference<Context> reference;

        private ScreenRecordByMCHelper mScreenRecordByMCHelper;

        RecordScreenHandler(Context context, ScreenRecordByMCHelper screenRecordByMCHelper) {
            reference = new WeakReference<>(context);
            this.mScreenRecordByMCHelper = screenRecordByMCHelper;
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = reference.get();
            if (context == null) {
                return;
            }
            // Code 1 means ready, 2 start, 3 success, and 4 fail, with msg.obj carrying the error
            // text; any other code is ignored.
            switch (msg.what) {
                case 1:
                    mScreenRecordByMCHelper.recordReady();
                    break;
                case 2:
                    mScreenRecordByMCHelper.recordStart();
                    break;
                case 3:
                    mScreenRecordByMCHelper.recordSuccess();
                    break;
                case 4:
                    mScreenRecordByMCHelper.recordFail((String) msg.obj);
                    break;
            }
        }
    }

    public static ScreenRecordByMCHelper config(Context context) {
        return new ScreenRecordByMCHelper(context);
    }

    private ScreenRecordByMCHelper(Context context) {
        // The Handler is bound to the Looper of the thread that calls config, so that thread
        // receives every listener callback.
        this.recordScreenHandler = new RecordScreenHandler(context, this);
        mMediaEncoderInfo = new MediaEncoderInfo();
    }

    /**
     * Each call builds a new engine and replaces any earlier one, then hands it the same
     * MediaEncoderInfo instance this helper keeps.
     */
    private void initMediaEncoderEngine() {
        mediaEncoderEngine = new MediaEncoderEngine(new IEncoderListener() {

            @Override
            public void onEncoderEnd(int resultCode, String errMsg) {
                // isRecording is cleared before the result is reported. A resultCode of 0 leads to
                // success, and any other value forwards errMsg as a failure.
                isRecording = false;

                if (resultCode == 0) {
                    recordScreenHandler.sendEmptyMessage(3);
                } else {
                    recordScreenHandler.obtainMessage(4, errMsg).sendToTarget();
                }
            }

            @Override
            public void onEncoderReady() {
                recordScreenHandler.sendEmptyMessage(1);
            }

            @Override
            public void onEncoderStart() {
                // isRecording becomes true only here, once the engine reports it has started, not
                // when startRecord is called.
                isRecording = true;
                recordScreenHandler.sendEmptyMessage(2);
            }

        });
        mediaEncoderEngine.setMediaEncoder(mMediaEncoderInfo);
    }

    private void recordFail(String errMsg) {
        if (mRemoteScreenRecordListener != null) {
            mRemoteScreenRecordListener.onRecordScreenFail(errMsg);
        }
    }

    private void recordReady() {
        if (mRemoteScreenRecordListener != null) {
            mRemoteScreenRecordListener.onRecordScreenReady();
        }
    }

    private void recordStart() {
        if (mRemoteScreenRecordListener != null) {
            mRemoteScreenRecordListener.onRecordScreenStart();
        }
    }

    private void recordSuccess() {
        if (mRemoteScreenRecordListener != null) {
            // The File is built from the video path held in MediaEncoderInfo at the moment success
            // is delivered.
            mRemoteScreenRecordListener.onRecordScreenSuccess(new File(mMediaEncoderInfo.getVideoPath()));
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns callbacks
     * off.
     */
    public ScreenRecordByMCHelper addListener(IRemoteScreenRecordListener listener) {
        this.mRemoteScreenRecordListener = listener;
        return this;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * 屏幕截图（文件）
     *
     * @param screenshotFilePath
     */
    public void screenShot(String screenshotFilePath) {
        // This needs setMediaProjection to have run first, because that call creates
        // mediaEncoderEngine.
        mediaEncoderEngine.screenShot(screenshotFilePath);
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        mMediaEncoderInfo.setMediaProjection(mediaProjection);
        initMediaEncoderEngine();
    }

    /**
     * 设置视频参数（录屏）
     *
     * @param videoPath
     * @param width
     * @param height
     * @param density
     * @param recordAudio
     * @return
     */
    public ScreenRecordByMCHelper setVideoParams(String videoPath, int width, int height, int density, boolean recordAudio) {
        mMediaEncoderInfo
                .setWidth(width)
                .setHeight(height)
                .setDpi(density)
                .setVideoPath(videoPath)
                .setRecordAudio(recordAudio);
        return this;
    }

    /**
     * 开始录屏
     */
    public void startRecord() {
        // A missing projection or a recording already running is reported as an asynchronous
        // failure with empty text instead of an exception.
        if (mMediaEncoderInfo.getMediaProjection() == null || isRecording) {
            recordScreenHandler.obtainMessage(4, "").sendToTarget();
            return;
        }
        mediaEncoderEngine.start();
    }

    /**
     * 停止录屏
     */
    public void stopRecord() {
        // When nothing is recording, a failure with empty text is posted, but the engine's stop is
        // still called.
        if (!isRecording) {
            recordScreenHandler.obtainMessage(4, "").sendToTarget();
        }
        mediaEncoderEngine.stop();
    }
}
