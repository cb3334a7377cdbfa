/*
 * Stand-in for the app's native ffmpeg library (libmyffmpeg 的替身)：它的 .so 是为 Android 编译的，
 * 在这个 JVM 上无法加载。这是 Robolectric 的 shadow（在 robolectric.properties 中注册），
 * 把 FfmpegCmdUtil.exec 的命令行交给 Debian 的 ffmpeg 执行，并像原生库一样回调已完成的大小（KB）。
 */
package com.galreza.ffmpeg.cmd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(FfmpegCmdUtil.class)
public class ShadowFfmpegCmdUtil {
    private static final String TOTAL_SIZE = "total_size=";

    /**
     * @param argv argv[0] 为程序名 "ffmpeg"
     * @return ffmpeg 的退出码，0 为成功
     */
    @Implementation
    protected int exec(int argc, String[] argv) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        // 库里执行没有控制台：不读标准输入，直接覆盖事先建好的输出文件；进度写到标准输出
        command.addAll(Arrays.asList("-nostdin", "-y", "-nostats", "-loglevel", "error", "-progress", "pipe:1"));
        command.addAll(Arrays.asList(argv).subList(1, argc));
        try {
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            try (BufferedReader progress = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = progress.readLine()) != null) {
                    if (line.startsWith(TOTAL_SIZE) && line.length() > TOTAL_SIZE.length() && Character.isDigit(line.charAt(TOTAL_SIZE.length()))) {
                        FfmpegCmdUtil.onMixedProgress((int) (Long.parseLong(line.substring(TOTAL_SIZE.length())) / 1024));
                    }
                }
            }
            return process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
