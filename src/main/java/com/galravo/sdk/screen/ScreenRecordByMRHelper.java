/*
 * Records the screen with MediaRecorder by mirroring a MediaProjection into the recorder's input
 * surface through one VirtualDisplay. A second VirtualDisplay feeds an ImageReader so that
 * screenShot can save the latest frame. setVideoParams and setMediaProjection must come before
 * startRecord, which does its setup on a StThreadPoolUtil worker. stopRecord stops the recorder,
 * releases both displays and stops the projection. Outcomes are posted to RecordScreenHandler as
 * codes 1 to 4 and then delivered to the listener; a failure always arrives with empty text.
 */
package com.galravo.sdk.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.listener.IRemoteScreenRecordListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * MediaRecorder录屏赋能
 *
 */
public class ScreenRecordByMRHelper {

    /**
     * 是否正在录屏
     */
    private boolean isRecording = false;

    /**
     * 录屏
     */
    private MediaRecorder mediaRecorder = new MediaRecorder();

    /**
     * 录屏参数
     */
    private MediaProjection mediaProjection;

    /**
     * 录屏参数
     */
    private VirtualDisplay virtualDisplay;

    /**
     * 截屏
     */
    private ImageReader mImageReader;

    /**
     * 截屏参数
     */
    private VirtualDisplay imageVirtualDisplay;

    /**
     * mWidth, mHeight, mDpi, mVideoPath and recordAudio are set only by setVideoParams. They size
     * the recorder, both virtual displays and the ImageReader.
     */
    private int mWidth;

    private int mHeight;

    private int mDpi;

    private String mVideoPath;

    private boolean recordAudio;

    private RecordScreenHandler recordScreenHandler;

    private IRemoteScreenRecordListener mRemoteScreenRecordListener;

    private static String TAG = ScreenRecordByMRHelper.class.getSimpleName();

    /**
     * 录制结果回调Handler
     */
    protected static class RecordScreenHandler extends Handler {

        /**
         * The context is only checked to see whether it is still alive; after it has been
         * collected, messages are dropped.
         */
        private WeakReference<Context> reference;

        private ScreenRecordByMRHelper mScreenRecordByMRHelper;

        RecordScreenHandler(Context context, ScreenRecordByMRHelper screenRecordByMRHelper) {
            reference = new WeakReference<>(context);
            this.mScreenRecordByMRHelper = screenRecordByMRHelper;
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = reference.get();
            if (context == null) {
                return;
            }
            // Code 1 means ready, 2 start, 3 success and 4 fail; any other code is ignored.
            switch (msg.what) {
                case 1:
                    mScreenRecordByMRHelper.recordReady();
                    break;
                case 2:
                    mScreenRecordByMRHelper.recordStart();
                    break;
                case 3:
                    mScreenRecordByMRHelper.recordSuccess();
                    break;
                case 4:
                    mScreenRecordByMRHelper.recordFail();
                    break;
            }
        }
    }

    public static ScreenRecordByMRHelper config(Context context) {
        return new ScreenRecordByMRHelper(context);
    }

    private ScreenRecordByMRHelper(Context context) {
        this.recordScreenHandler = new RecordScreenHandler(context, this);
    }

    /**
     * 获取最新截屏图
     *
     * @return the latest bitmap
     */
    private Bitmap getLatestBitmap() {
        // acquireLatestImage returns null when no new frame is waiting, and screenShot then only
        // logs the failure.
        final Image image = mImageReader.acquireLatestImage();
        if (image == null) {
            return null;
        }
        final int width = image.getWidth();
        final int height = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();

        final ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Rows can be wider than the image. For example, with width 720, pixelStride 4 and
        // rowStride 2944, rowPadding is 2944 - 2880 = 64, so the bitmap is 720 + 16 = 736 pixels
        // wide to match the buffer and is then cropped back to 720.
        int rowPadding = rowStride - pixelStride * width;

        Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        // The image is closed so the reader, which holds at most 2 images, can keep taking new
        // frames.
        image.close();
        return Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }

    private void initImageVirtualDisplay() {
        // This mirrors the same projection, at the same size and dpi, into the ImageReader
        // surface, so initImageReader must have run first.
        imageVirtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", mWidth, mHeight, mDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
    }

