/*
 * Wraps a TRTC room session for one Android client: initRemoteVideoRoom builds the SDK parameters
 * and managers, enterRoom and exitRoom drive the room, and onDestroy releases the managers. SDK
 * callbacks arrive through the implemented listener interfaces and are either applied to the video
 * layout and remote-user manager or forwarded to an IRemoteVideoRoomListener. When isAClient is
 * set, an audio-frame listener feeds captured and played PCM into PcmToAacProcessor objects and
 * mixed playback audio into an AudioResampleProcessor whose output goes to audioAsrProcessor, but
 * only between startRecord and stopRecord. initRemoteVideoRoom must come first, because enterRoom,
 * playBGM, sendCustomMsg and the snapshot and watermark methods dereference objects it creates.
 */
package com.galravo.rtc.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.TextureView;

import com.galreza.ffmpeg.resample.AudioResampleProcessor;
import com.galreza.ffmpeg.resample.IAudioResampleListener;
import com.galravo.rtc.IVideoRenderListener;
import com.galravo.rtc.asr.AudioAsrProcessor;
import com.galravo.rtc.customcapture.TestRenderVideoFrame;
import com.galravo.rtc.customcapture.TestSendCustomData;
import com.galravo.rtc.entity.RemoteRoomInfo;
import com.galravo.rtc.listener.IRemoteVideoRoomListener;
import com.galravo.rtc.sdkadapter.ConfigHelper;
import com.galravo.rtc.sdkadapter.TRTCCloudManager;
import com.galravo.rtc.sdkadapter.TRTCCloudManagerListener;
import com.galravo.rtc.sdkadapter.bgm.TRTCBgmManager;
import com.galravo.rtc.sdkadapter.feature.AudioConfig;
import com.galravo.rtc.sdkadapter.feature.VideoConfig;
import com.galravo.rtc.sdkadapter.remoteuser.RemoteUserConfigHelper;
import com.galravo.rtc.sdkadapter.remoteuser.TRTCRemoteUserManager;
import com.galravo.rtc.widget.videolayout.TRTCVideoLayoutManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 远程客户端管理类
 */

