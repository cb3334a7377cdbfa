/*
 * Builds a finished video by running two ffmpeg commands on a pool thread. The first mixes two
 * audio files into one; the second muxes that audio with a source video. Progress, start, success
 * and failure travel as Message codes 1 to 4 through RemoteCreateVideoHandler, which calls the
 * matching listener method on the handler's thread. A caller chains config, setListener and
 * setParams, then calls startCreate. The paths set by setParams are only read when runCreateVideo
 * runs.
 */
package com.galravo.sdk.business.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galreza.ffmpeg.cmd.FfmpegCmdUtil;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.listener.IRemoteCreateVideoListener;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 拼接远程视频的帮助类
 */
public class RemoteVideoCreateHelper {

    /**
     * 源视频文件路径
     */
    private String srcVideoPath;
    /**
     * 源音频1文件路径
     */
    private String srcAudio1Path;
    /**
     * 源音频2文件路径
     */
    private String srcAudio2Path;
    /**
     * 源音频文件路径
     */
    private String srcAudioPath;
    /**
     * 目标视频文件路径
     */
    private String dstVideoPath;
    /**
     * 拼接回调
     */
    private IRemoteCreateVideoListener iRemoteCreateVideoListener;
    /**
     * 执行ffmpeg命令的工具类
     */
    private FfmpegCmdUtil ffmpegCmdUtil;

    /**
     * 拼接视频的消息处理
     */
    private RemoteCreateVideoHandler remoteCreateVideoHandler;

    /**
     * 构造函数
     *
     * @param activity 页面对象
     */
    private RemoteVideoCreateHelper(Activity activity) {
        // The no-argument Handler constructor binds to the Looper of the current thread, so config
        // must run on a thread with a Looper, such as the main thread. Listener callbacks then
        // arrive on that thread.
        remoteCreateVideoHandler = new RemoteCreateVideoHandler(activity, this);
        ffmpegCmdUtil = new FfmpegCmdUtil();
    }

    /**
     * 创建串联方法的执行入口
     *
     * @param activity 页面对象
     */
    public static RemoteVideoCreateHelper config(Activity activity) {
        return new RemoteVideoCreateHelper(activity);
    }

    /**
     * 设置监听器
     *
     * @param iCreateVideoListener 拼接回调
     * @return 返回当前对象
     */
    public RemoteVideoCreateHelper setListener(IRemoteCreateVideoListener iCreateVideoListener) {
        this.iRemoteCreateVideoListener = iCreateVideoListener;
        return this;
    }

    /**
     * 设置拼接视频所需参数
     *
     * @param srcVideoPath  原视频路径
     * @param srcAudio1Path 原音频1路径
     * @param srcAudio2Path 原音频2路径
     * @param srcAudioPath  原音频路径
     * @param dstVideoPath  目标视频路径
     * @return 返回当前对象
     */
    public RemoteVideoCreateHelper setParams(String srcVideoPath, String srcAudio1Path,
                                             String srcAudio2Path, String srcAudioPath, String dstVideoPath) {
        // All five paths are stored as given, with no checks. Null or missing files only show up
        // as a non-zero ffmpeg exit code or as a zero file length later.
        this.srcVideoPath = srcVideoPath;
        this.srcAudio1Path = srcAudio1Path;
        this.srcAudio2Path = srcAudio2Path;
        this.srcAudioPath = srcAudioPath;
        this.dstVideoPath = dstVideoPath;
        return this;
    }

    /**
     * 开始拼接远程视频
     */
    public void startCreate() {
        // The whole two-step job runs on the shared pool, so startCreate returns at once and the
        // result comes only through the listener.
        StThreadPoolUtil.getInstance().execute(this::runCreateVideo);
    }

