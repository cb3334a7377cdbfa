package com.galravo.rtc.helper;

import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 录音写文件线程：创建即开始，把送来的 16 位 PCM 依次写入文件，stop() 时补齐文件头并关闭。
 * 文件是 WAV（RIFF）格式，不在这里压缩：后续 ffmpeg 按内容识别输入格式，
 * 合成 screen.aac 时才编码为 AAC，所以文件名（screen1.aac、screen2.aac）保持不变。
 */
public class PcmToAacProcessor {
    private static final String TAG = "PcmToAacProcessor";
    private static final int HEADER_SIZE = 44;

    private final String aacPath;
    private final int sampleRate;
    private final int channels;
    private volatile boolean isStop = false;
    private LinkedBlockingQueue<byte[]> linkedBlockingQueue = new LinkedBlockingQueue<>();
    private RandomAccessFile file;
    private long dataSize;
    private final Thread writeThread;

    public PcmToAacProcessor(String aacPath, int sampleRate, int channels) {
        this.aacPath = aacPath;
        this.sampleRate = sampleRate;
        this.channels = channels;
        try {
            file = new RandomAccessFile(aacPath, "rw");
            file.setLength(0);
            file.write(createHeader(0));
        } catch (IOException e) {
            Log.e(TAG, "录音文件创建失败：" + aacPath);
            closeFile();
        }
        writeThread = new Thread(this::writeLoop, TAG);
        writeThread.start();
    }

    private void writeLoop() {
        while (!isStop || !linkedBlockingQueue.isEmpty()) {
            try {
                byte[] pcm = linkedBlockingQueue.poll(100, TimeUnit.MILLISECONDS);
                if (pcm != null && file != null) {
                    file.write(pcm);
                    dataSize += pcm.length;
                }
            } catch (InterruptedException e) {
                break;
            } catch (IOException e) {
                Log.e(TAG, "录音文件写入失败：" + aacPath);
                closeFile();
            }
        }
        try {
            if (file != null) {
                file.seek(0);
                file.write(createHeader(dataSize));
            }
        } catch (IOException e) {
            Log.e(TAG, "录音文件头写入失败：" + aacPath);
        }
        closeFile();
    }

    /**
     * @param pcm 16 位小端 PCM，采样率与声道数同构造参数
     */
    public void setData(byte[] pcm) {
        if (!isStop && pcm != null && pcm.length > 0) {
            linkedBlockingQueue.offer(pcm);
        }
    }

    /**
     * 停止录音：写完已送来的数据后返回
     */
    public void stop() {
        isStop = true;
        try {
            writeThread.join(3000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void closeFile() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            file = null;
        }
    }

    private byte[] createHeader(long pcmSize) {
        int byteRate = sampleRate * channels * 2;
        byte[] header = new byte[HEADER_SIZE];
        putString(header, 0, "RIFF");
        putInt(header, 4, (int) (pcmSize + HEADER_SIZE - 8));
        putString(header, 8, "WAVE");
        putString(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, channels);
        putInt(header, 24, sampleRate);
        putInt(header, 28, byteRate);
        putShort(header, 32, channels * 2);
        putShort(header, 34, 16);
        putString(header, 36, "data");
        putInt(header, 40, (int) pcmSize);
        return header;
    }

    private static void putString(byte[] buffer, int offset, String value) {
        for (int i = 0; i < value.length(); i++) {
            buffer[offset + i] = (byte) value.charAt(i);
        }
    }

    private static void putInt(byte[] buffer, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static void putShort(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >> 8);
    }
}
