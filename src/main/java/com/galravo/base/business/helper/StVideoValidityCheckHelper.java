/*
 * Tests whether a local video file actually plays by loading it into a 1x1 VideoView added to the
 * activity's content view, muting it, seeking to the last five seconds and playing to the end.
 * Callers build it with config, set a listener with addListener, then call check, and results
 * arrive only through that listener. Completion reports the video valid, while a duration above
 * the limit or not positive, a timeout, or too many playback errors report it invalid. The
 * mTimerHelperOfXs field is shared by the retry delay timer and the timeout timer, so starting one
 * replaces the other and stopXsTimer cancels whichever is current.
 */
package com.galravo.base.business.helper;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.galravo.base.business.listener.IStTimerListener;
import com.galravo.base.business.listener.IStVideoValidityCheckListener;

import java.io.File;

public class StVideoValidityCheckHelper extends StBaseHelper {
    /**
     * Length in milliseconds of the tail that is played, compared against
     * MediaPlayer.getDuration(), which is also in milliseconds.
     */
    private static final int MAX_PLAY_TIME = 5000;//5s
    /**
     * curRetryCount starts at 1 and a retry proceeds while it is at most this value, so five
     * reloads are attempted and the sixth error reports the video invalid.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Upper bound in milliseconds on the reported duration; any longer video is reported invalid
     * without being played.
     */
    private static final long MAX_TIME_OFFSET = 7200000L;
    private IStVideoValidityCheckListener mStVideoValidityCheckListener;
    private File videoFile;
    private long videoDuration;
    private VideoView videoView;
    private StTimerHelper mTimerHelperOfXs;
    private int curRetryCount = 1;

    private StVideoValidityCheckHelper(Activity context) {
        super(context);
    }

    /**
     * 添加视频播放器
     */
    private void addVideoView() {
        videoView = new VideoView(context);
        // One pixel by one pixel keeps the player out of sight while it is still part of the
        // layout, which VideoView needs in order to get a surface to play on.
        videoView.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        // The view is attached only when the inherited context is an Activity.
        if (context instanceof Activity) {
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(videoView);
        }
    }

    public static StVideoValidityCheckHelper config(Activity activity) {
        return new StVideoValidityCheckHelper(activity);
    }

    /**
     * 校验视频时长
     * @param mediaPlayer mediaPlayer
     */
    private void checkDuration(MediaPlayer mediaPlayer) {
        // This runs from the prepared callback, so the duration is known here; a value of zero or
        // less falls into the invalid branch below.
        int duration = mediaPlayer.getDuration();
        if (duration > MAX_TIME_OFFSET) {
            if (mStVideoValidityCheckListener != null) {
                mStVideoValidityCheckListener.onVideoInvalid();
                removeVideoView();
            }
        } else {
            if (duration > 0) {
                // Muted so the check makes no sound.
                mediaPlayer.setVolume(0f, 0f);
                // Playback starts only after the seek finishes, so it begins at the seek position
                // rather than at the start.
                mediaPlayer.setOnSeekCompleteListener(mediaPlayer1 -> startPlayback(mediaPlayer1));
                // For a duration of 12000 the seek goes to 7000 and the last 5000 ms play; for
                // 3000 it stays at 0 and the whole video plays.
                int seekTo = duration > MAX_PLAY_TIME ? duration - MAX_PLAY_TIME : 0;
                videoView.seekTo(seekTo);
                // The timeout is the played span in whole seconds plus six: 12000 ms gives
                // 5000/1000 + 1 + 5 = 11, and 3000 ms gives 3 + 6 = 9. If completion does not
                // arrive first, this timer reports the video invalid.
                startXsTimer((duration - seekTo) / 1000 + 1 + 5);
            } else {
                if (mStVideoValidityCheckListener != null) {
                    mStVideoValidityCheckListener.onVideoInvalid();
                    removeVideoView();
                }
            }
        }
    }

