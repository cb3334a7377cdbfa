package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galravo.app.activity.LoginActivity;
import com.galravo.base.database.StApkFileManager;
import com.galravo.base.util.StMd5Util;
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.dhag.R;
import com.galravo.sdk.business.helper.VersionUpdateHelper;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IVersionUpdateListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 登录页的版本检查：有新版本时提示、下载安装包（进度）、校验MD5后发出安装Intent；保存AI资源的MD5
 */
@RunWith(StandInRunner.class)
public class VersionUpdateTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void backToDefaultServer() {
        ServiceImpl.setUrl(System.getProperty(StandInServer.URL_PROPERTY));
    }

    private static File randomFile(String name, int size) throws IOException {
        File file = new File("target", name);
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static File resourceZip() throws IOException {
        File zip = new File("target", "test-resource.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("resource/ai/model.tflite"));
            out.write("model".getBytes());
            out.putNextEntry(new ZipEntry("resource/asr/mobvoi.zip"));
            out.write("asr".getBytes());
        }
        return zip;
    }

    private static LoginActivity openLoginAgainst(String server) {
        ServiceImpl.setUrl(server + "/app/");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.waitUntil("the update dialog", () -> Ui.dialog() != null
                && "发现新版本，是否立即更新？".equals(Ui.text(Ui.dialogView(), R.id.tv_content)));
        return login;
    }

    @Test
    public void announcedUpdateDownloadsChecksMd5AndInstalls() throws IOException {
        File apk = randomFile("test-update.apk", 300 * 1024);
        String server = StandInServer.start("--update-version", "1.0.1", "--update-apk", apk.getPath(),
                "--resource-zip", resourceZip().getPath());
        LoginActivity login = openLoginAgainst(server);
        assertEquals(StMd5Util.string2Md5("model"), StSharedPreferenceUtil.getInstance(login).getString("aiFileMd5", ""));
        assertEquals(StMd5Util.string2Md5("asr"), StSharedPreferenceUtil.getInstance(login).getString("asrFileMd5", ""));

        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        Host.waitUntil("the install intent", () -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(StMd5Util.getFileMd5(apk), StMd5Util.getFileMd5(StApkFileManager.getInstance().getApkFile()));
        assertEquals("100%", Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_progress));
    }

    @Test
    public void apkWhoseMd5DiffersIsNotInstalled() throws IOException {
        File apk = randomFile("test-corrupt.apk", 64 * 1024);
        String server = StandInServer.start("--update-version", "2.0.0", "--update-apk", apk.getPath());
        randomFile("test-corrupt.apk", 65 * 1024); // 公布MD5之后文件被改动
        openLoginAgainst(server);
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        Host.waitUntil("the check failure", () -> Ui.dialog() != null && Ui.dialogView().findViewById(R.id.tv_content) != null
                && "安装包校验失败".equals(Ui.text(Ui.dialogView(), R.id.tv_content)));
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    private static String checkAgainst(String server) {
        ServiceImpl.setUrl(server + "/app/");
        StringBuilder got = new StringBuilder();
        VersionUpdateHelper.config(Host.app()).addListener(new IVersionUpdateListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(long errorCode, String errorMsg) {
                got.append("failure ").append(errorCode);
            }

            @Override
            public void noUpdate() {
                got.append("none");
            }

            @Override
            public void haveUpdate(String apkUrl, String apkMd5) {
                got.append("update");
            }

            @Override
            public void getResourceInfo(String aiUrl, String aiMd5, String asrUrl, String asrMd5) {
            }
        }).checkUpdate("device");
        Host.waitUntil("the version check", () -> got.length() > 0);
        return got.toString();
    }

    @Test
    public void sameOrLowerVersionIsNoUpdate() throws IOException {
        assertEquals("none", checkAgainst(StandInServer.baseUrl()));
        File apk = randomFile("test-old.apk", 1024);
        assertEquals("none", checkAgainst(StandInServer.start("--update-version", "0.9.9", "--update-apk", apk.getPath())));
        // 服务器不可达：无响应体按网络超时处理
        assertEquals("failure 9004", checkAgainst("http://127.0.0.1:9"));
    }
}
