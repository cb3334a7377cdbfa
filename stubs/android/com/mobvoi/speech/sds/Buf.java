/*
 * Plain stand-in for the Mobvoi SpeechSDS offline speech engine (出门问问离线语音引擎的简易替身)：
 * 它的 Java 接口和 native 库 libmobvoisds 都没有任何仓库提供，这个 JVM 上也无法运行。
 * 这里只有 AsrHelper 调用到的成员：初始化、取服务、设参数都会成功，但不做任何识别，不会回调识别结果。
 */
package com.mobvoi.speech.sds;

import java.nio.ByteBuffer;

/**
 * 音频数据（direct ByteBuffer + 长度）
 */
public class Buf {
    private final ByteBuffer buffer;
    private final int length;

    public Buf(ByteBuffer buffer, int length) {
        this.buffer = buffer;
        this.length = length;
    }
}
