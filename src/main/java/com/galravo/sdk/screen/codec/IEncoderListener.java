package com.galravo.sdk.screen.codec;

/**
 * 录屏编码回调（在工作线程回调）
 */
public interface IEncoderListener {
    /**
     * 编码器准备完成，可以开始录制
     */
    void onEncoderReady();

    /**
     * 开始录制
     */
    void onEncoderStart();

    /**
     * 录制结束
     *
     * @param resultCode 0：视频文件已生成；其他：失败
     * @param errMsg     失败原因
     */
    void onEncoderEnd(int resultCode, String errMsg);
}
