package com.galravo.base.util;

import android.content.Context;

import com.galravo.base.business.listener.IStProgressListener;
import com.galravo.base.business.token.StTokenManager;
import com.galravo.base.log.CLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP请求工具：JSON请求、文件下载、表单文件上传。
 * 每个请求都带上登录token和接口版本号，失败时返回null或false。
 */
public class StHttpUtils {
    public static final String HEADER_TOKEN = "token";
    public static final String HEADER_VERSION = "version";
    private static final int TIMEOUT = 15 * 1000;
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final String LINE_END = "\r\n";

    private final Context context;

    public StHttpUtils(Context context) {
        this.context = context;
    }

    private HttpURLConnection openConnection(String url, String method, String version) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod(method);
        connection.setRequestProperty(HEADER_TOKEN, StTokenManager.getSdkToken(context));
        if (version != null) {
            connection.setRequestProperty(HEADER_VERSION, version);
        }
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
        }
        return connection;
    }

    private HttpURLConnection postJson(String url, String jsonBody, String version) throws IOException {
        HttpURLConnection connection = openConnection(url, "POST", version);
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream os = connection.getOutputStream()) {
            os.write(jsonBody == null ? new byte[0] : jsonBody.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            CLog.e("http " + connection.getResponseCode() + " " + connection.getURL());
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copy(connection.getInputStream(), bos, 0, null);
        return bos.toString("UTF-8");
    }

    /**
     * 读取输入流写到输出流，total大于0时按已读字节回调进度
     */
    private static void copy(InputStream is, OutputStream os, long total, IStProgressListener listener) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long done = 0;
        int lastProgress = -1;
        int len;
        try (InputStream in = is) {
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                done += len;
                if (listener != null && total > 0) {
                    int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.update(progress);
                    }
                }
            }
        }
    }

    /**
     * 将响应体保存到文件
     */
    private static boolean saveBody(HttpURLConnection connection, File file, IStProgressListener listener) throws IOException {
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            CLog.e("http " + connection.getResponseCode() + " " + connection.getURL());
            return false;
        }
        String contentType = connection.getContentType();
        if (contentType != null && contentType.contains("json")) {
            CLog.e("http json instead of file: " + readBody(connection));
            return false;
        }
        try (OutputStream os = new FileOutputStream(file)) {
            copy(connection.getInputStream(), os, connection.getContentLengthLong(), listener);
        }
        if (listener != null) {
            listener.update(100);
        }
        return true;
    }

    /**
     * POST JSON请求，返回响应字符串，失败返回null
     */
    public String postJsonRequestWithVersion(String url, String jsonBody, String version) {
        HttpURLConnection connection = null;
        try {
            connection = postJson(url, jsonBody, version);
            return readBody(connection);
        } catch (IOException e) {
            CLog.e(url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * GET下载文件
     */
    public boolean downloadFile(File file, String url, IStProgressListener listener) {
        return download(url, null, file, null, listener);
    }

    /**
     * POST JSON请求，把返回的文件保存到file
     */
    public boolean postJsonRequestAndDownload(String url, String jsonBody, File file, String version, IStProgressListener listener) {
        return download(url, jsonBody, file, version, listener);
    }

    /**
     * jsonBody为null时GET，否则POST JSON，响应保存到file
     */
    private boolean download(String url, String jsonBody, File file, String version, IStProgressListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = jsonBody == null ? openConnection(url, "GET", null) : postJson(url, jsonBody, version);
            return saveBody(connection, file, listener);
        } catch (IOException e) {
            CLog.e(url + " " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * multipart表单上传多个文件
     */
    public String uploadVideoFiles(String url, Map<String, Object> params, Map<String, File> files, String version) {
        return multipart(url, params, files, version, null);
    }

    /**
     * multipart表单上传单个文件，回调上传进度
     */
    public String uploadFile(String url, Map<String, String> params, String fileKey, File file, String version, IStProgressListener listener) {
        return multipart(url, params, Collections.singletonMap(fileKey, file), version, listener);
    }

    private String multipart(String url, Map<String, ?> params, Map<String, File> files, String version, IStProgressListener listener) {
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url, "POST", version);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setChunkedStreamingMode(BUFFER_SIZE);
            long total = 0;
            for (File file : files.values()) {
                total += file.length();
            }
            try (OutputStream os = connection.getOutputStream()) {
                StringBuilder fields = new StringBuilder();
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    fields.append("--").append(boundary).append(LINE_END)
                            .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END)
                            .append(LINE_END).append(String.valueOf(entry.getValue())).append(LINE_END);
                }
                os.write(fields.toString().getBytes(StandardCharsets.UTF_8));
                long done = 0;
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    File file = entry.getValue();
                    String head = "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                            + "Content-Type: application/octet-stream" + LINE_END + LINE_END;
                    os.write(head.getBytes(StandardCharsets.UTF_8));
                    final long offset = done;
                    final long sum = total;
                    copy(new FileInputStream(file), os, file.length(), listener == null ? null
                            : progress -> listener.update((int) ((offset + file.length() * progress / 100) * 100 / sum)));
                    done += file.length();
                    os.write(LINE_END.getBytes(StandardCharsets.UTF_8));
                }
                os.write(("--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.UTF_8));
            }
            return readBody(connection);
        } catch (IOException e) {
            CLog.e(url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
