package com.galravo.rtc.asr;

import android.util.Log;

import com.galreza.asr.AsrHelper;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 语音识别送数线程（单例）：把重采样后的对端播放音频（16 kHz 单声道 PCM）依次送给 AsrHelper。
 * stopRecord() 之后线程结束，下次 getInstance() 重新创建。
 */
public class AudioAsrProcessor extends Thread {
    private static final String TAG = "AudioAsrProcessor";

    private static AudioAsrProcessor instance;

    private volatile boolean isStop = false;
    private LinkedBlockingQueue<byte[]> linkedBlockingQueue = new LinkedBlockingQueue<>();

    private AudioAsrProcessor() {
        super(TAG);
    }

    public static synchronized AudioAsrProcessor getInstance() {
        if (instance == null) {
            instance = new AudioAsrProcessor();
            instance.start();
        }
        return instance;
    }

    @Override
    public void run() {
        while (!isStop) {
            try {
                byte[] pcm = linkedBlockingQueue.take();
                AsrHelper asrHelper = AsrHelper.getInstance();
                if (asrHelper == null) {
                    continue;
                }
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(pcm.length);
                byteBuffer.put(pcm);
                byteBuffer.rewind();
                asrHelper.setAudioData(byteBuffer, pcm.length);
                asrHelper.sendAudioDataToSdk();
            } catch (InterruptedException e) {
                Log.e(TAG, "送数线程结束");
            }
        }
    }

    /**
     * @param pcm 16 kHz 单声道 16 位 PCM
     */
    public void setData(byte[] pcm) {
        if (!isStop && pcm != null && pcm.length > 0) {
            linkedBlockingQueue.offer(pcm);
        }
    }

    public void stopRecord() {
        synchronized (AudioAsrProcessor.class) {
            isStop = true;
            linkedBlockingQueue.clear();
            interrupt();
            if (instance == this) {
                instance = null;
            }
        }
    }
}
