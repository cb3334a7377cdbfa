/*
 * Wraps a CameraView for picture or video capture: an init method binds the view, sets its mode
 * and adds the listener, and the other methods pass lifecycle, capture, flash and facing calls on
 * to it. In video mode the library asks getMatchPreviewSize for a size. That method returns the
 * smallest 16:9 candidate that is no smaller than the expected size, and it shares the expected
 * width and height fields across calls. Every method except onDestroy and the orientation
 * accessors needs an init method to have run first.
 */
package com.galravo.common.util;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.VideoCodec;
import com.otaliastudios.cameraview.size.Size;
import com.galravo.base.log.CLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description 相机管理
 */
public class StCameraViewManager {
    private CameraView mCameraView;
    private int cameraOrientation;
    /**
     * Expected minimum video size in pixels, starting portrait at 720 wide by 1280 high;
     * getMatchPreviewSize swaps it in place, so after a call it keeps the orientation of the last
     * candidate it examined.
     */
    private int expectPreviewWidth = 720;
    private int expectPreviewHeight = 1280;


    /**
     * @param supportPreviewSizes 手机支持的预览尺寸列表
     * @return 匹配（摄像头支持的预览尺寸）结果
     * @Title getMatchPreviewSize
     * @Description 获取最小的匹配的预览尺寸
     */
    private List<Size> getMatchPreviewSize(List<Size> supportPreviewSizes) {
        // Sorts the caller's list in place by the natural order of Size, so the first 16:9 match
        // found below is the smallest that qualifies.
        Collections.sort(supportPreviewSizes);
        for (int i = 0; i < supportPreviewSizes.size(); i++) {
            CLog.e("supportPreviewSizes:width:height = " + supportPreviewSizes.get(i).getWidth() + ":" + supportPreviewSizes.get(i).getHeight());
        }
        Size matchedPreviewSize = null;
        int size = supportPreviewSizes.size();
        for (int index = 0; index < size; index++) {
            Size tempSize = supportPreviewSizes.get(index);

            // Turns the expected size to the candidate's orientation: for a landscape candidate
            // 1920x1080 with expected 720x1280, the expectation becomes 1280x720 before the checks
            // below; a square candidate triggers neither swap.
            if (tempSize.getWidth() > tempSize.getHeight() && expectPreviewWidth < expectPreviewHeight) {
                swapExpectedPreviewWidthAndHeight();
            } else if (tempSize.getWidth() < tempSize.getHeight() && expectPreviewWidth > expectPreviewHeight) {
                swapExpectedPreviewWidthAndHeight();
            }
            // 从小到大遍历寻找不小于期望尺寸且比例为16:9的尺寸
            if (tempSize.getHeight() >= expectPreviewHeight
                    && tempSize.getWidth() >= expectPreviewWidth
                    && (tempSize.getWidth() * 9 == tempSize.getHeight() * 16 || tempSize.getWidth() * 16 == tempSize.getHeight() * 9)) {
                // For 1920x1080 against 1280x720: 1080 >= 720, 1920 >= 1280 and 1920*9 = 17280 =
                // 1080*16, so this size is chosen and the loop stops.
                matchedPreviewSize = tempSize;
                break;
            }
        }
        if (matchedPreviewSize == null) {
            // With no qualifying size, the next-to-last sorted entry is used, or the only entry
            // when the list has one.
            matchedPreviewSize = supportPreviewSizes.get((size >= 2) ? (size - 2) : 0);
        }
        // The selector hands the library a one-element list, leaving it that single candidate.
        List<Size> previewSizes = new ArrayList<>(1);
        previewSizes.add(matchedPreviewSize);
        return previewSizes;
    }

    /**
     * 两者交换
     */
    private void swapExpectedPreviewWidthAndHeight() {
        // Swaps the fields without a temporary: with 720 and 1280, width becomes 2000, height
        // becomes 2000-1280 = 720, then width becomes 2000-720 = 1280.
        expectPreviewWidth = expectPreviewWidth + expectPreviewHeight;
        expectPreviewHeight = expectPreviewWidth - expectPreviewHeight;
        expectPreviewWidth = expectPreviewWidth - expectPreviewHeight;
    }

    public int getCameraOrientation() {
        return cameraOrientation;
    }

    public void initPictureMode(CameraView cameraView, CameraListener cameraListener) {
        this.mCameraView = cameraView;
        cameraView.setMode(Mode.PICTURE);
        cameraView.addCameraListener(cameraListener);
    }

    public void initVideoMode(CameraView cameraView, CameraListener cameraListener) {
        this.mCameraView = cameraView;
        cameraView.setMode(Mode.VIDEO);
        // Besides video mode, this sets H.264 encoding and a fixed bit rate and hands size choice
        // to getMatchPreviewSize; the listener is added rather than replaced, so repeated init
        // calls add further listeners.
        cameraView.addCameraListener(cameraListener);
        cameraView.setVideoCodec(VideoCodec.H_264);
        cameraView.setVideoBitRate(1677721);
        cameraView.setVideoSize(this::getMatchPreviewSize);
    }

    public void onDestroy() {
        // The null check lets this run even when neither init method was called.
        if (mCameraView != null) {
            mCameraView.destroy();
        }
    }

    public void onPause() {
        // An active recording is stopped before the camera is closed.
        if (mCameraView.isTakingVideo()) {
            stopRecording();
        }
        mCameraView.close();
    }

    public void onResume() {
        // Opens only if not already open, so repeated resumes do not reopen the camera.
        if (!mCameraView.isOpened()) {
            mCameraView.open();
        }
    }

    public StCameraViewManager setCameraOrientation(int cameraOrientation) {
        // Only stores the value for getCameraOrientation, and returns this for chaining.
        this.cameraOrientation = cameraOrientation;
        return this;
    }

    public void setFlash(Flash flash) {
        mCameraView.setFlash(flash);
    }

    public void startRecording(File saveVideoFile) {
        // A start request while a video is already being taken is ignored.
        if (!mCameraView.isTakingVideo()) {
            mCameraView.takeVideo(saveVideoFile);
        }
    }

    /**
     * 录制快照
     */
    public void startRecordingSnapShot(File saveVideoFile) {
        // Same guard as startRecording, but captures through takeVideoSnapshot.
        if (!mCameraView.isTakingVideo()) {
            mCameraView.takeVideoSnapshot(saveVideoFile);
        }
    }

    public void stopRecording() {
        mCameraView.stopVideo();
    }

    public void takePicture() {
        mCameraView.takePicture();
    }

    public void toggleFacing() {
        mCameraView.toggleFacing();
    }
}
