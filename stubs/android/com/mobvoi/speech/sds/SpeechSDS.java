/*
 * Plain stand-in for the Mobvoi SpeechSDS offline speech engine (出门问问离线语音引擎的简易替身)：
 * 它的 Java 接口和 native 库 libmobvoisds 都没有任何仓库提供，这个 JVM 上也无法运行。
 * 这里只有 AsrHelper 调用到的成员：初始化、取服务、设参数都会成功，但不做任何识别，不会回调识别结果。
 */
package com.mobvoi.speech.sds;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 引擎入口
 */
public class SpeechSDS {
    private static final String OFFLINE_ASR = "MOBVOI_SDS_OFFLINE_ASR";

    private final Map<String, Service> services = new HashMap<>();
    private boolean initialized;

    private SpeechSDS() {
    }

    public static SpeechSDS makeInstance() {
        return new SpeechSDS();
    }

    /**
     * 初始化：MOBVOI_SDS_BASE_DIR（mobvoi配置目录的上级目录）存在即成功
     */
    public boolean init(Parameter param) {
        String baseDir = param.getParam("MOBVOI_SDS_BASE_DIR").asString();
        initialized = !baseDir.isEmpty() && new File(baseDir).isDirectory();
        return initialized;
    }

    /**
     * 查询参数：支持MOBVOI_SDS_AVAIL_SERVICES
     */
    public Parameter getParam(Parameter param) {
        Parameter ret = new Parameter(param.getIntent());
        if (param.hasParam("MOBVOI_SDS_AVAIL_SERVICES")) {
            StringVector available = new StringVector();
            if (initialized) {
                available.add(OFFLINE_ASR);
            }
            ret.setParam("MOBVOI_SDS_AVAIL_SERVICES", available);
        }
        return ret;
    }

    public Service getService(String name) {
        if (!initialized || !OFFLINE_ASR.equals(name)) {
            return null;
        }
        Service service = services.get(name);
        if (service == null) {
            service = new Service();
            services.put(name, service);
        }
        return service;
    }
}
