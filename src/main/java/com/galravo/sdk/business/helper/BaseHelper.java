/*
 * Shared base for the request helpers: it checks network state before work starts and turns
 * message codes posted from worker code into listener callbacks. Subclasses post START, FAILURE,
 * COMPLETION and the other codes to the BaseHandler, and handleMessage sends each code to a notify
 * method or to an overridable hook such as onResult. The listener set through setListener receives
 * onStart and the generic onFailure calls made here, while each subclass keeps its own typed
 * listener for results.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galravo.base.business.listener.IStBaseListener;
import com.galravo.base.util.StNetUtil;
import com.galravo.sdk.business.result.BaseResult;

import java.lang.ref.WeakReference;

/**
 * 基础辅助基类，用于处理耗时处理的消息通知机制和网络校验
 */
public class BaseHelper {
    protected Context context;
    protected BaseHandler handler;
    protected IStBaseListener listener;

    // 默认无需中断任务
    protected boolean taskInterrupted = false;

    protected BaseHelper(Context context) {
        this.context = context;
        // Handler's no-argument constructor binds to the Looper of the constructing thread, so the
        // helper must be created on a thread that has one, such as the main thread, and every
        // callback then runs on that thread.
        handler = new BaseHandler(context, this);
    }

    protected BaseHelper setListener(IStBaseListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 通知网络异常
     */
    protected void notifyNetworkError() {
        if (listener != null) {
            // The network state is read again when the failure is delivered: with a connection the
            // failure is reported as 9004 with a timeout message, without one as 9001 with a
            // no-network message.
            if (StNetUtil.isNetworkAvailable(context)) {
                listener.onFailure(9004L, "网络超时");
            } else {
                listener.onFailure(9001L, "无网络，请检查后重试");
            }
        }
    }

    /**
     * 通知文件异常
     */
    protected void notifyFilePathError() {
        if (listener != null) {
            listener.onFailure(9003L, "文件路径异常");
        }
    }

    /**
     * 通知任务开始
     */
    protected void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * 校验文件路径
     *
     * @param filePath 文件路径
     * @return 文件路径是否有效
     */
    protected boolean checkFilePath(CharSequence filePath) {
        // With no listener the check is skipped and true is returned, so an empty path goes on;
        // null and "" both count as empty.
        if (listener != null && TextUtils.isEmpty(filePath)) {
            listener.onFailure(9003L, "文件路径异常");
            return false;
        }
        return true;
    }

    /**
     * 网络校验
     *
     * @return 是否有网络
     */
    protected boolean checkNetwork() {
        // Without a listener no check is made and the caller proceeds as if the network were
        // available.
        if (listener != null && !StNetUtil.isNetworkAvailable(context)) {
            listener.onFailure(9001L, "无网络，请检查后重试");
            return false;
        }
        return true;
    }

    /**
     * 是否中断任务
     */
    public boolean isTaskInterrupted() {
        return this.taskInterrupted;
    }

    /**
     * 设置任务中断标识
     */
    public BaseHelper setTaskInterrupted(boolean taskInterrupted) {
        this.taskInterrupted = taskInterrupted;
        return this;
    }

    /**
     * 任务完成通知回调，子类可重写此方法获取子引擎返回的数据，并做回调处理
     *
     * @param result 子引擎返回的对应结果对象
     */
    protected void onResult(BaseResult result) {

    }

    /**
     * 进度通知回调，子类可重写此方法获取上传的最新进度
     *
     * @param progress 传递过来的 int 类型的最新进度值
     */
    protected void onProgress(int progress) {

    }

    /**
     * 成功通知回调，子类可重写此方法做成功回调处理
     */
    protected void onSuccess() {

    }

    /**
     * 任务取消通知回调，子类可重写此方法做取消任务处理
     */
    protected void onCanceled() {

    }

    public static class BaseHandler extends Handler {
        private final WeakReference<Context> reference;
        private final BaseHelper baseHelper;
        public static final int START = 1;
        public static final int PROGRESS = 2;
        public static final int SUCCESS = 3;
        public static final int FAILURE = 4;
        public static final int CANCELED = 5;
        public static final int COMPLETION = 6;
        public static final int FILE_ERROR = 7;

        public BaseHandler(Context context, BaseHelper baseHelper) {
            // Held weakly so queued messages do not keep the Context alive; baseHelper itself is
            // held strongly.
            this.reference = new WeakReference<>(context);
            this.baseHelper = baseHelper;
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the Context has been collected, every message is ignored and no callback fires.
            Context context = reference.get();
            if (context == null) {
                return;
            }
            switch (msg.what) {
                case START:
                    baseHelper.notifyStart();
                    break;
                case PROGRESS:
                    // Senders of PROGRESS must put an Integer in obj; it is unboxed for
                    // onProgress.
                    baseHelper.onProgress((Integer) msg.obj);
                    break;
                case SUCCESS:
                    baseHelper.onSuccess();
                    break;
                case FAILURE:
                    // FAILURE carries no detail and always takes the network error path in
                    // notifyNetworkError.
                    baseHelper.notifyNetworkError();
                    break;
                case CANCELED:
                    baseHelper.onCanceled();
                    break;
                case COMPLETION:
                    // COMPLETION must carry the subclass's own result type, since each onResult
                    // override casts it.
                    baseHelper.onResult((BaseResult) msg.obj);
                    break;
                case FILE_ERROR:
                    baseHelper.notifyFilePathError();
                    break;
            }
        }
    }
}
