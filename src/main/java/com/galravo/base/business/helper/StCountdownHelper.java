/*
 * Counts down whole seconds from maxTime to zero on the main thread, reporting each remaining
 * value and then completion. start fires onStart and reports maxTime at once, then schedules a
 * PROGRESS message one second later. Each onProgress reports its value and schedules the next one
 * lower until zero arrives. The lock serializes ticks, start, cancel and isRunning around the
 * shared handler and running flag.
 */
package com.galravo.base.business.helper;

import android.content.Context;

import com.galravo.base.business.listener.IStCountdownListener;

/**
 * 倒计时Helper
 */
public class StCountdownHelper extends StBaseHelper {
    private int maxTime;
    private boolean running;
    private IStCountdownListener mStCountdownListener;
    private final byte[] lock = new byte[0];

    private StCountdownHelper(Context context) {
        super(context);
    }

    public static StCountdownHelper config(Context context) {
        return new StCountdownHelper(context);
    }

    public StCountdownHelper addListener(IStCountdownListener stCountdownListener) {
        this.mStCountdownListener = stCountdownListener;
        return this;
    }

    @Override
    protected void onProgress(int progress) {
        synchronized (lock) {
            // Zero arrives on the tick after 1 is reported: with maxTime 3 the listener sees 3 at
            // start, 2 after one second, 1 after two, and completion after three.
            if (progress <= 0) {
                if (mStCountdownListener != null) {
                    mStCountdownListener.onCompletion();
                }
                running = false;
            } else {
                if (mStCountdownListener != null) {
                    mStCountdownListener.onProgress(progress);
                }
                int _progress = progress - 1;
                // The handler is null after cancel, so a tick dispatched just before cancel took
                // effect reports its value but schedules nothing more.
                if (handler != null) {
                    handler.sendMessageDelayed(handler.obtainMessage(BaseHandler.PROGRESS, _progress), 1000L);
                }
            }
        }
    }

    /**
     * 取消
     */
    public void cancel() {
        synchronized (lock) {
            if (handler != null) {
                // Removing all pending messages before dropping the handler is what stops the
                // chain; start builds a new handler later.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            running = false;
        }
    }

    /**
     * 启动中
     */
    public boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }

    public StCountdownHelper setMaxTime(int maxTime) {
        this.maxTime = maxTime;
        return this;
    }

    /**
     * 开始
     */
    public void start() {
        synchronized (lock) {
            if (handler == null) {
                handler = new BaseHandler(context, this);
            }
            // Clears any countdown already in flight, so calling start again restarts from maxTime
            // instead of running two chains side by side.
            handler.removeCallbacksAndMessages(null);

            // A zero or negative maxTime completes at once, with no onStart and no ticks.
            if (maxTime <= 0) {
                if (mStCountdownListener != null) {
                    mStCountdownListener.onCompletion();
                }
                running = false;
                return;
            }

            running = true;
            if (mStCountdownListener != null) {
                mStCountdownListener.onStart();
                mStCountdownListener.onProgress(maxTime);
            }

            int progress = maxTime - 1;
            handler.sendMessageDelayed(handler.obtainMessage(BaseHandler.PROGRESS, progress), 1000L);
        }
    }
}
