/*
 * Plain stand-in for the TRTC SDK (TRTC SDK 的简易替身)：真实 SDK 的音视频引擎是 native 库，
 * 在这个 JVM 上无法加载。这里只有本应用调用到的成员。
 *
 * 替身的行为：
 * - enterRoom 后回调 onEnterRoom，约 1 秒后房间里的客户（B 端，userId 为 "customer_<roomId>"）进房，
 *   并有音视频；exitRoom 后回调 onExitRoom；
 * - sendCustomCmdMsg 发出的自定义消息由客户像客户 App 那样原样回传作为确认
 *   （AI 结果同步 AI_RESULT 与结束录制 STOP_RECORD 两类消息客户 App 不回传）；
 * - 设置了音频数据回调时，每 20 毫秒给出一帧静音：麦克风 16 kHz 单声道，
 *   客户在房间时另有客户的播放音频与混音后的播放音频（48 kHz 双声道）；
 * - 背景音乐按 MP3 第一帧的码率估算时长，到时回调 onBGMComplete；
 * - 不产生视频帧（摄像头是设备）。
 * 客户的操作由调用方触发：remoteUserTurnsPdfPage 翻页（PDF_PAGE 消息，沿用客户最近收到的消息编号），
 * remoteUserLeaves 离开房间。
 * 所有回调都投递到主线程 Looper。
 */
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * TRTC 主类（单例）
 */
public class TRTCCloud {
    private static final String REMOTE_USER_PREFIX = "customer_";
    private static final long ENTER_ROOM_COST = 300;          ///进房耗时
    private static final long REMOTE_USER_ENTER_DELAY = 1000; ///客户在本端进房后多久进房
    private static final long ECHO_DELAY = 300;               ///消息往返耗时
    private static final int AUDIO_FRAME_MS = 20;             ///一帧音频的时长
    private static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;
    private static final int MAX_CUSTOM_CMD_SIZE = 1000;

    private static final int[] MPEG1_LAYER3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_LAYER3_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    private static TRTCCloud sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener mListener;
    private TRTCCloudListener.TRTCAudioFrameListener mAudioFrameListener;
    private TXCloudVideoView mLocalPreviewView;
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();
    private boolean mInRoom;
    private boolean mLocalAudioStarted;
    private int mRoomId;
    private String mRemoteUserId;
    private int mRemoteSeq;
    private long mRemoteLastMsgId = -1;                         ///客户最近收到的消息编号
    private Runnable mBgmCompleteRunnable;

