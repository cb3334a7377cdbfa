/*
 * A FrameLayout that inflates a layout holding a VideoView, a cover image, a play/pause icon, a
 * seek bar and two time labels, and keeps them in step with playback. setVideoFilePath loads a
 * path, rewinds to zero and decodes a cover frame on a pool thread; the bitmap comes back through
 * VideoHandler as a SHOW message, so the image view is set on the handler's thread. startPlay
 * posts an UPDATE message that re-posts itself every 500 ms to refresh the labels, the seek bar
 * and the optional listener, and pausePlay removes pending UPDATE messages to end that loop. The
 * host calls onPause, onResume and onDestroy, which save and restore curPosition in milliseconds.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.dhag.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class VideoPlayer extends FrameLayout {

    private final Context mContext;

    private VideoView mVideoView;
    private SeekBar seekBarProgress;                //进度条
    private TextView tvCurrentTime;                 //当前时间
    private TextView tvTotalTime;                   //总时间
    private ImageView ivStartAndPause;              //播放和暂停图标
    private ImageView ivThumb;

    /**
     * Saved playback position in milliseconds; 0 means "at the start", which is the only case
     * where onResume shows the cover and onPrepared auto-starts.
     */
    private int curPosition;
    private IVideoPlaybackListener mVideoPlaybackListener;
    private VideoHandler mHandler;
    /**
     * Read only in onPrepared, so it takes effect when the next video finishes preparing.
     */
    private boolean autoPlay;

    /**
     * The handler is created before the views so cover decoding and progress ticks have a target,
     * and initView must run before initListener because the listeners attach to the views it looks
     * up.
     */
    public VideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mHandler = new VideoHandler(mContext, this);
        initView();
        initListener();
    }

    /**
     * Rewinds and shows the play icon but does not touch the UPDATE loop; callers that may be
     * playing pause first.
     */
    private void back2VideoStart() {
        curPosition = 0;
        mVideoView.seekTo(curPosition);
        seekBarProgress.setProgress(curPosition);
        ivStartAndPause.setImageResource(R.drawable.ic_video_play_selector);
    }

    /**
     * Clears the previous bitmap before showing the image view so an old cover is not visible
     * while the new one is decoded off the UI thread.
     */
    private void fetchAndShowCoverImage(final String filePath) {
        ivThumb.setImageBitmap(null);
        ivThumb.setVisibility(View.VISIBLE);
        StThreadPoolUtil.getInstance().execute(() -> decodeCoverImage(filePath));
    }

    /**
     * Splits milliseconds into h:m:s, dropping the hour field when it is zero; for example 3725000
     * ms gives 3725 s, hours 1, minutes 2, seconds 5, "01:02:05", while 65000 ms gives "01:05".
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours != 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Blocking, static variant of decodeCoverImage that returns the bitmap instead of posting it;
     * it returns null after an IllegalArgumentException or an interrupt, and the IOException
     * declared here comes from release.
     */
    public static Bitmap getCoverImage(final String filePath) throws IOException {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            int i = 0;
            Bitmap bitmap = null;
            // The post-increment check runs the body for i = 0 through 10, so up to 11 attempts
            // with a 500 ms sleep after each miss, about 5.5 s of waiting before the micro
            // thumbnail fallback.
            while (i++ <= 10) {
                retriever.setDataSource(filePath);
                bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
                if (null != bitmap) {
                    break;
                }
                Thread.sleep(500L);
            }
            if (null == bitmap) {
                bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
            }
            return bitmap;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the thread can still see the
            // interruption.
            Thread.currentThread().interrupt();
        } finally {
            if (retriever != null) {
                retriever.release();
            }
        }
        return null;
    }


    private void initListener() {
        seekBarProgress.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        ivStartAndPause.setOnClickListener(mOnNonDoubleClickListener);
    }

    private void initView() {
        LayoutInflater.from(mContext)
                .inflate(R.layout.videoplayer, this, true);

        mVideoView = findViewById(R.id.videoView);
        ivThumb = findViewById(R.id.ivThumb);
        ivStartAndPause = findViewById(R.id.iv_startAndPause);
        seekBarProgress = findViewById(R.id.seekBarProgress);
        tvCurrentTime = findViewById(R.id.tvCurrentTime);
        tvTotalTime = findViewById(R.id.tvTotalTime);
    }

    /**
     * Runs on a pool thread with the same 11-attempt retry as getCoverImage; if neither the frame
     * nor the fallback thumbnail yields a bitmap, no SHOW message is sent and the cover stays
     * visible but empty.
     */
    private void decodeCoverImage(String filePath) {
        MediaMetadataRetriever retriever = null;
        Bitmap bitmap = null;
        try {
            retriever = new MediaMetadataRetriever();
            int i = 0;
            while (i++ <= 10) {
                retriever.setDataSource(filePath);
                bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
                if (null != bitmap) {
                    break;
                }
                Thread.sleep(500L);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (null != retriever) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Fall back to a generated thumbnail when no frame could be read
        if (bitmap != null) {
            // The bitmap goes through the handler because the image view must be updated on the
            // handler's thread, not on the pool thread.
            mHandler.obtainMessage(VideoHandler.SHOW, bitmap).sendToTarget();
        } else {
            bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
            if (null != bitmap) {
                mHandler.obtainMessage(VideoHandler.SHOW, bitmap).sendToTarget();
            }
        }
    }

    /**
     * Removing queued UPDATE messages is what stops the progress loop; without it the handler
     * would keep re-posting every 500 ms.
     */
    private void pausePlay() {
        mVideoView.pause();
        mHandler.removeMessages(VideoHandler.UPDATE);
        ivStartAndPause.setImageResource(R.drawable.ic_video_play_selector);
    }

    /**
     * Copies the video view's width and height layout values onto the cover so it covers the same
     * area.
     */
    private void showCoverImage(Bitmap bitmap) {
        ivThumb.setImageBitmap(bitmap);

        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
        ViewGroup.LayoutParams params = ivThumb.getLayoutParams();
        params.width = layoutParams.width;
        params.height = layoutParams.height;
        ivThumb.setLayoutParams(params);
    }

    /**
     * Reads into a local that shadows the field, so the saved position is not changed here; labels
     * and bar update only while the video is actually playing.
     */
    private void updateProgress() {
        int curPosition = mVideoView.getCurrentPosition();
        int totalDuration = mVideoView.getDuration();
        if (mVideoView.isPlaying()) {
            tvCurrentTime.setText(formatTime(curPosition));
            tvTotalTime.setText(formatTime(totalDuration));
            seekBarProgress.setMax(totalDuration);
            seekBarProgress.setProgress(curPosition);
            if (null != mVideoPlaybackListener) {
                mVideoPlaybackListener.onProgress(curPosition);
            }
        }
    }

    /**
     * Called from onPrepared because the duration is available once the media is prepared.
     */
    private void updateVideoDuration() {
        int totalDuration = mVideoView.getDuration();
        tvTotalTime.setText(formatTime(totalDuration));
        seekBarProgress.setMax(totalDuration);
    }

    public VideoPlayer addVideoPlaybackListener(IVideoPlaybackListener listener) {
        this.mVideoPlaybackListener = listener;
        return this;
    }

    public void onDestroy() {
        curPosition = 0;
        pausePlay();
        mVideoView.suspend();
    }

    /**
     * A position at or past the duration is saved as 0, so a finished video restarts and shows its
     * cover on resume; otherwise the current millisecond position is kept.
     */
    public void onPause() {
        curPosition = (mVideoView.getCurrentPosition() >= mVideoView.getDuration())
                ? 0 : mVideoView.getCurrentPosition();
        pausePlay();
    }

    /**
     * Restores the position saved by onPause or onDestroy; the cover is shown only when that
     * position is 0.
     */
    public void onResume() {
        mVideoView.seekTo(curPosition);
        seekBarProgress.setProgress(curPosition);
        ivThumb.setVisibility(curPosition == 0 ? VISIBLE : GONE);
    }

    /**
     * Takes seconds and stores milliseconds with 2000 ms added, so seekToSec 10 seeks to 12000 ms,
     * then resumes playback.
     */
    public void seekTo(int seekToSec) {
        pausePlay();
        curPosition = seekToSec * 1000 + 2000;
        mVideoView.seekTo(curPosition);
        seekBarProgress.setProgress(curPosition);
        startPlay();
    }

    public VideoPlayer setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public VideoPlayer setVideoFilePath(String videoFilePath) {
        mVideoView.setVideoPath(videoFilePath);
        back2VideoStart();
        fetchAndShowCoverImage(videoFilePath);
        return this;
    }

    /**
     * Sends the first UPDATE immediately; each handled UPDATE schedules the next one.
     */
    public void startPlay() {
        mVideoView.start();
        ivThumb.setVisibility(GONE);
        mHandler.obtainMessage(VideoHandler.UPDATE).sendToTarget();
        ivStartAndPause.setImageResource(R.drawable.ic_video_pause_selector);
    }

    /**
     * onProgressChanged fires for user drags and for programmatic setProgress alike, so the
     * current-time label follows both.
     */
    private final SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener
            = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            tvCurrentTime.setText(formatTime(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing at touch start stops the progress loop from moving the thumb while the user
            // drags it.
            pausePlay();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The bar's max is the duration in milliseconds, so its progress can be passed
            // directly to seekTo.
            int progress = seekBar.getProgress();
            mVideoView.seekTo(progress);
            startPlay();
        }
    };

    private final MediaPlayer.OnPreparedListener mOnPreparedListener
            = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            updateVideoDuration();
            // Auto-play only from the start, so a video restored to a saved position waits for the
            // user.
            if (autoPlay && curPosition == 0) {
                startPlay();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener mOnCompletionListener
            = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The last 500 ms tick may have run before the end, so the label and bar are set to
            // the full duration here.
            pausePlay();
            int totalDuration = mVideoView.getDuration();
            tvCurrentTime.setText(formatTime(totalDuration));
            seekBarProgress.setProgress(totalDuration);
        }
    };

    private final View.OnClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            // Toggles between pause and play based on the video view's current state.
            if (R.id.iv_startAndPause == v.getId()) {
                if (mVideoView.isPlaying()) {
                    pausePlay();
                } else {
                    startPlay();
                }
            }
        }
    };

    /**
     * Holds the context weakly and skips all messages once it has been collected, while it keeps a
     * strong reference to the player itself.
     */
    protected static class VideoHandler extends Handler {
        private final WeakReference<Context> reference;
        private final VideoPlayer mVideoPlayer;
        private final static int SHOW = 1;
        private final static int UPDATE = 2;

        public VideoHandler(Context context, VideoPlayer videoPlayer) {
            this.reference = new WeakReference<>(context);
            this.mVideoPlayer = videoPlayer;
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = reference.get();
            if (null == context) {
                return;
            }
            switch (msg.what) {
                case SHOW:
                    mVideoPlayer.showCoverImage((Bitmap) msg.obj);
                    break;
                case UPDATE:
                    mVideoPlayer.updateProgress();
                    // Re-posting from inside the handler keeps the loop running until pausePlay
                    // removes UPDATE messages.
                    sendEmptyMessageDelayed(UPDATE, 500L);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the current position in milliseconds on each progress tick while playing.
     */
    public interface IVideoPlaybackListener {
        void onProgress(int progress);
    }

}
