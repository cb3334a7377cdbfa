/*
 * Plain stand-in for the Mobvoi SpeechSDS offline speech engine (出门问问离线语音引擎的简易替身)：
 * 它的 Java 接口和 native 库 libmobvoisds 都没有任何仓库提供，这个 JVM 上也无法运行。
 * 这里只有 AsrHelper 调用到的成员：初始化、取服务、设参数都会成功，但不做任何识别，不会回调识别结果。
 */
package com.mobvoi.speech.sds;

/**
 * 引擎服务（如离线识别MOBVOI_SDS_OFFLINE_ASR）
 * 接受所有调用（设参数、建模、开始/停止、喂音频），喂入的音频被丢弃，不产生识别结果，也不回调
 */
public class Service {
    Service() {
    }

    public Parameter invoke(Parameter param) {
        return new Parameter(param.getIntent());
    }
}
