/*
 * Resamples audio on its own thread. setData queues byte chunks, and run takes them one at a time
 * and passes each to a native-backed AudioResampleUtil, whose output goes to the listener given to
 * setListener. stopResample ends the loop and releases the resampler; the shared lock prevents
 * that release from happening during a resample call.
 */
package com.galreza.ffmpeg.resample;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

public class AudioResampleProcessor extends Thread {
    private boolean isStop = false;
    private LinkedBlockingQueue<byte[]> linkedBlockingQueue = new LinkedBlockingQueue<>();
    private AudioResampleUtil resampleUtil;
    private final byte[] lock = new byte[0];

    public AudioResampleProcessor() {
        resampleUtil = new AudioResampleUtil();
    }

    @Override
    public void run() {
        while (!isStop) {
            try {
                // take blocks while the queue is empty; the interrupt from stopResample throws
                // InterruptedException here, and the loop then exits because isStop is already
                // true.
                byte[] bytes = linkedBlockingQueue.take();
                synchronized (lock) {
                    // After stopResample this is null, so any chunks still queued are dropped.
                    if (resampleUtil != null) {
                        resampleUtil.resampleAudioData(bytes, bytes.length);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setData(byte[] data) {
        try {
            linkedBlockingQueue.put(data);
        } catch (InterruptedException e) {
            Log.e("asr", "塞数据阻塞");
            e.printStackTrace();
        }
    }

    public AudioResampleProcessor setListener(IAudioResampleListener iAudioResampleListener) {
        if (resampleUtil != null) {
            resampleUtil.setListener(iAudioResampleListener);
        }
        return this;
    }

    public void stopResample() {
        synchronized (lock) {
            if (!isStop && resampleUtil != null) {
                isStop = true;
                resampleUtil.stopResample();
                resampleUtil = null;
                interrupt();//唤醒在空队列上等待的线程，让它结束
            }
        }
    }

}
