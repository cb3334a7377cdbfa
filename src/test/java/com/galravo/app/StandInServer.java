package com.galravo.app;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 启动后台替身 stubs/server/server.py（空闲端口），JVM退出时停止。
 * 默认实例的地址写入系统属性 dhag.server.url，App的ServiceImpl读取它。
 */
public final class StandInServer {
    public static final String URL_PROPERTY = "dhag.server.url";

    private StandInServer() {
    }

    /**
     * 默认实例：每个JVM启动一次
     */
    public static synchronized void ensureStarted() {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            System.setProperty(URL_PROPERTY, start() + "/app/");
        }
    }

    /**
     * 服务器根地址，如 http://127.0.0.1:PORT
     */
    public static String baseUrl() {
        return System.getProperty(URL_PROPERTY).replaceFirst("/app/$", "");
    }

    /**
     * 另启一个实例（如带版本更新设置），返回其根地址
     */
    public static String start(String... options) {
        List<String> command = new ArrayList<>(Arrays.asList("python3", new File("stubs/server/server.py").getAbsolutePath(), "--port", "0"));
        command.addAll(Arrays.asList(options));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null && !line.startsWith("listening on ")) {
                System.out.println("[server] " + line);
            }
            if (line == null) {
                throw new IllegalStateException("stand-in server did not start: " + command);
            }
            String url = "http://127.0.0.1:" + line.substring("listening on ".length()).trim();
            Thread echo = new Thread(() -> {
                try {
                    String out;
                    while ((out = reader.readLine()) != null) {
                        if (!out.contains(" HTTP/1.")) { // 请求日志不回显
                            System.out.println("[server] " + out);
                        }
                    }
                } catch (IOException ignored) {
                }
            });
            echo.setDaemon(true);
            echo.start();
            return url;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