public class RemoteVideoRoomManager implements TRTCCloudManagerListener, TRTCCloudManager.IView,
    TRTCRemoteUserManager.IView {
  private TRTCVideoLayoutManager mTRTCVideoLayout;        ///控制视频控件显示层级
  private TRTCCloud mTRTCCloud;                           ///SDK 对象
  private TRTCRemoteUserManager mTRTCRemoteUserManager;   ///远端多个用户画面的管理类
  private TRTCBgmManager mBgmManager;                     ///背景音乐管理类
  private TRTCCloudManager mTRTCCloudManager;
  private TRTCCloudDef.TRTCParams mTRTCParams;            ///初始化 SDK 的参数
  private Context mContext;
  private IRemoteVideoRoomListener mRemoteVideoRoomListener;

  /**
   * Set by onVideoChange to the last remote user whose video became available; nothing here clears
   * it when that user leaves.
   */
  private String mMainUserId = "";
  private int sdkAppId = 0;                                   ///替换为实际的 SDKAppID
  private boolean mIsCustomCaptureAndRender = false;
  private boolean mReceivedVideo = true;                      ///是否接收所有远端用户视频
  private boolean mReceivedAudio = true;                      ///是否接收所有远端用户音频
  private int mVolumeType = 0;                                ///系统音量类型
  private boolean mIsAudioHandFreeMode = true;                ///是否开启免提模式
  private int mAppScene;

  /**
   * Fixed at initRemoteVideoRoom; only when true are the audio-frame listener, the resample
   * processor and audioAsrProcessor set up, and only then do stopRecord, exitRoom and onDestroy
   * release the audio processors.
   */
  private boolean isAClient;

  private IVideoRenderListener mVideoRenderListener;

  private TestSendCustomData mCustomCapture;
  private TestRenderVideoFrame mCustomRender;

  /**
   * Created by startRecord and nulled by stopRecord, exitRoom or onDestroy; the audio callbacks
   * copy the field into a local before use because they run on an SDK audio thread.
   */
  private PcmToAacProcessor capturedAudioProcessor;
  private PcmToAacProcessor playAudioProcessor;
  /**
   * Gate for every audio-frame callback: frames reach a processor only while this is true and that
   * processor field is non-null.
   */
  private boolean isTakingVideo;

  /**
   * Created in initTRTCSDK and again in startRecord when a previous stopRecord has nulled it; a
   * non-null value is what startRecord uses to decide that no restart is needed.
   */
  private AudioResampleProcessor audioResampleProcessor;
  private AudioAsrProcessor audioAsrProcessor;

  /**
   * Must run after mContext, isAClient and the layout are set, since it reads them; the order
   * below matters because mTRTCRemoteUserManager and mBgmManager are built from the mTRTCCloud and
   * mTRTCParams created first.
   */
  private void initTRTCSDK(RemoteRoomInfo remoteRoomInfo) {
    mTRTCParams = new TRTCCloudDef.TRTCParams(sdkAppId, remoteRoomInfo.getUserId(), remoteRoomInfo.getUserSig(),
        remoteRoomInfo.getRoomId(), remoteRoomInfo.getPrivateMapKey(), "");
    mTRTCCloud = TRTCCloud.sharedInstance(mContext);
    mTRTCCloudManager = new TRTCCloudManager(mContext, mTRTCCloud, mTRTCParams, mAppScene);
    mTRTCCloudManager.setViewListener(this);
    mTRTCCloudManager.setTRTCListener(this);

    // The resampler must exist before the frame listener is registered, so mixed playback frames
    // have a target as soon as recording starts.
    if (isAClient) {
      //混音后的播放音频经重采样后送入语音识别
      startAudioResampleThread();
      startAsrThread();

      mTRTCCloudManager.setAudioFrameListener(new TRTCCloudListener.TRTCAudioFrameListener() {
        @Override
        public void onCapturedAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
          PcmToAacProcessor processor = capturedAudioProcessor;//音频线程回调，stopRecord 可能同时在主线程把字段置空
          if (isTakingVideo && processor != null) {
            // clone gives the processor its own array instead of the frame object's buffer.
            byte[] data = trtcAudioFrame.data.clone();
            processor.setData(data);
          }
        }

        @Override
        public void onMixedPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
          // Same local-copy pattern as the captured-audio callback, so a concurrent null
          // assignment in stopRecord cannot cause a null dereference between the check and the
          // call.
          AudioResampleProcessor processor = audioResampleProcessor;
          if (isTakingVideo && processor != null) {
            byte[] data = trtcAudioFrame.data.clone();
            processor.setData(data);
          }
        }

        @Override
        public void onPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame, String userId) {
          // Receives per-user playback frames; userId is ignored, so frames from every remote user
          // go into the single playAudioProcessor.
          PcmToAacProcessor processor = playAudioProcessor;
          if (isTakingVideo && processor != null) {
            byte[] data = trtcAudioFrame.data.clone();
            processor.setData(data);
          }
        }
      });
    }

    /// 本地视频帧（I420 字节数组）转发给 IVideoRenderListener
    mTRTCCloud.setLocalVideoRenderListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY, new TRTCCloudListener.TRTCVideoRenderListener() {
          @Override
          public void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
            // The listener field is read on each frame, so setVideoRenderListener can be called
            // before or after init and takes effect on the next frame.
            if (mVideoRenderListener != null) {
              mVideoRenderListener.onRenderVideoFrame(userId, streamType,
                  frame.data, frame.width, frame.height);
            }
          }
        });

    // Called after the view and TRTC listeners are attached so the manager's setup is reported
    // through this object.
    mTRTCCloudManager.initTRTCManager(mIsCustomCaptureAndRender, mReceivedAudio, mReceivedVideo);
    mTRTCCloudManager.setSystemVolumeType(mVolumeType);
    mTRTCCloudManager.enableAudioHandFree(mIsAudioHandFreeMode);
    mTRTCRemoteUserManager = new TRTCRemoteUserManager(mTRTCCloud, this, mIsCustomCaptureAndRender);
    // The local user is passed as the mix user, so cloud mixing is keyed to this client's own
    // stream.
    mTRTCRemoteUserManager.setMixUserId(mTRTCParams.userId);

    mBgmManager = new TRTCBgmManager(mTRTCCloud, mTRTCParams);
  }

  private void initViews() {
    // Clears the shared per-user config singleton, so settings left from an earlier room do not
    // carry into this one.
    RemoteUserConfigHelper.getInstance().clear();
    mTRTCVideoLayout.setMySelfUserId(mTRTCParams.userId);
  }

  /**
   * Shared by the main-stream and sub-stream availability callbacks. On show, a view is found or
   * allocated and bound; if allocation returns null the user is not bound. On hide, the sub-stream
   * view is recycled but a main-stream view is kept and only marked off. For example, user u1
   * turning off BIG calls remoteUserVideoUnavailable and updateVideoStatus(u1, false); turning off
   * SUB recycles the view and skips updateVideoStatus. Mixing parameters are refreshed after every
   * change.
   */
  private void onVideoChange(String userId, int streamType, boolean show) {
    if (show) {
      TXCloudVideoView videoView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
      if (videoView == null) {
        videoView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType);
      }

      if (videoView != null) {
        // The render listener passed is the value current at this moment; a later
        // setVideoRenderListener call does not change what was passed here.
        mTRTCRemoteUserManager.remoteUserVideoAvailable(userId, streamType, videoView, mVideoRenderListener);
      }
      //记录最近一次开启视频的远端成员
      if (!userId.equals(mMainUserId)) {
        mMainUserId = userId;
      }
    } else {
      mTRTCRemoteUserManager.remoteUserVideoUnavailable(userId, streamType);
      if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
        mTRTCVideoLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
      }
    }

    // Only the main stream drives the tile's on/off status; sub-stream changes leave the tile
    // status alone.
    if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
      mTRTCVideoLayout.updateVideoStatus(userId, show);
    }

    mTRTCRemoteUserManager.updateCloudMixtureParams();
  }

  private void startAsrThread() {
    // Only fetches the shared instance; the resample callback forwards data to it only while this
    // field is non-null.
    audioAsrProcessor = AudioAsrProcessor.getInstance();
  }

  private void startAudioResampleThread() {
    // Resampled PCM is pushed straight to audioAsrProcessor; after stopRecord nulls that field,
    // any late output is dropped instead of failing.
    audioResampleProcessor = new AudioResampleProcessor().setListener(new IAudioResampleListener() {
      @Override
      public void resampledAudioCallback(byte[] pcm) {
        if (audioAsrProcessor != null) {
          audioAsrProcessor.setData(pcm);
        }
      }
    });
    audioResampleProcessor.start();
  }

  /**
   * Always allocates the local main-stream view first; with SDK capture the view is handed to the
   * manager, otherwise a TextureView is added to it for the custom renderer.
   */
  private void startLocalPreview() {
    TXCloudVideoView videoView = mTRTCVideoLayout.allocCloudVideoView(mTRTCParams.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    if (!mIsCustomCaptureAndRender) {
      mTRTCCloudManager.setLocalPreviewView(videoView);
      mTRTCCloudManager.startLocalPreview();
    } else {
      if (mCustomCapture != null) {
        mCustomCapture.start();
      }
      mTRTCCloudManager.setLocalVideoRenderListener(mCustomRender);
      if (mCustomRender != null) {
        TextureView textureView = new TextureView(mContext);
        videoView.addVideoView(textureView);
        mCustomRender.start(textureView);
      }
    }
  }

  private void stopLocalPreview() {
    // The else branch also runs when the manager is null, where the null checks on the custom
    // capture and render objects decide what is stopped.
    if (!mIsCustomCaptureAndRender && mTRTCCloudManager != null) {
      mTRTCCloudManager.stopLocalPreview();
    } else {
      if (mCustomCapture != null) {
        mCustomCapture.stop();
      }
      if (mCustomRender != null) {
        mCustomRender.stop();
      }
    }

    // The local main-stream view is recycled in both modes, matching the allocation in
    // startLocalPreview.
    if (mTRTCVideoLayout != null) {
      mTRTCVideoLayout.recyclerCloudViewView(mTRTCParams.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }
  }

  /**
   * Anchors start preview and local audio before entering so their stream is ready at entry; any
   * other role enters with video, publishing and audio disabled in the shared config. Ear
   * monitoring is applied from the config in both cases.
   */
  public void enterRoom() {
    VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
    AudioConfig audioConfig = ConfigHelper.getInstance().getAudioConfig();
    mTRTCCloudManager.setSystemVolumeType(mVolumeType);
    if (mTRTCParams.role == TRTCCloudDef.TRTCRoleAnchor) {
      //进房成为主播
      startLocalPreview();

      videoConfig.setEnableVideo(true);
      videoConfig.setPublishVideo(true);

      mTRTCCloudManager.startLocalAudio();
      audioConfig.setEnableAudio(true);
    } else {
      //非主播进房不开启上行视频和上行音频
      videoConfig.setEnableVideo(false);
      audioConfig.setEnableAudio(false);
      videoConfig.setPublishVideo(false);
    }

    mTRTCCloudManager.enableEarMonitoring(audioConfig.isEnableEarMonitoring());
    mTRTCCloudManager.enterRoom();
  }

  /**
   * Stops the audio pipeline and the local preview, then leaves the room last; isTakingVideo is
   * not reset here, but the nulled processors keep the audio callbacks from passing on data.
   */
  public void exitRoom() {
    if (isAClient && audioAsrProcessor != null) {
      audioAsrProcessor.stopRecord();
      audioAsrProcessor = null;
    }

    if (isAClient && audioResampleProcessor != null) {
      audioResampleProcessor.stopResample();
      audioResampleProcessor = null;
    }

    if (isAClient && capturedAudioProcessor != null) {
      capturedAudioProcessor.stop();
      capturedAudioProcessor = null;
    }

    if (isAClient && playAudioProcessor != null) {
      playAudioProcessor.stop();
      playAudioProcessor = null;
    }

    stopLocalPreview();
    ConfigHelper.getInstance().getAudioConfig().setRecording(false);

    if (mTRTCCloudManager != null) {
      mTRTCCloudManager.exitRoom();
    }
  }

  /**
   * Find-or-allocate lookup used by the remote-user manager; the result can be null when
   * allocation yields no view.
   */
  @Override
  public TXCloudVideoView getRemoteUserViewById(String userId, int streamType) {
    TXCloudVideoView videoView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
    if (videoView == null) {
      videoView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType);
    }
    return videoView;
  }

  /**
   * Fields are assigned before initTRTCSDK because it reads mContext and isAClient, and initViews
   * runs after it because it reads mTRTCParams.
   */
  public void initRemoteVideoRoom(Context context, boolean isAClient, RemoteRoomInfo remoteRoomInfo,
                                  TRTCVideoLayoutManager videoLayout,
                                  IRemoteVideoRoomListener remoteVideoRoomListener) {
    mContext = context;
    mTRTCVideoLayout = videoLayout;
    mRemoteVideoRoomListener = remoteVideoRoomListener;
    this.isAClient = isAClient;

    VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
    // Resets the shared video config's mix flag before the managers are built.
    videoConfig.setCurIsMix(false);

    initTRTCSDK(remoteRoomInfo);
    initViews();
  }

  public boolean isTakingVideo() {
    return isTakingVideo;
  }

  /**
   * Destroys the SDK-side managers before stopping the audio processors; it does not call exitRoom
   * itself.
   */
  public void onDestroy() {
    if (mTRTCCloudManager != null) {
      mTRTCCloudManager.destroy();
    }

    if (mTRTCRemoteUserManager != null) {
      mTRTCRemoteUserManager.destroy();
    }

    if (isAClient && audioAsrProcessor != null) {
      audioAsrProcessor.stopRecord();
      audioAsrProcessor = null;
    }

    if (isAClient && audioResampleProcessor != null) {
      audioResampleProcessor.stopResample();
      audioResampleProcessor = null;
    }

    if (isAClient && capturedAudioProcessor != null) {
      capturedAudioProcessor.stop();
      capturedAudioProcessor = null;
    }

    if (isAClient && playAudioProcessor != null) {
      playAudioProcessor.stop();
      playAudioProcessor = null;
    }
  }

  @Override
  public void onDisConnectOtherRoom(int errCode, String errMsg) {
    // Any cross-room session ends on disconnect, so the shared connection config is reset whatever
    // the error code.
    ConfigHelper.getInstance().getPkConfig().reset();
  }

  @Override
  public void onEnterRoom(long result) {
    if (mRemoteVideoRoomListener != null) {
      mRemoteVideoRoomListener.onEnterRoom(result);
    }
  }

  /**
   * SDK 错误回调，转发给监听者。
   *
   * @param errorCode    错误码
   * @param errorMessage 错误信息
   * @param extraInfo    扩展信息字段
   */
  @Override
  public void onError(int errorCode, String errorMessage, Bundle extraInfo) {
    if (mRemoteVideoRoomListener != null) {
      // extraInfo is not forwarded; the listener receives only the code and message.
      mRemoteVideoRoomListener.onError(errorCode, errorMessage);
    }
  }

  @Override
  public void onExitRoom(int reason) {
    if (mRemoteVideoRoomListener != null) {
      mRemoteVideoRoomListener.onExitRoom(reason);
    }
  }

  /**
   * Local mute changes need no handling here.
   */
  @Override
  public void onMuteLocalAudio(boolean mute) {
  }

  @Override
  public void onMuteLocalVideo(boolean mute) {
  }

  @Override
  public void onAudioEffectFinished(int effectId, int code) {
  }

  @Override
  public void onAudioVolumeEvaluationChange(boolean enabled) {
  }

  @Override
  public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
  }

  @Override
  public void onSnapshotLocalView(Bitmap bmp) {
    if (mRemoteVideoRoomListener != null) {
      mRemoteVideoRoomListener.onSnapshotLocalView(bmp);
    }
  }

  @Override
  public void onSnapshotRemoteView(Bitmap bmp) {
    if (mRemoteVideoRoomListener != null) {
      mRemoteVideoRoomListener.onSnapshotRemoteView(bmp);
    }
  }

  @Override
  public void onStartLinkMic() {

  }

  @Override
  public void onStatistics(TRTCStatistics statistics) {
  }

  @Override
  public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
    ///1.自己的网络状况
    mTRTCVideoLayout.updateNetworkQuality(localQuality.userId, localQuality.quality);

    ///2.其他人的网络状况
    for (TRTCCloudDef.TRTCQuality remoteTrtcQuality : remoteQuality) {
      mTRTCVideoLayout.updateNetworkQuality(remoteTrtcQuality.userId, remoteTrtcQuality.quality);
    }
  }

  @Override
  public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    // Null or empty payloads are dropped; other bytes are decoded as UTF-8 before being forwarded,
    // so non-text payloads reach the listener as decoded text.
    if (message != null && message.length > 0) {
      String text = new String(message, StandardCharsets.UTF_8);
      if (mRemoteVideoRoomListener != null) {
        mRemoteVideoRoomListener.onRecvCustomCmdMsg(userId, cmdID, seq, text);
      }
    }
  }

  @Override
  public void onRecvSEIMsg(String userId, byte[] bytes) {
    // Same null, empty and UTF-8 handling as custom command messages.
    if (bytes != null && bytes.length > 0) {
      String text = new String(bytes, StandardCharsets.UTF_8);
      if (mRemoteVideoRoomListener != null) {
        mRemoteVideoRoomListener.onRecvSEIMsg(userId, text);
      }
    }
  }

  @Override
  public void onRemoteViewStatusUpdate(String userId, boolean enable) {
    mTRTCVideoLayout.updateVideoStatus(userId, enable);
  }

  /**
   * Audio availability does not change any view or state here.
   */
  @Override
  public void onUserAudioAvailable(String userId, boolean available) {
  }

  @Override
  public void onUserEnter(String userId) {
    if (mRemoteVideoRoomListener != null) {
      mRemoteVideoRoomListener.onUserEnter(userId);
    }
  }

  @Override
  public void onUserExit(String userId, int reason) {
    // The user is removed before both stream views are recycled, whether or not either was
    // allocated, and mixing is recalculated before the listener hears of the exit.
    mTRTCRemoteUserManager.removeRemoteUser(userId);
    mTRTCVideoLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    mTRTCVideoLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
    mTRTCRemoteUserManager.updateCloudMixtureParams();

    if (mRemoteVideoRoomListener != null) {
      mRemoteVideoRoomListener.onUserExit(userId, reason);
    }
  }

  @Override
  public void onUserSubStreamAvailable(String userId, boolean available) {
    onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, available);
  }

  @Override
  public void onUserVideoAvailable(String userId, boolean available) {
    onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, available);
  }

  @Override
  public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
  }

  @Override
  public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
  }

  /**
   * Only completion is reported, and the listener runs whatever errCode the completion carries;
   * listener must be non-null or completion will throw.
   */
  public void playBGM(String musicPath, OnCompletionListener listener) {
    mBgmManager.playBGM(musicPath, 1, 100, 100, new TRTCCloud.BGMNotify() {
      @Override
      public void onBGMStart(int errCode) {

      }

      @Override
      public void onBGMProgress(long progress, long duration) {

      }

      @Override
      public void onBGMComplete(int errCode) {
        listener.onCompletion();
      }
    });
  }

  /**
   * Restarts the resample and audioAsrProcessor path only when a previous stopRecord nulled it.
   * isTakingVideo is set before the processors exist, so frames arriving in between are dropped by
   * the null checks. Captured audio is recorded at 16000 Hz mono and playback at 48000 Hz stereo.
   * When isAClient is false the processors are still created, but no frame listener was
   * registered, so they receive no data.
   */
  public void startRecord(String micPath, String playPath) {
    if (isAClient && audioResampleProcessor == null) {
      //上次 stopRecord 停掉了重采样与语音识别送数线程，重新启动
      startAudioResampleThread();
      startAsrThread();
    }
    isTakingVideo = true;
    int captureSampleRate = 16000;
    int captureChannels = 1;
    capturedAudioProcessor = new PcmToAacProcessor(micPath, captureSampleRate, captureChannels);

    int playSampleRate = 48000;
    int playChannels = 2;
    playAudioProcessor = new PcmToAacProcessor(playPath, playSampleRate, playChannels);
  }

  public int startRecordAudio(String path) {
    TRTCCloudDef.TRTCAudioRecordingParams params = new TRTCCloudDef.TRTCAudioRecordingParams();
    params.filePath = path;
    // Returns the SDK's result code unchanged; this recording path is separate from the
    // PcmToAacProcessor recording.
    return mTRTCCloud.startAudioRecording(params);
  }

  /**
   * audioAsrProcessor is stopped before the resampler that feeds it; isTakingVideo is cleared
   * last, after the processors are already nulled.
   */
  public void stopRecord() {
    if (isAClient && audioAsrProcessor != null) {
      audioAsrProcessor.stopRecord();
      audioAsrProcessor = null;
    }

    if (isAClient && audioResampleProcessor != null) {
      audioResampleProcessor.stopResample();
      audioResampleProcessor = null;
    }

    if (isAClient && capturedAudioProcessor != null) {
      capturedAudioProcessor.stop();
      capturedAudioProcessor = null;
    }

    if (isAClient && playAudioProcessor != null) {
      playAudioProcessor.stop();
      playAudioProcessor = null;
    }
    isTakingVideo = false;
  }

  public void stopRecordAudio() {
    mTRTCCloud.stopAudioRecording();
  }

  public void switchBigToRemote() {

  }

  public boolean sendCustomMsg(String message) {
    // Returns the manager's send result; fails with a null dereference if called before
    // initRemoteVideoRoom.
    return mTRTCCloudManager.sendCustomMsg(message);
  }

  public void setVideoRenderListener(IVideoRenderListener videoRenderListener) {
    mVideoRenderListener = videoRenderListener;
  }

  public void setWatermark(Bitmap watermark) {
    mTRTCCloudManager.setWatermark(watermark);
  }

  public void snapshotLocalView() {
    mTRTCCloudManager.snapshotLocalView();
  }

  /**
   * 背景音乐播放完成回调
   */
  @FunctionalInterface
  public interface OnCompletionListener {
    void onCompletion();
  }
}
