package com.galravo.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.galravo.app.activity.LoginActivity;
import com.galravo.app.activity.MainActivity;
import com.galravo.app.tensorflow.ClassifierCode;
import com.galravo.app.tensorflow.ClassifierHelper;
import com.galravo.app.tensorflow.ClassifierResult;
import com.galravo.app.tensorflow.IClassifierListener;
import com.galravo.base.constant.Order;
import com.galravo.base.constant.Video;
import com.galravo.dhag.R;
import com.galravo.sdk.util.AiOrderFileManager;
import com.galreza.asr.AsrHelper;
import com.mobvoi.speech.sds.CallBackBase;
import com.mobvoi.speech.sds.Parameter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * 宿主（Android系统）的职责：授予权限、挂载外部存储、设备ID、存储容量、推进主线程时间、启动被请求的Activity
 */
public final class Host {
    private static final long WAIT_MS = 15000;
    private static final String PASSWORD = "a1b2c3";
    private static final Map<DataSource, Integer> DURATIONS = new HashMap<>();

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void prepare() {
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e5d0a9c3b7e21");
        // 64GB，可用16GB（块大小4096）
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 15625000, 3906250, 3906250);
        // 播放器读出的文件时长：视频为测试所设，其余（音频）2秒
        DURATIONS.clear();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(DURATIONS.getOrDefault(dataSource, 2000), 0));
    }

    /**
     * 推进主线程模拟时间
     */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * 等待后台线程的结果投递到主线程，直到条件成立
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + WAIT_MS * 1000000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * 同waitUntil，但主线程一次只执行一个任务，每个任务后检查条件（可看到中间状态，如进度文字）
     */
    public static void waitUntilStepping(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + WAIT_MS * 1000000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            if (looper.isIdle()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                looper.runOneTask();
            }
        }
    }

    /**
     * 设备的播放器打开VideoView要播放的文件：读出时长durationMs并准备好
     */
    public static MediaPlayer videoPrepared(VideoView view, int durationMs) {
        ShadowVideoView video = shadowOf(view);
        DURATIONS.put(DataSource.toDataSource(video.getVideoPath()), durationMs);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(video.getVideoPath());
            player.prepare();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        video.getOnPreparedListener().onPrepared(player);
        return player;
    }

    /**
     * 设备的播放器打开VideoView要播放的文件：读出时长durationMs并准备好；App跳转后开始播放，播放到结尾
     */
    public static void videoPlays(VideoView view, int durationMs) {
        ShadowVideoView video = shadowOf(view);
        MediaPlayer player = videoPrepared(view, durationMs);
        player.seekTo(view.getCurrentPosition());
        advance(10);
        if (video.getCurrentVideoState() == ShadowVideoView.START) {
            advance(durationMs - view.getCurrentPosition());
            video.getOnCompletionListener().onCompletion(player);
        }
    }

    /**
     * 用户在系统的权限弹窗里允许或拒绝App最近请求的权限
     */
    public static void answerPermissionRequest(Activity activity, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        }
        shadowOf(app()).clearNextStartedActivities();//系统的权限弹窗已关闭
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * 启动App请求启动的下一个Activity（宿主的ActivityManager所做的事）
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launchNext(Class<T> expected) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * 把child页面setResult的结果交回启动它的caller（宿主在child结束时所做的事）
     */
    public static void returnResult(Activity caller, Activity child) {
        if (!child.isFinishing()) {
            throw new AssertionError(child.getClass().getSimpleName() + " has not finished");
        }
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * 后台：读取发给手机号的短信验证码
     */
    public static String smsCode(String phone, int type) {
        return get("/backoffice/sms?phone=" + phone + "&type=" + type).replaceAll(".*\"code\":\\s*\"(\\d+)\".*", "$1").trim();
    }

    /**
     * 后台：GET一个后台路径，返回应答内容（出错时为错误内容）
     */
    public static String get(String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(StandInServer.baseUrl() + path).openConnection();
            InputStream is = connection.getResponseCode() == 200 ? connection.getInputStream() : connection.getErrorStream();
            try (is) {
                return new String(is.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 后台开通一个账号，并按App的接口激活（设好密码）
     */
    public static void activatedAccount(String username, String phone, String password) {
        activatedAccount(username, phone, password, "");
    }

    /**
     * 后台开通一个某渠道（bank 银行渠道，其他为第三方渠道）的账号并激活
     */
    public static void activatedAccount(String username, String phone, String password, String channel) {
        backOffice("/backoffice/accounts", "{\"username\":\"" + username + "\",\"phone\":\"" + phone + "\",\"name\":\"" + username
                + "\",\"channel\":\"" + channel + "\"}");
        backOffice("/app/send/sms", "{\"phoneNum\":\"" + phone + "\",\"type\":1}");
        backOffice("/app/account/activate", "{\"username\":\"" + username + "\",\"phoneNum\":\"" + phone
                + "\",\"validateCode\":\"" + smsCode(phone, 1) + "\",\"password\":\"" + password + "\"}");
    }

    /**
     * 后台：POST一个JSON到后台路径
     */
    public static String backOffice(String path, String json) {
        return post(path, json, "");
    }

    /**
     * 带token调用服务器接口
     */
    public static String post(String path, String json, String token) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(StandInServer.baseUrl() + path).openConnection();
            connection.setRequestProperty("token", token);
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            try (InputStream is = connection.getInputStream()) {
                return new String(is.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 后台开通并激活账号（密码为PASSWORD）
     */
    public static void account(String username, String phone) {
        activatedAccount(username, phone, PASSWORD);
    }

    public static void account(String username, String phone, String channel) {
        activatedAccount(username, phone, PASSWORD, channel);
    }

    /**
     * 在登录页登录，返回打开的首页
     */
    public static MainActivity signIn(String username) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        Ui.type(root, R.id.et_usr, username);
        Ui.type(root, R.id.et_pwd, PASSWORD);
        Ui.click(root, R.id.btn_login);
        waitUntil("login", login::isFinishing);
        return launchNext(MainActivity.class);
    }

    /**
     * 后台为账号录入一笔订单，fields为附加的JSON字段（可为空），返回orderRecordId
     */
    public static long order(String username, String status, String fields) {
        String answer = backOffice("/backoffice/orders", "{\"username\":\"" + username + "\",\"status\":\"" + status + "\""
                + (fields.isEmpty() ? "" : "," + fields) + "}");
        return Long.parseLong(answer.replaceAll(".*\"orderRecordId\":\\s*(\\d+).*", "$1"));
    }

    /**
     * 后台预录一笔扫码订单（info为订单信息的JSON对象），返回二维码文本
     */
    public static String qrCode(String info) {
        return backOffice("/backoffice/qrcodes", "{\"info\":" + info + "}").replaceAll(".*\"qrCode\":\\s*\"([^\"]+)\".*", "$1").trim();
    }

    /**
     * 账号的本地订单目录 <外部文件目录>/<username>/ai/<orderRecordId>
     */
    public static File orderDir(String username, long orderRecordId) {
        return new File(app().getExternalFilesDir(null), username + "/ai/" + orderRecordId);
    }

    /**
     * 本地已录完的订单：录制结束时写下的订单文件和videoCompleted的json.txt
     */
    public static void recordedLocally(String username, long orderRecordId) {
        AiOrderFileManager.getInstance().write2AiOrderTxtFile(username, String.valueOf(orderRecordId),
                new Order().setOrderRecordId(orderRecordId).setCustomerName("客户").setProductName("产品").setOrderId("P" + orderRecordId).setCreateTime("2026-12-10 10:00:00"));
        AiOrderFileManager.getInstance().write2AiVideoTxtFile(username, String.valueOf(orderRecordId), 1L,
                new Video().setOrderRecordId(orderRecordId).setVideoIndex(1L).setVideoCompleted(true)
                        .setDoubleFaceDetectionList(new ArrayList<>()));
    }

    /**
     * 读取对象的私有字段（测试观察App状态用）
     */
    public static Object field(Object target, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 离线语音引擎听到一句话：经App设置的回调交出部分识别结果
     */
    public static void speechEngineHears(String words) {
        speechEngineHears(words, false);
    }

    /**
     * 同上，finished为true时交出一句话说完后的最终识别结果
     */
    public static void speechEngineHears(String words, boolean finished) {
        Parameter param = new Parameter("MOBVOI_SDS_CALLBACK");
        param.setParam("MOBVOI_SDS_CB_TYPE", finished ? "MOBVOI_SDS_CB_FINAL_TRANSCRIPT" : "MOBVOI_SDS_CB_PARTIAL_TRANSCRIPT");
        param.setParam("MOBVOI_SDS_CB_INFO", words);
        ((CallBackBase) field(AsrHelper.getInstance(), AsrHelper.class, "mCallback")).callback(param);
        advance(10);
    }

    /**
     * 识别模型对第step个环节的一帧给出结果（code为null表示未识别到）
     */
    public static void classifierFinds(ClassifierHelper helper, int step, ClassifierCode code) {
        ((IClassifierListener) field(helper, ClassifierHelper.class, "mClassifierListener")).onResult(new ClassifierResult()
                .setResultCode(code == null ? -1 : code.getValue()).setUniqueIdentifier(step)
                .setBitmap(Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888)));
    }

    /**
     * 系统把最新的自定义Toast显示出来，到时再移除（App等Toast消失后进入下一环节）
     */
    public static String toastShownAndGone() {
        View view = ShadowToast.getLatestToast().getView();
        WindowManager windowManager = app().getSystemService(WindowManager.class);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        windowManager.addView(view, params);
        advance(10);
        windowManager.removeViewImmediate(view);
        advance(10);
        return ((TextView) view).getText().toString();
    }
}
