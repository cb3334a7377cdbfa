package com.galravo.sdk.screen.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.galravo.base.util.StScreenUtil;
import com.galravo.sdk.screen.ScreenRecordByMCHelper;
import com.galravo.sdk.screen.ScreenRecordByMRHelper;
import com.galravo.sdk.business.listener.IRemoteScreenRecordListener;

import java.io.File;
import java.lang.ref.WeakReference;

public class ScreenRecordService extends Service {

    private MediaProjection mediaProjection;
    private static WeakReference<Activity> mContext;

    private ScreenRecordByMCHelper screenRecordByMCHelper;
    private int screenVideoWidth;//屏幕录制的宽度
    private int screenVideoHeight;//屏幕录制的高度
    private int screenVideoDpi;//屏幕录制的dpi
    private String screenVideoPath;//屏幕录制的文件路径
    private boolean isRemoteOrder;//是否为远程订单

    private ScreenRecordByMRHelper screenRecordByMRHelper;

    /**
     * 创建Notification并且开启前台服务
     */
    private void createNotificationChannel() {
        Notification.Builder builder =
                new Notification.Builder(this.getApplicationContext()); //获取Notification构造器
        builder
                .setContentIntent(null) // 设置PendingIntent
                .setContentText("正在录屏...") // 设置上下文内容
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        // 8.0以后添加通道名
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "notification_id";
            String channelName = "notification_name";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            builder.setChannelId(channelId); // 在Android O上如果没有该行代码会报错
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = builder.build(); // 获取构建好的Notification
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        startForeground(110, notification);
    }

    private MediaProjectionManager getMediaProjectionManager() {
        return (MediaProjectionManager) getSystemService(
                Context.MEDIA_PROJECTION_SERVICE
        );
    }

    private void initRecordScreenHelperAndStartRecord() {
        if (isRemoteOrder) {
            screenRecordByMRHelper = ScreenRecordByMRHelper
                    .config(this.getApplicationContext())
                    .addListener(new IRemoteScreenRecordListener() {
                        @Override
                        public void onRecordScreenReady() {
                            //do nothing
                        }

                        @Override
                        public void onRecordScreenStart() {
                            // do nothing
                        }

                        @Override
                        public void onRecordScreenFail(String msg) {
                            //do nothing
                        }

                        @Override
                        public void onRecordScreenSuccess(File videoFile) {
                            screenVideoPath = videoFile.getAbsolutePath();
                        }
                    });

            screenRecordByMRHelper.setVideoParams(screenVideoPath, screenVideoWidth,
                    screenVideoHeight, screenVideoDpi, false);

            screenRecordByMRHelper.setMediaProjection(mediaProjection);
            screenRecordByMRHelper.startRecord();
        } else {
            screenRecordByMCHelper = ScreenRecordByMCHelper
                    .config(this.getApplicationContext())
                    .addListener(new IRemoteScreenRecordListener() {
                        @Override
                        public void onRecordScreenReady() {
                            screenRecordByMCHelper.startRecord();
                        }

                        @Override
                        public void onRecordScreenStart() {
                            // do nothing
                        }

                        @Override
                        public void onRecordScreenFail(String msg) {
                            // broadcast
                            sendBroadcast(new Intent()
                                    .setAction("record.screen.error")
                                    .putExtra("errorMsg", msg));
                        }

                        @Override
                        public void onRecordScreenSuccess(File videoFile) {
                            screenVideoPath = videoFile.getAbsolutePath();
                        }
                    });

            screenRecordByMCHelper.setVideoParams(screenVideoPath, screenVideoWidth,
                    screenVideoHeight, screenVideoDpi, true);

            screenRecordByMCHelper.setMediaProjection(mediaProjection);
        }
    }

    public static Intent newScreenRecordService(Activity activity, int code, Intent data,
            String screenVideoPath, boolean isRemoteOrder) {
        ScreenRecordService.mContext = new WeakReference<>(activity);
        Intent intent = new Intent(activity, ScreenRecordService.class);
        intent.putExtra("code", code);
        intent.putExtra("data", data);
        intent.putExtra("screenVideoPath", screenVideoPath);
        intent.putExtra("isRemoteOrder", isRemoteOrder);
        return intent;
    }

    private void stopRecordScreen() {
        if (isRemoteOrder) {
            if (screenRecordByMRHelper != null && screenRecordByMRHelper.isRecording()) {
                screenRecordByMRHelper.stopRecord();
            }
        } else {
            if (screenRecordByMCHelper != null && screenRecordByMCHelper.isRecording()) {
                screenRecordByMCHelper.stopRecord();
            }
        }
    }

    public class MyBinder extends Binder implements IService {

        @Override
        public void doScreenshot(String imgPath) {
            screenshot(imgPath);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        createNotificationChannel();
        // capture the screen
        int code = intent.getIntExtra("code", -1);
        Intent data = intent.getParcelableExtra("data");
        mediaProjection = getMediaProjectionManager().getMediaProjection(code, data);

        screenVideoPath = intent.getStringExtra("screenVideoPath");
        isRemoteOrder = intent.getBooleanExtra("isRemoteOrder", false);

        screenVideoWidth = intent.getIntExtra("screenVideoWidth", 1280);
        screenVideoHeight = intent.getIntExtra("screenVideoHeight", 720);
        screenVideoDpi = intent.getIntExtra("screenVideoDpi", StScreenUtil.getScreenDpi(this));

        initRecordScreenHelperAndStartRecord();

        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopRecordScreen();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // 进程被杀后系统重启服务，没有录屏授权，无法继续录屏
            stopSelf();
            return START_NOT_STICKY;
        }
        createNotificationChannel();
        // capture the screen
        int code = intent.getIntExtra("code", -1);
        Intent data = intent.getParcelableExtra("data");
        mediaProjection = getMediaProjectionManager().getMediaProjection(code, data);

        screenVideoPath = intent.getStringExtra("screenVideoPath");
        isRemoteOrder = intent.getBooleanExtra("isRemoteOrder", false);

        screenVideoWidth = intent.getIntExtra("screenVideoWidth", 1280);
        screenVideoHeight = intent.getIntExtra("screenVideoHeight", 720);
        screenVideoDpi = intent.getIntExtra("screenVideoDpi", StScreenUtil.getScreenDpi(this));

        initRecordScreenHelperAndStartRecord();
        return super.onStartCommand(intent, flags, startId);
    }

    public void screenshot(String imgPath) {
        if (isRemoteOrder) {
            if (screenRecordByMRHelper != null && screenRecordByMRHelper.isRecording()) {
                screenRecordByMRHelper.screenShot(imgPath);
            }
        } else {
            if (screenRecordByMCHelper != null && screenRecordByMCHelper.isRecording()) {
                screenRecordByMCHelper.screenShot(imgPath);
            }
        }
    }

    public interface IService {
        void doScreenshot(String imgPath);
    }
}
