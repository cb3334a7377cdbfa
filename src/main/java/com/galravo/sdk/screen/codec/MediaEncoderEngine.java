package com.galravo.sdk.screen.codec;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.galreza.asr.AsrHelper;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StThreadPoolUtil;

import java.nio.ByteBuffer;

/**
 * MediaCodec录屏：MediaProjection的VirtualDisplay画面编码为H.264，麦克风声音编码为AAC，合成mp4
 * 麦克风PCM（16kHz/16bit/单声道）同时送给离线语音识别（AsrHelper）
 * setMediaEncoder准备好后回调onEncoderReady；start回调onEncoderStart；stop后文件写完回调onEncoderEnd
 */
public class MediaEncoderEngine {
    private static final String TAG = "MediaEncoderEngine";
    private static final int FRAME_RATE = 24;
    private static final int I_FRAME_INTERVAL = 2;//关键帧间隔，秒
    private static final int VIDEO_BIT_RATE = 1024 * 1024;
    private static final int SAMPLE_RATE = 16000;
    private static final int AUDIO_BIT_RATE = 64 * 1000;
    private static final int AUDIO_CHUNK_SIZE = 640;//20ms的PCM数据
    private static final long TIMEOUT_US = 10000;
    private static final long END_OF_STREAM_WAIT_MS = 3000;//停止后等待编码器输出结束的最长时间
    private static final long SCREEN_SHOT_WAIT_MS = 1000;

    private final IEncoderListener mListener;
    private MediaEncoderInfo mInfo;

    private MediaCodec videoEncoder;
    private Surface inputSurface;
    private MediaCodec audioEncoder;
    private AudioRecord audioRecord;
    private MediaMuxer mediaMuxer;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private MediaProjection.Callback projectionCallback;

    private final Object muxerLock = new Object();
    private final Object screenShotLock = new Object();
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    private boolean muxerStarted;
    private boolean muxerFinished;//mp4文件已正常结束
    private boolean hasWrittenVideo;
    private boolean videoFrameDropped;//混合器启动前丢弃了视频帧，需要重新请求关键帧
    private long lastAudioPtsUs;

    private volatile boolean isPrepared;
    private volatile boolean isRunning;
    private volatile boolean isStopping;
    private Thread videoThread;
    private Thread audioThread;
    private ByteBuffer asrBuffer;
    private boolean asrUnavailable;//语音识别库不可用

