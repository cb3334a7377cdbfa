package com.galravo.rtc.sdkadapter.bgm;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

/**
 * 背景音乐：把本地音频文件混入上行音频，对端能听到
 */
public class TRTCBgmManager {
    private TRTCCloud mTRTCCloud;
    private TRTCCloudDef.TRTCParams mTRTCParams;

    public TRTCBgmManager(TRTCCloud trtcCloud, TRTCCloudDef.TRTCParams trtcParams) {
        mTRTCCloud = trtcCloud;
        mTRTCParams = trtcParams;
    }

    /**
     * 播放背景音乐
     *
     * @param path      文件路径
     * @param loopTimes 播放次数（至少 1 次），全部播完才回调 onBGMComplete
     * @param bgmVol    背景音乐音量 0~100
     * @param micVol    麦克风音量 0~100
     * @param notify    播放回调
     */
    public void playBGM(String path, int loopTimes, int bgmVol, int micVol, TRTCCloud.BGMNotify notify) {
        mTRTCCloud.setBGMVolume(bgmVol);
        mTRTCCloud.setMicVolumeOnMixing(micVol);
        playBGM(path, Math.max(loopTimes, 1), notify);
    }

    private void playBGM(String path, int remainingTimes, TRTCCloud.BGMNotify notify) {
        mTRTCCloud.playBGM(path, new TRTCCloud.BGMNotify() {
            @Override
            public void onBGMStart(int errCode) {
                if (notify != null) {
                    notify.onBGMStart(errCode);
                }
            }

            @Override
            public void onBGMProgress(long progress, long duration) {
                if (notify != null) {
                    notify.onBGMProgress(progress, duration);
                }
            }

            @Override
            public void onBGMComplete(int errCode) {
                if (errCode == 0 && remainingTimes > 1) {
                    playBGM(path, remainingTimes - 1, notify);
                } else if (notify != null) {
                    notify.onBGMComplete(errCode);
                }
            }
        });
    }
}
