/*
 * Plain stand-in for the Mobvoi SpeechSDS offline speech engine (出门问问离线语音引擎的简易替身)：
 * 它的 Java 接口和 native 库 libmobvoisds 都没有任何仓库提供，这个 JVM 上也无法运行。
 * 这里只有 AsrHelper 调用到的成员：初始化、取服务、设参数都会成功，但不做任何识别，不会回调识别结果。
 */
package com.mobvoi.speech.sds;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串列表
 */
public class StringVector {
    private final List<String> list = new ArrayList<>();

    public void add(String value) {
        list.add(value);
    }

    public int size() {
        return list.size();
    }

    public String get(int index) {
        return list.get(index);
    }
}