    /**
     * 开始拼接远程视频
     */
    private void runCreateVideo() {
        // Code 1 (start) is posted before any ffmpeg work, so onCreateStart always comes before
        // success, fail or progress.
        remoteCreateVideoHandler.obtainMessage(1).sendToTarget();
        // 将两个音频文件合并为一个音频文件
        String[] command1 = {"ffmpeg", "-i", srcAudio1Path, "-i", srcAudio2Path,
                "-filter_complex", "amix=inputs=2:duration=first:dropout_transition=2", srcAudioPath};
        // amix with duration=first makes the mixed audio as long as the first input.
        // dropout_transition=2 is the fade time in seconds when an input ends. An exit code of 0
        // means success.
        int result1 = ffmpegCmdUtil.exec(command1.length, command1);
        if (result1 == 0) {
            //合并视频与音频文件，需先计算出总大小，用于进度
            int totalSize = (int) ((new File(srcAudioPath).length() + new File(srcVideoPath).length()) / 1024);
            // The progress callback is registered through a static method of FfmpegCmdUtil rather
            // than on this instance. The lambda captures the totalSize computed for this run.
            FfmpegCmdUtil.setListener(doneSize -> updateProgress(totalSize, doneSize));

            // -c:v copy keeps the video stream as it is and only the audio is encoded to AAC. That
            // is why the combined input size is used as the progress scale.
            String[] command2 = {"ffmpeg", "-i", srcVideoPath, "-i", srcAudioPath,
                    "-c:v", "copy", "-c:a", "aac", "-strict", "experimental", dstVideoPath};
            int result2 = ffmpegCmdUtil.exec(command2.length, command2);
            if (result2 == 0) {
                remoteCreateVideoHandler.obtainMessage(2).sendToTarget();
            } else {
                // A failure of either command posts code 3, so the listener gets a single
                // onCreateFail without knowing which step failed.
                remoteCreateVideoHandler.obtainMessage(3).sendToTarget();
            }
        } else {
            remoteCreateVideoHandler.obtainMessage(3).sendToTarget();
        }
    }

    /**
     * 更新进度条
     *
     * @param totalSize 总大小KB
     * @param doneSize  完成大小KB
     */
    private void updateProgress(int totalSize, int doneSize) {
        // Integer percentage: 5120 KB done of 10240 gives 5120*100/10240 = 50. The cap below keeps
        // output that runs past the input size at 100.
        int progress = doneSize * 100 / totalSize;
        if (progress > 100) {
            progress = 100;
        }
        CLog.e("文件总大小" + totalSize + "  已完成大小" + doneSize + " 进度为" + progress + "%");
        // The percentage travels as a boxed Integer in msg.obj, which handleMessage unboxes in
        // case 4.
        remoteCreateVideoHandler.obtainMessage(4, progress).sendToTarget();
    }

    /**
     * This method and the three below run on the handler's thread. Each one does nothing when no
     * listener has been set.
     */
    private void createStart() {
        if (iRemoteCreateVideoListener != null) {
            iRemoteCreateVideoListener.onCreateStart();
        }
    }

    private void createSuccess() {
        if (iRemoteCreateVideoListener != null) {
            iRemoteCreateVideoListener.onCreateSuccess();
        }
    }

    private void createFail() {
        if (iRemoteCreateVideoListener != null) {
            iRemoteCreateVideoListener.onCreateFail();
        }
    }

    private void createProgress(int progress) {
        if (iRemoteCreateVideoListener != null) {
            iRemoteCreateVideoListener.onCreateProgress(progress);
        }
    }

    /**
     * 拼接视频结果处理
     */
    protected static class RemoteCreateVideoHandler extends Handler {
        /**
         * 减少页面泄露的引用
         */
        private WeakReference<Context> reference;
        /**
         * 远程视频拼接帮助类
         */
        private RemoteVideoCreateHelper mRemoteVideoCreateHelper;

        /**
         * 构造函数
         *
         * @param context              上下文
         * @param remoteVideoCreateHelper 远程视频拼接帮助类
         */
        RemoteCreateVideoHandler(Context context, RemoteVideoCreateHelper remoteVideoCreateHelper) {
            // Only the context is held weakly. The helper stays strongly referenced for as long as
            // this handler lives.
            reference = new WeakReference<>(context);
            mRemoteVideoCreateHelper = remoteVideoCreateHelper;
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = reference.get();
            // Once the context has been collected, every message, including success or fail, is
            // dropped and the listener is not called.
            if (context == null) {
                return;
            }
            // The codes match those posted by runCreateVideo and updateProgress: 1 start, 2
            // success, 3 fail, 4 progress. Any other code is ignored.
            switch (msg.what) {
                case 1:
                    mRemoteVideoCreateHelper.createStart();
                    break;
                case 2:
                    mRemoteVideoCreateHelper.createSuccess();
                    break;
                case 3:
                    mRemoteVideoCreateHelper.createFail();
                    break;
                case 4:
                    mRemoteVideoCreateHelper.createProgress((int) msg.obj);
                    break;
                default:
            }
        }
    }
}
