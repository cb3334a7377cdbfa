package com.galravo.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 音频播放（mp3文件或raw资源），一次播放一段
 * 播放结束或出错都会回调onCompletion（话术播放链依赖此回调继续），stop/pause之后不再回调
 */
public class StAudioPlayer {
    private static final String TAG = "StAudioPlayer";

    public interface OnCompletionListener {
        void onCompletion();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private OnCompletionListener completionListener;
    private int playId;//每次play/stop递增，旧的回调据此作废
    private boolean isPaused;

    /**
     * 播放本地音频文件
     */
    public void play(String path, OnCompletionListener listener) {
        MediaPlayer player = prepareNewPlayer(listener);
        try {
            player.setDataSource(path);
        } catch (Exception e) {
            Log.e(TAG, "音频文件无法播放：" + path + "，" + e);
            onPlayError(playId);
            return;
        }
        startAsync(player);
    }

    /**
     * 播放raw资源
     */
    public void play(Context context, int rawResId, OnCompletionListener listener) {
        MediaPlayer player = prepareNewPlayer(listener);
        try {
            Uri uri = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(context.getPackageName())
                    .appendPath(String.valueOf(rawResId))
                    .build();
            player.setDataSource(context, uri);
        } catch (Exception e) {
            Log.e(TAG, "raw资源无法播放：" + rawResId + "，" + e);
            onPlayError(playId);
            return;
        }
        startAsync(player);
    }

    /**
     * 暂停播放，暂停后不再回调
     */
    public void pause() {
        isPaused = true;
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "pause: " + e);
            }
        }
    }

    /**
     * 停止并释放，之后不再回调
     */
    public void stop() {
        playId++;
        completionListener = null;
        mainHandler.removeCallbacksAndMessages(null);
        releasePlayer();
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    private MediaPlayer prepareNewPlayer(OnCompletionListener listener) {
        stop();
        isPaused = false;
        completionListener = listener;
        final int id = playId;
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            if (id == playId && !isPaused) {
                mp.start();
            }
        });
        player.setOnCompletionListener(mp -> onPlayDone(id));
        player.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "播放出错 what=" + what + ",extra=" + extra);
            onPlayDone(id);
            return true;
        });
        mediaPlayer = player;
        return player;
    }

    private void startAsync(MediaPlayer player) {
        try {
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "prepare: " + e);
            onPlayError(playId);
        }
    }

    /**
     * 出错时也要回调，post出去避免在play()里同步回调
     */
    private void onPlayError(int id) {
        mainHandler.post(() -> onPlayDone(id));
    }

    private void onPlayDone(int id) {
        if (id != playId || isPaused) {
            return;
        }
        OnCompletionListener listener = completionListener;
        completionListener = null;
        releasePlayer();
        if (listener != null) {
            listener.onCompletion();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            try {
                player.reset();
            } catch (Exception e) {
                // ignore
            }
            player.release();
        }
    }
}