    /**
     * 加载视频
     */
    private void loadVideo() {
        videoView.setVideoPath(videoFile.getAbsolutePath());
        // Each load registers the three callbacks again: prepared leads to checkDuration, error to
        // retry, and completion to a valid result.
        videoView.setOnPreparedListener(mediaPlayer -> checkDuration(mediaPlayer));
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> handleError(mediaPlayer, what, extra));
        videoView.setOnCompletionListener(mediaPlayer -> handleCompletion(mediaPlayer));
    }

    /**
     * 播放失败处理
     * @param mediaPlayer mediaPlayer
     * @param what        what
     * @param extra       extra
     * @return boolean
     */
    private boolean handleError(MediaPlayer mediaPlayer, int what, int extra) {
        retry();
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener, which would otherwise report the video valid.
        return true;
    }

    /**
     * 播放完成处理
     * @param mediaPlayer mediaPlayer
     */
    private void handleCompletion(MediaPlayer mediaPlayer) {
        if (mStVideoValidityCheckListener != null) {
            mStVideoValidityCheckListener.onVideoValid();
            removeVideoView();
        }
    }

    /**
     * 开始播放
     * @param mediaPlayer mediaPlayer
     */
    private void startPlayback(MediaPlayer mediaPlayer) {
        videoView.start();
    }

    /**
     * 停止并释放播放器
     */
    private void releaseVideoView() {
        // Stops playback and releases the player before the view is removed.
        videoView.stopPlayback();
        videoView.suspend();
    }

    /**
     * 移除播放器
     */
    private void removeVideoView() {
        // Any pending timer is cancelled first so it cannot report again after the view is gone.
        stopXsTimer();
        releaseVideoView();
        if (context instanceof Activity) {
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).removeView(videoView);
        }
    }

    /**
     * 重新播放
     */
    private void retry() {
        if (curRetryCount > MAX_RETRY_COUNT) {
            if (mStVideoValidityCheckListener != null) {
                mStVideoValidityCheckListener.onVideoInvalid();
                removeVideoView();
            }
        } else {
            // The pending timeout is cancelled and a one-unit timer then calls loadVideo again;
            // across errors the count climbs 2, 3 and so on up to 6.
            curRetryCount++;
            stopXsTimer();
            start1sTimer();
        }
    }

    private void start1sTimer() {
        // This replaces mTimerHelperOfXs, so a later stopXsTimer cancels this delay instead of the
        // old timeout.
        mTimerHelperOfXs = StTimerHelper.config(context).setMaxTime(1).addListener(new IStTimerListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onCompletion() {
                loadVideo();
            }
        });
        mTimerHelperOfXs.start();
    }

    /**
     * 开始计时
     * @param delay delay
     */
    private void startXsTimer(int delay) {
        // If this timer completes before playback does, the video is treated as invalid.
        mTimerHelperOfXs = StTimerHelper.config(context).setMaxTime(delay).addListener(new IStTimerListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onCompletion() {
                if (mStVideoValidityCheckListener != null) {
                    mStVideoValidityCheckListener.onVideoInvalid();
                    removeVideoView();
                }
            }
        });
        mTimerHelperOfXs.start();
    }

    /**
     * 停止校验倒计时
     */
    private void stopXsTimer() {
        if (mTimerHelperOfXs != null) {
            mTimerHelperOfXs.cancel();
        }
    }

    public StVideoValidityCheckHelper addListener(IStVideoValidityCheckListener stVideoValidityCheckListener) {
        this.mStVideoValidityCheckListener = stVideoValidityCheckListener;
        return this;
    }

    /**
     * onStart is always sent first; a null file, or one that is not a regular file, is reported
     * invalid at once without adding a view.
     */
    public void check(File videoFile) {
        if (mStVideoValidityCheckListener != null) {
            mStVideoValidityCheckListener.onStart();
        }
        if (videoFile == null || !videoFile.isFile()) {
            if (mStVideoValidityCheckListener != null) {
                mStVideoValidityCheckListener.onVideoInvalid();
            }
        } else {
            addVideoView();
            this.videoFile = videoFile;
            loadVideo();
        }
    }

    public StVideoValidityCheckHelper setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
        return this;
    }
}
