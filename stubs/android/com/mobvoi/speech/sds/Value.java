/*
 * Plain stand-in for the Mobvoi SpeechSDS offline speech engine (出门问问离线语音引擎的简易替身)：
 * 它的 Java 接口和 native 库 libmobvoisds 都没有任何仓库提供，这个 JVM 上也无法运行。
 * 这里只有 AsrHelper 调用到的成员：初始化、取服务、设参数都会成功，但不做任何识别，不会回调识别结果。
 */
package com.mobvoi.speech.sds;

/**
 * 参数值
 */
public class Value {
    private final Object value;

    Value(Object value) {
        this.value = value;
    }

    public String asString() {
        return value == null ? "" : String.valueOf(value);
    }

    public int asInt() {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(asString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public StringVector asStrVec() {
        return value instanceof StringVector ? (StringVector) value : new StringVector();
    }
}