    private final Runnable mAudioFrameRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mInRoom) {
                return;
            }
            if (mAudioFrameListener != null) {
                if (mLocalAudioStarted) {
                    mAudioFrameListener.onCapturedAudioFrame(silentFrame(16000, 1));
                }
                if (mRemoteUserId != null) {
                    mAudioFrameListener.onPlayAudioFrame(silentFrame(48000, 2), mRemoteUserId);
                    mAudioFrameListener.onMixedPlayAudioFrame(silentFrame(48000, 2));
                }
            }
            mMainHandler.postDelayed(this, AUDIO_FRAME_MS);
        }
    };

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void setAudioFrameListener(TRTCCloudListener.TRTCAudioFrameListener listener) {
        mAudioFrameListener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        if (params == null || TextUtils.isEmpty(params.userId) || params.roomId <= 0) {
            mMainHandler.post(() -> {
                if (mListener != null) {
                    mListener.onError(ERR_ENTER_ROOM_PARAM_NULL, "进房参数不完整", null);
                }
            });
            return;
        }
        mInRoom = true;
        mRoomId = params.roomId;
        mMainHandler.postDelayed(() -> {
            if (mListener != null) {
                mListener.onEnterRoom(ENTER_ROOM_COST);
            }
            mAudioFrameRunnable.run();
        }, ENTER_ROOM_COST);
        mMainHandler.postDelayed(this::remoteUserEnter, ENTER_ROOM_COST + REMOTE_USER_ENTER_DELAY);
    }

    public void exitRoom() {
        mMainHandler.removeCallbacksAndMessages(null);
        boolean wasInRoom = mInRoom;
        mInRoom = false;
        mLocalAudioStarted = false;
        mRemoteUserId = null;
        mRemoteViews.clear();
        if (wasInRoom) {
            mMainHandler.post(() -> {
                if (mListener != null) {
                    mListener.onExitRoom(0);
                }
            });
        }
    }

    /**
     * 客户（B 端）进房，打开音视频
     */
    private void remoteUserEnter() {
        if (!mInRoom) {
            return;
        }
        mRemoteUserId = REMOTE_USER_PREFIX + mRoomId;
        if (mListener != null) {
            mListener.onRemoteUserEnterRoom(mRemoteUserId);
            mListener.onUserAudioAvailable(mRemoteUserId, true);
            mListener.onUserVideoAvailable(mRemoteUserId, true);
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mLocalPreviewView = view;
    }

    public void stopLocalPreview() {
        mLocalPreviewView = null;
    }

    public void startLocalAudio() {
        mLocalAudioStarted = true;
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        mRemoteViews.put(userId + "_" + streamType, view);
    }

    public void stopRemoteView(String userId, int streamType) {
        mRemoteViews.remove(userId + "_" + streamType);
    }

    /**
     * 替身不产生视频帧，只接受设置
     */
    public int setLocalVideoRenderListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        return 0;
    }

    /**
     * 替身不产生视频帧，只接受设置
     */
    public int setRemoteVideoRenderListener(String userId, int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        return 0;
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
    }

    public void setSystemVolumeType(int type) {
    }

    public void setAudioRoute(int route) {
    }

    public void enableAudioEarMonitoring(boolean enable) {
    }

    /**
     * 替身不编码视频，水印无处可加，只接受设置
     */
    public void setWatermark(Bitmap image, int streamType, float x, float y, float width) {
    }

    /**
     * 截图：把画面控件当前的内容画进 Bitmap（userId 为 null 表示本地画面），没有画面时回调 null
     */
    public void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener listener) {
        TXCloudVideoView view = userId == null ? mLocalPreviewView : mRemoteViews.get(userId + "_" + streamType);
        Bitmap bitmap = null;
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }
        Bitmap result = bitmap;
        mMainHandler.post(() -> {
            if (listener != null) {
                listener.onSnapshotComplete(result);
            }
        });
    }

    /**
     * 发送自定义消息：在房间里才能发，cmdID 为 1~10，长度不超过 1KB
     */
    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        if (!mInRoom || data == null || data.length > MAX_CUSTOM_CMD_SIZE || cmdID < 1 || cmdID > 10) {
            return false;
        }
        String remoteUserId = mRemoteUserId;
        if (remoteUserId != null) {
            mRemoteLastMsgId = parse(data).optLong("id", mRemoteLastMsgId);
            if (isAcknowledgedByCustomer(data)) {
                sendFromRemoteUser(cmdID, data.clone(), ECHO_DELAY);
            }
        }
        return true;
    }

    private void sendFromRemoteUser(int cmdID, byte[] data, long delay) {
        String remoteUserId = mRemoteUserId;
        mMainHandler.postDelayed(() -> {
            if (mInRoom && mListener != null && remoteUserId.equals(mRemoteUserId)) {
                mListener.onRecvCustomCmdMsg(remoteUserId, cmdID, ++mRemoteSeq, data);
            }
        }, delay);
    }

    /**
     * 客户翻到 PDF 的第 page 页（从 0 开始）：发出 PDF_PAGE 消息，消息编号沿用客户最近收到的消息
     */
    public void remoteUserTurnsPdfPage(int page) {
        if (mInRoom && mRemoteUserId != null) {
            String msg = "{\"id\":" + mRemoteLastMsgId + ",\"type\":\"PDF_PAGE\",\"page\":" + page + "}";
            sendFromRemoteUser(1, msg.getBytes(StandardCharsets.UTF_8), 0);
        }
    }

    /**
     * 客户离开房间
     */
    public void remoteUserLeaves() {
        String remoteUserId = mRemoteUserId;
        if (mInRoom && remoteUserId != null) {
            mRemoteUserId = null;
            mRemoteViews.keySet().removeIf(key -> key.startsWith(remoteUserId + "_"));
            mMainHandler.post(() -> {
                if (mListener != null) {
                    mListener.onRemoteUserLeaveRoom(remoteUserId, 0);
                }
            });
        }
    }

    /**
     * 客户 App 的做法：收到的消息原样回传作为确认，AI 结果同步与结束录制两类消息不回传
     */
    private static boolean isAcknowledgedByCustomer(byte[] data) {
        String type = parse(data).optString("type", null);
        return type != null && !"AI_RESULT".equals(type) && !"STOP_RECORD".equals(type);
    }

    private static JSONObject parse(byte[] data) {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public interface BGMNotify {
        void onBGMStart(int errCode);

        void onBGMProgress(long progress, long duration);

        void onBGMComplete(int errCode);
    }

    /**
     * 播放背景音乐（新的一首会停掉上一首，上一首不再回调完成）
     */
    public void playBGM(String path, BGMNotify notify) {
        if (mBgmCompleteRunnable != null) {
            mMainHandler.removeCallbacks(mBgmCompleteRunnable);
            mBgmCompleteRunnable = null;
        }
        File file = path == null ? null : new File(path);
        int errCode = file != null && file.isFile() ? 0 : -1;
        long duration = errCode == 0 ? estimateMp3Duration(file) : 0;
        mMainHandler.post(() -> notify.onBGMStart(errCode));
        mBgmCompleteRunnable = () -> {
            mBgmCompleteRunnable = null;
            if (errCode == 0) {
                notify.onBGMProgress(duration, duration);
            }
            notify.onBGMComplete(errCode);
        };
        mMainHandler.postDelayed(mBgmCompleteRunnable, duration);
    }

    public void setBGMVolume(int volume) {
    }

    public void setMicVolumeOnMixing(int volume) {
    }

    /**
     * 替身不录通话音频，只检查文件后缀：0 成功，-3 后缀不支持
     */
    public int startAudioRecording(TRTCCloudDef.TRTCAudioRecordingParams params) {
        String path = params == null || params.filePath == null ? "" : params.filePath.toLowerCase();
        return path.endsWith(".wav") || path.endsWith(".aac") || path.endsWith(".m4a") ? 0 : -3;
    }

    public void stopAudioRecording() {
    }

    private static TRTCCloudDef.TRTCAudioFrame silentFrame(int sampleRate, int channel) {
        TRTCCloudDef.TRTCAudioFrame frame = new TRTCCloudDef.TRTCAudioFrame();
        frame.sampleRate = sampleRate;
        frame.channel = channel;
        frame.data = new byte[sampleRate / 1000 * AUDIO_FRAME_MS * channel * 2];
        frame.timestamp = SystemClock.uptimeMillis();
        return frame;
    }

    /**
     * 按 MP3 第一帧的码率估算时长（毫秒），认不出时按 32 kbit/s 计
     */
    private static long estimateMp3Duration(File file) {
        long offset = 0;
        int kbps = 32;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[10];
            if (raf.read(head) == 10 && head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
                offset = 10 + ((head[6] & 0x7f) << 21 | (head[7] & 0x7f) << 14 | (head[8] & 0x7f) << 7 | (head[9] & 0x7f));
            }
            raf.seek(offset);
            byte[] frame = new byte[4];
            if (raf.read(frame) == 4 && (frame[0] & 0xff) == 0xff && (frame[1] & 0xe0) == 0xe0) {
                int index = (frame[2] >> 4) & 0x0f;
                if (index > 0 && index < 15) {
                    kbps = ((frame[1] & 0x18) == 0x18 ? MPEG1_LAYER3_KBPS : MPEG2_LAYER3_KBPS)[index];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Math.max(0, (file.length() - offset) * 8 / kbps);
    }
}
