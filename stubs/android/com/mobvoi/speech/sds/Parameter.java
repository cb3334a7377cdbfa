/*
 * Plain stand-in for the Mobvoi SpeechSDS offline speech engine (出门问问离线语音引擎的简易替身)：
 * 它的 Java 接口和 native 库 libmobvoisds 都没有任何仓库提供，这个 JVM 上也无法运行。
 * 这里只有 AsrHelper 调用到的成员：初始化、取服务、设参数都会成功，但不做任何识别，不会回调识别结果。
 */
package com.mobvoi.speech.sds;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次调用的意图（如MOBVOI_SDS_START）及其参数
 */
public class Parameter {
    private final String intent;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public Parameter(String intent) {
        this.intent = intent;
    }

    String getIntent() {
        return intent;
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public void setParam(String key, boolean value) {
        params.put(key, value);
    }

    public void setParam(String key, StringVector value) {
        params.put(key, value);
    }

    public void setParam(String key, CallBackBase value) {
        params.put(key, value);
    }

    public void setParam(String key, Buf value) {
        params.put(key, value);
    }

    public boolean hasParam(String key) {
        return params.containsKey(key);
    }

    /**
     * 取参数值，没有该参数时返回空值
     */
    public Value getParam(String key) {
        return new Value(params.get(key));
    }
}
