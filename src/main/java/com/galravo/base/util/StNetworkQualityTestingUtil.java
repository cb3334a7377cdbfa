/*
 * Runs the system ping command against one host and derives the mean round-trip time and the
 * packet-loss fraction from its output. ping() clears the timing counters, starts the process,
 * feeds every output line to both parsers, then waits for the exit status to set success. Results
 * are kept in fields of one shared instance, so the getters report the last ping() run.
 */
package com.galravo.base.util;

import android.text.TextUtils;

import com.galravo.base.log.CLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 网络检测工具类
 */

public class StNetworkQualityTestingUtil {

    /**
     * 平均时延 单位:ms 越小越好
     */
    private double averageTime = 0.0;

    /**
     * 时延总和 单位:ms
     */
    private double totalTime = 0.0;

    /**
     * 收到回复的报文个数
     */
    private int receivedCount = 0;

    /**
     * 丢包率 包括0% 越小越好 取自 ping 输出
     */
    private double packetLoss = 0.0;

    private String ip = "www.baidu.com";

    /**
     * 指定向对方发送探测包的报文个数。
     */
    private int pingCount = 15;

    /**
     * ping 的总超时时间 单位：秒
     */
    private int pingWtime = 5;

    private boolean success;

    public double getAverageTime() {
        return averageTime;
    }

    /**
     * This is a fraction, not a percentage: "20%" in the output is stored as 0.2.
     */
    public double getPacketLoss() {
        return packetLoss;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * 从 ping 的统计行中解析丢包率
     */
    private void calculatePacketLoss(String result) {
        String temp = "packets transmitted,";
        String temp1 = "received,";
        String temp2 = "packet loss";
        if (result.contains(temp) && result.contains(temp1) && result.contains(temp2)) {
            int index_2 = result.indexOf(temp2);
            int index_1 = result.lastIndexOf(",", index_2);//丢包率前可能还有errors等统计
            // For "15 packets transmitted, 12 received, 20% packet loss" this takes " 20% ",
            // giving 20 / 100 = 0.2. Unparsable text throws NumberFormatException, which ping()
            // does not catch.
            String mPacketLoss = result.substring(index_1 + 1, index_2);
            //去掉%并转换为小数
            this.packetLoss = Double.valueOf(mPacketLoss.replace("%", "").trim()) / 100;
        }
    }


    private void calculateAverageTime(String result) {
        String temp = "time=";
        String temp_unit = "ms";
        if (result.contains(temp)) {
            int index_1 = result.indexOf(temp);
            int index_2 = result.indexOf(temp_unit);
            // For "time=23.4 ms" this takes "23.4 ", which parseDouble accepts. The summary's
            // "time 2805ms" has no "=", so it is never counted as a reply.
            String mEveryTime = result.substring(index_1 + temp.length(), index_2);
            if (!TextUtils.isEmpty(mEveryTime)) {
                totalTime += Double.parseDouble(mEveryTime);
                // Pre-incrementing counts this reply before dividing, which keeps a running mean:
                // times 20 and 30 give 50 / 2 = 25.
                averageTime = totalTime / ++receivedCount;
            }
        }
    }

    private static class SingleHolder {
        private static final StNetworkQualityTestingUtil INSTANCE = new StNetworkQualityTestingUtil();
    }

    public static synchronized StNetworkQualityTestingUtil getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * packetLoss is not cleared here, so it keeps the previous run's value until a new statistics
     * line is parsed.
     */
    private void reset() {
        averageTime = 0;
        totalTime = 0;
        receivedCount = 0;
    }

    public StNetworkQualityTestingUtil ping() {
        Process process = null;
        BufferedReader bufferedReader = null;
        // -c 15 sends 15 probes, -i 0.2 spaces them 0.2 s apart, and -w 5 caps the whole run at 5
        // seconds.
        String pingCommand = "ping -c " + pingCount + " -i " + 0.2 + " -w " + pingWtime + " " + ip;
        reset();
        try {
            process = Runtime.getRuntime().exec(pingCommand);
            if (process == null) {
                success = false;
                CLog.e("ping fail:process is null.");
                return this;
            }
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String content = "";
            while ((content = bufferedReader.readLine()) != null) {
                CLog.e(content);
                calculateAverageTime(content);
                calculatePacketLoss(content);
            }
            CLog.e("averageTime : " + getAverageTime() + " ms");

            // Waiting only after the output reaches end of stream avoids a stall where ping blocks
            // on a full, unread output pipe.
            int status = process.waitFor();
            success = status == 0;
            if (success) {
                CLog.e("exec cmd success : " + pingCommand);
            } else {
                CLog.e("exec cmd fail");
            }
        } catch (IOException | InterruptedException e) {
            success = false;
            CLog.e(e + "");
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    CLog.e(e + "");
                }
            }
        }
        return this;
    }

    private StNetworkQualityTestingUtil() {

    }
}