    public MediaEncoderEngine(IEncoderListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置参数并准备编码器，完成后回调onEncoderReady
     */
    public void setMediaEncoder(MediaEncoderInfo info) {
        this.mInfo = info;
        StThreadPoolUtil.getInstance().execute(this::prepare);
    }

    /**
     * 开始录制
     */
    public void start() {
        StThreadPoolUtil.getInstance().execute(this::startInternal);
    }

    /**
     * 停止录制，文件写完后回调onEncoderEnd
     */
    public void stop() {
        if (!isRunning || isStopping) {
            if (isPrepared && !isRunning && !isStopping) {
                // 已准备但未开始：只释放资源
                StThreadPoolUtil.getInstance().execute(this::releaseAll);
            }
            return;
        }
        isStopping = true;
        isRunning = false;
        StThreadPoolUtil.getInstance().execute(this::stopInternal);
    }

    /**
     * 截取当前画面保存为图片文件
     */
    public void screenShot(String path) {
        StThreadPoolUtil.getInstance().execute(() -> takeScreenShot(path));
    }

    private void prepare() {
        // 同一引擎再次录制：清除上一次录制的停止标志、轨道序号和结束标志
        isStopping = false;
        synchronized (muxerLock) {
            videoTrackIndex = -1;
            audioTrackIndex = -1;
            muxerFinished = false;
            hasWrittenVideo = false;
            videoFrameDropped = false;
        }
        try {
            if (mInfo == null || mInfo.getMediaProjection() == null) {
                throw new IllegalStateException("MediaProjection为空");
            }
            MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                    mInfo.getWidth(), mInfo.getHeight());
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, VIDEO_BIT_RATE);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            videoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = videoEncoder.createInputSurface();

            if (mInfo.isRecordAudio()) {
                int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        Math.max(minBufferSize, AUDIO_CHUNK_SIZE * 4));
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new IllegalStateException("麦克风初始化失败");
                }
                MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                        SAMPLE_RATE, 1);
                audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                        MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
                audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, AUDIO_CHUNK_SIZE * 4);
                audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            }

            mediaMuxer = new MediaMuxer(mInfo.getVideoPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            isPrepared = true;
        } catch (Exception e) {
            Log.e(TAG, "编码器准备失败", e);
            releaseAll();
            mListener.onEncoderEnd(-1, "编码器准备失败：" + e.getMessage());
            return;
        }
        mListener.onEncoderReady();
    }

    private void startInternal() {
        if (!isPrepared || isRunning) {
            mListener.onEncoderEnd(-1, "编码器未准备好");
            return;
        }
        try {
            MediaProjection mediaProjection = mInfo.getMediaProjection();
            // Android 14起创建VirtualDisplay前必须注册回调
            projectionCallback = new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    MediaEncoderEngine.this.stop();
                }
            };
            mediaProjection.registerCallback(projectionCallback, new Handler(Looper.getMainLooper()));
            videoEncoder.start();
            virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecord",
                    mInfo.getWidth(), mInfo.getHeight(), mInfo.getDpi(),
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, inputSurface, null, null);
            if (audioEncoder != null) {
                audioEncoder.start();
                audioRecord.startRecording();
            }
        } catch (Exception e) {
            Log.e(TAG, "开始录屏失败", e);
            releaseAll();
            mListener.onEncoderEnd(-1, "开始录屏失败：" + e.getMessage());
            return;
        }
        isRunning = true;
        videoThread = new Thread(this::videoLoop, "ScreenRecordVideo");
        videoThread.start();
        if (audioEncoder != null) {
            audioThread = new Thread(this::audioLoop, "ScreenRecordAudio");
            audioThread.start();
        }
        mListener.onEncoderStart();
    }

    private void stopInternal() {
        synchronized (screenShotLock) {
            try {
                videoEncoder.signalEndOfInputStream();
            } catch (Exception e) {
                Log.e(TAG, "signalEndOfInputStream: " + e);
            }
        }
        joinQuietly(audioThread);
        joinQuietly(videoThread);

        releaseAll();
        boolean success;
        synchronized (muxerLock) {
            success = muxerFinished && hasWrittenVideo;
        }
        if (success) {
            mListener.onEncoderEnd(0, "");
        } else {
            mListener.onEncoderEnd(-1, "未录制到视频数据");
        }
    }

    /**
     * 取视频编码输出写入文件，直到结束标志
     */
    private void videoLoop() {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        long stopTime = 0;
        while (true) {
            int index;
            try {
                index = videoEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            } catch (Exception e) {
                Log.e(TAG, "视频编码出错", e);
                break;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                addTrack(true, videoEncoder.getOutputFormat());
            } else if (index >= 0) {
                boolean endOfStream = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                writeSample(true, videoEncoder.getOutputBuffer(index), bufferInfo);
                videoEncoder.releaseOutputBuffer(index, false);
                if (endOfStream) {
                    break;
                }
            } else if (!isRunning) {
                if (stopTime == 0) {
                    stopTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - stopTime > END_OF_STREAM_WAIT_MS) {
                    Log.e(TAG, "等待视频结束标志超时");
                    break;
                }
            }
        }
    }

    /**
     * 读麦克风 -> 语音识别 + AAC编码
     */
    private void audioLoop() {
        byte[] pcm = new byte[AUDIO_CHUNK_SIZE];
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        while (isRunning) {
            int read = audioRecord.read(pcm, 0, pcm.length);
            if (read > 0) {
                feedAsr(pcm, read);
                queueAudio(pcm, read, false);
            }
            drainAudio(bufferInfo, false);
        }
        queueAudio(pcm, 0, true);
        drainAudio(bufferInfo, true);
    }

    private void queueAudio(byte[] pcm, int length, boolean endOfStream) {
        try {
            int index = audioEncoder.dequeueInputBuffer(endOfStream ? TIMEOUT_US * 10 : TIMEOUT_US);
            if (index < 0) {
                return;
            }
            ByteBuffer inputBuffer = audioEncoder.getInputBuffer(index);
            int size = 0;
            if (inputBuffer != null && length > 0) {
                inputBuffer.clear();
                size = Math.min(length, inputBuffer.remaining());
                inputBuffer.put(pcm, 0, size);
            }
            long ptsUs = Math.max(System.nanoTime() / 1000, lastAudioPtsUs + 1);
            lastAudioPtsUs = ptsUs;
            audioEncoder.queueInputBuffer(index, 0, size, ptsUs,
                    endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        } catch (Exception e) {
            Log.e(TAG, "音频编码输入出错: " + e);
        }
    }

    private void drainAudio(MediaCodec.BufferInfo bufferInfo, boolean endOfStream) {
        long beginTime = System.currentTimeMillis();
        while (true) {
            int index;
            try {
                index = audioEncoder.dequeueOutputBuffer(bufferInfo, endOfStream ? TIMEOUT_US : 0);
            } catch (Exception e) {
                Log.e(TAG, "音频编码出错: " + e);
                return;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                addTrack(false, audioEncoder.getOutputFormat());
            } else if (index >= 0) {
                boolean end = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                writeSample(false, audioEncoder.getOutputBuffer(index), bufferInfo);
                audioEncoder.releaseOutputBuffer(index, false);
                if (end) {
                    return;
                }
            } else if (!endOfStream
                    || System.currentTimeMillis() - beginTime > END_OF_STREAM_WAIT_MS) {
                return;
            }
        }
    }

    /**
     * 麦克风数据送给离线语音识别（未在识别时AsrHelper自行忽略）
     */
    private void feedAsr(byte[] pcm, int length) {
        if (asrUnavailable) {
            return;
        }
        try {
            AsrHelper asrHelper = AsrHelper.getInstance();
            if (asrHelper == null || !asrHelper.isAsring()) {
                return;
            }
            if (asrBuffer == null || asrBuffer.capacity() < length) {
                asrBuffer = ByteBuffer.allocateDirect(Math.max(length, AUDIO_CHUNK_SIZE));
            }
            asrBuffer.clear();
            asrBuffer.put(pcm, 0, length);
            asrBuffer.flip();
            asrHelper.setAudioData(asrBuffer, length);
            asrHelper.sendAudioDataToSdk();
        } catch (LinkageError e) {
            Log.e(TAG, "语音识别库不可用: " + e);
            asrUnavailable = true;
        }
    }

    private void addTrack(boolean isVideo, MediaFormat format) {
        synchronized (muxerLock) {
            if (mediaMuxer == null || muxerStarted) {
                return;
            }
            if (isVideo) {
                videoTrackIndex = mediaMuxer.addTrack(format);
            } else {
                audioTrackIndex = mediaMuxer.addTrack(format);
            }
            boolean allTracksAdded = videoTrackIndex >= 0 && (audioEncoder == null || audioTrackIndex >= 0);
            if (allTracksAdded) {
                mediaMuxer.start();
                muxerStarted = true;
                if (videoFrameDropped) {
                    requestKeyFrame();
                }
            }
        }
    }

    private void writeSample(boolean isVideo, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        if (buffer == null || bufferInfo.size <= 0
                || (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }
        synchronized (muxerLock) {
            if (!muxerStarted) {
                if (isVideo) {
                    videoFrameDropped = true;
                }
                return;
            }
            buffer.position(bufferInfo.offset);
            buffer.limit(bufferInfo.offset + bufferInfo.size);
            try {
                mediaMuxer.writeSampleData(isVideo ? videoTrackIndex : audioTrackIndex, buffer, bufferInfo);
                if (isVideo) {
                    hasWrittenVideo = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "写入视频文件出错: " + e);
            }
        }
    }

    private void requestKeyFrame() {
        try {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            videoEncoder.setParameters(params);
        } catch (Exception e) {
            Log.e(TAG, "requestKeyFrame: " + e);
        }
    }

    /**
     * 截图：VirtualDisplay临时输出到ImageReader取一帧，再切回编码器
     * （Android 14起一个MediaProjection只能创建一个VirtualDisplay）
     */
    private void takeScreenShot(String path) {
        Bitmap bitmap = null;
        synchronized (screenShotLock) {
            if (!isRunning || virtualDisplay == null) {
                Log.e(TAG, "未在录屏，无法截图");
                return;
            }
            if (imageReader == null) {
                imageReader = ImageReader.newInstance(mInfo.getWidth(), mInfo.getHeight(),
                        PixelFormat.RGBA_8888, 2);
            }
            closeImage(imageReader.acquireLatestImage());//丢弃旧画面
            virtualDisplay.setSurface(imageReader.getSurface());
            try {
                long deadline = System.currentTimeMillis() + SCREEN_SHOT_WAIT_MS;
                while (bitmap == null && System.currentTimeMillis() < deadline) {
                    Image image = imageReader.acquireLatestImage();
                    if (image != null) {
                        bitmap = image2Bitmap(image);
                        closeImage(image);
                    } else {
                        Thread.sleep(30);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                Log.e(TAG, "截图出错: " + e);
            } finally {
                virtualDisplay.setSurface(inputSurface);
            }
        }
        if (bitmap != null && StFileUtil.getInstance().saveBitmap2File(bitmap, path)) {
            Log.e(TAG, "截图已保存：" + path);
        } else {
            Log.e(TAG, "截图失败：" + path);
        }
    }

    private static Bitmap image2Bitmap(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int pixelStride = plane.getPixelStride();
        int rowPadding = plane.getRowStride() - pixelStride * width;
        Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height,
                Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return rowPadding == 0 ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }

    private static void closeImage(Image image) {
        if (image != null) {
            image.close();
        }
    }

    private static void joinQuietly(Thread thread) {
        if (thread == null) {
            return;
        }
        try {
            thread.join(END_OF_STREAM_WAIT_MS * 2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void releaseAll() {
        isRunning = false;
        isPrepared = false;
        synchronized (screenShotLock) {
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception e) {
                // 未开始录音
            }
            audioRecord.release();
            audioRecord = null;
        }
        videoEncoder = releaseCodec(videoEncoder);
        audioEncoder = releaseCodec(audioEncoder);
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        synchronized (muxerLock) {
            if (mediaMuxer != null) {
                try {
                    if (muxerStarted) {
                        mediaMuxer.stop();
                        muxerFinished = true;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "mediaMuxer.stop: " + e);
                }
                mediaMuxer.release();
                mediaMuxer = null;
            }
            muxerStarted = false;
        }
        if (mInfo != null && mInfo.getMediaProjection() != null) {
            MediaProjection mediaProjection = mInfo.getMediaProjection();
            if (projectionCallback != null) {
                mediaProjection.unregisterCallback(projectionCallback);
                projectionCallback = null;
            }
            mediaProjection.stop();
        }
    }

    private static MediaCodec releaseCodec(MediaCodec codec) {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                // 未start
            }
            codec.release();
        }
        return null;
    }
}
