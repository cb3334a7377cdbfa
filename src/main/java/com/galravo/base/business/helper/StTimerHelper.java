/*
 * Counts up from 0 toward maxTime in steps of unit milliseconds, one second by default, reporting
 * each value on the main thread and then completion. start reports 0 at once and schedules 1 after
 * one unit, and each tick reports its value and schedules the next until maxTime is reached. The
 * lock serializes ticks, start and cancel, and cancel drops the handler so that the ticks stop.
 */
package com.galravo.base.business.helper;

import android.content.Context;

import com.galravo.base.business.listener.IStTimerListener;

/**
 * 正向计时Helper
 */
public class StTimerHelper extends StBaseHelper {
    private int maxTime;
    /**
     * Delay in milliseconds between ticks, passed to sendMessageDelayed; each tick reads it when
     * scheduling the next one, so a change takes effect from the next tick.
     */
    private long unit = 1000;
    private boolean running;
    private IStTimerListener mStTimerListener;
    private final byte[] lock = new byte[0];

    private StTimerHelper(Context context) {
        super(context);
    }

    public static StTimerHelper config(Context context) {
        return new StTimerHelper(context);
    }

    public StTimerHelper addListener(IStTimerListener stTimerListener) {
        this.mStTimerListener = stTimerListener;
        return this;
    }

    @Override
    protected void onProgress(int progress) {
        synchronized (lock) {
            // After cancel the handler is null, so a tick dispatched just before it ends here
            // without reporting anything.
            if (handler == null) return;
            // maxTime itself is never reported as progress: with maxTime 3 the listener sees 0, 1
            // and 2, then completion after three units.
            if (progress >= maxTime) {
                if (mStTimerListener != null) {
                    mStTimerListener.onCompletion();
                }
                running = false;
            } else {
                if (mStTimerListener != null) {
                    mStTimerListener.onProgress(progress);
                }
                int _progress = progress + 1;
                if (handler != null) {
                    handler.sendMessageDelayed(handler.obtainMessage(BaseHandler.PROGRESS, _progress), unit);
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

    public StTimerHelper setMaxTime(int maxTime) {
        this.maxTime = maxTime;
        return this;
    }

    /**
     * 自定义时间单位
     */
    public StTimerHelper setUnit(long unit) {
        this.unit = unit;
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

            // A zero or negative maxTime completes immediately, with no onStart and no ticks.
            if (maxTime <= 0) {
                if (mStTimerListener != null) {
                    mStTimerListener.onCompletion();
                }
                running = false;
                return;
            }

            running = true;
            if (mStTimerListener != null) {
                mStTimerListener.onStart();
                mStTimerListener.onProgress(0);
            }

            // The first tick carries 1 because 0 was already reported synchronously above.
            int progress = 1;
            handler.sendMessageDelayed(handler.obtainMessage(BaseHandler.PROGRESS, progress), unit);
        }
    }
}
