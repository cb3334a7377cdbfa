/*
 * Plain stand-in for the TRTC SDK (TRTC SDK 的简易替身)：真实 SDK 的音视频引擎是 native 库，
 * 在这个 JVM 上无法加载。这里只有本应用调用到的成员。
 */
package com.tencent.trtc;

/**
 * 通话统计数据（本应用只用到类型本身）
 */
public class TRTCStatistics {
}