    /**
     * The MediaRecorder setters run in the order its state machine requires: sources, then output
     * format, then file, size and encoders. Video is H.264 at 1024 * 1024 = 1048576 bit/s and 24
     * fps. When recordAudio is set, audio is mono AAC at 16 kHz and 64000 bit/s. If prepare fails,
     * code 4 is posted and false stops startRecord; on success, code 1 reports ready.
     */
    private boolean initRecorder() {
        if (recordAudio) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(mVideoPath);
        mediaRecorder.setVideoSize(mWidth, mHeight);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
        mediaRecorder.setVideoFrameRate(24);
        if (recordAudio) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setAudioSamplingRate(16000);
            mediaRecorder.setAudioEncodingBitRate(64 * 1000);
        }
        try {
            mediaRecorder.prepare();
        } catch (Exception e) {
            recordScreenHandler.sendEmptyMessage(4);
            return false;
        }
        recordScreenHandler.sendEmptyMessage(1);
        return true;
    }

    private void initVirtualDisplay() {
        // The recorder's input surface exists only after prepare, so this must follow a successful
        // initRecorder.
        virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", mWidth, mHeight, mDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
    }

    private void recordFail() {
        if (mRemoteScreenRecordListener != null) {
            mRemoteScreenRecordListener.onRecordScreenFail("");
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
            mRemoteScreenRecordListener.onRecordScreenSuccess(new File(mVideoPath));
        }
    }

    public ScreenRecordByMRHelper addListener(IRemoteScreenRecordListener listener) {
        this.mRemoteScreenRecordListener = listener;
        return this;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public void initImageReader() {
        if (mImageReader == null) {
            // The reader is created only once, with the first width and height, and is reused by
            // later recordings. RGBA_8888 gives 4 bytes per pixel, which matches the ARGB_8888
            // bitmap built in getLatestBitmap.
            mImageReader = android.media.ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * mImageReader must already exist, from startRecord or initImageReader.
     */
    public void screenShot(String filePath) {
        Bitmap bitmap = getLatestBitmap();
        if (bitmap != null) {
            StFileUtil.getInstance().saveBitmap2File(bitmap, filePath);
        } else {
            Log.e(TAG, "mediaRecorder截屏失败");
        }
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        // This only stores the projection; no display or recorder is created until startRecord.
        this.mediaProjection = mediaProjection;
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
    public ScreenRecordByMRHelper setVideoParams(String videoPath, int width, int height, int density, boolean recordAudio) {
        this.mVideoPath = videoPath;
        this.mWidth = width;
        this.mHeight = height;
        this.mDpi = density;
        this.recordAudio = recordAudio;
        return this;
    }

    /**
     * 开始录屏
     */
    public void startRecord() {
        // Setup runs off the calling thread, and results come back through the handler.
        StThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // With no projection, or with a recording already running, code 4 is posted and
                // nothing is set up.
                if (mediaProjection == null || isRecording) {
                    recordScreenHandler.sendEmptyMessage(4);
                    return;
                }
                initImageReader();
                if (!initRecorder()) {
                    return;
                }
                // The order is reader, then prepared recorder, then the display onto the recorder
                // surface, then the screenshot display, then start. isRecording is set only after
                // start returns.
                initVirtualDisplay();
                //截屏
                initImageVirtualDisplay();
                mediaRecorder.start();
                isRecording = true;

                recordScreenHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * 停止录屏
     */
    public void stopRecord() {
        // When not recording, a failure is posted but teardown still runs.
        if (!isRecording) {
            recordScreenHandler.sendEmptyMessage(4);
        }
        isRecording = false;
        try {
            // The listeners are removed before stop so they receive no further events from this
            // recorder.
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.setPreviewDisplay(null);
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded. That
            // is caught here: code 4 is posted and success is skipped.
            mediaRecorder.stop();
        } catch (Exception e) {
            recordScreenHandler.sendEmptyMessage(4);
            return;
        } finally {
            // The finally block runs on both paths. reset returns the recorder to its idle state
            // for reuse, both displays are released, and the projection is stopped.
            mediaRecorder.reset();
            virtualDisplay.release();
            imageVirtualDisplay.release();
            mediaProjection.stop();
        }
        // Success is reported only when stop returned normally.
        recordScreenHandler.sendEmptyMessage(3);
    }

}
