/*
 * Base for helpers that do work, sometimes on pool threads, and must report back on the main
 * thread. Subclasses post START, PROGRESS, SUCCESS or FAILURE messages to the shared handler,
 * which calls the matching protected hook; the hooks do nothing here, so subclasses override only
 * the ones they need. checkNetwork and checkFilePath report a failure through the listener and
 * return false, so callers can stop early.
 */
package com.galravo.base.business.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galravo.base.business.listener.IStBaseListener;
import com.galravo.base.util.StNetUtil;

import java.lang.ref.WeakReference;

public class StBaseHelper {
    protected Context context;
    protected BaseHandler handler;
    protected IStBaseListener listener;

    /**
     * The handler exists from construction, so subclasses can post to it at once; the timer
     * helpers null it on cancel and build a new one in start.
     */
    protected StBaseHelper(Context context) {
        this.context = context;
        handler = new BaseHandler(context, this);
    }

    protected StBaseHelper setListener(IStBaseListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 检查文件路径
     */
    protected boolean checkFilePath(CharSequence fileAbsolutePath) {
        // A null or empty path reports code 9003 and returns false; with no listener set, the
        // false return is the only signal.
        if (TextUtils.isEmpty(fileAbsolutePath)) {
            if (listener != null) listener.onFailure(9003L, "\u6587\u4ef6\u8def\u5f84\u5f02\u5e38");
            return false;
        }
        return true;
    }

    /**
     * 检查网络
     */
    protected boolean checkNetwork() {
        // No network reports code 9001 and returns false, with the same silent case when no
        // listener is set.
        if (!StNetUtil.isNetworkAvailable(context)) {
            if (listener != null) listener.onFailure(9001L, "\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
            return false;
        }
        return true;
    }

    protected void onStart() {

    }

    protected void onProgress(int progress) {

    }

    protected void onSuccess() {

    }

    protected void onFailure() {

    }

    public static class BaseHandler extends Handler {
        public static final int START = 1;
        public static final int PROGRESS = 2;
        public static final int SUCCESS = 3;
        public static final int FAILURE = 4;

        private WeakReference<Context> reference;
        private StBaseHelper stBaseHelper;

        public BaseHandler(Context context, StBaseHelper stBaseHelper) {
            // Binding to the main looper makes every hook, and so every listener callback fired
            // from one, run on the UI thread, whichever thread posted the message.
            super(Looper.getMainLooper());
            // Only a weak reference to the context is kept; once it has been collected,
            // handleMessage returns before dispatching anything.
            reference = new WeakReference<>(context);
            this.stBaseHelper = stBaseHelper;
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = reference.get();
            if (context == null) return;
            // Any what value other than the four constants is ignored.
            switch (msg.what) {
                case START:
                    stBaseHelper.onStart();
                    break;

                case PROGRESS:
                    // A PROGRESS message must carry an Integer in obj for this cast to succeed.
                    stBaseHelper.onProgress((int) msg.obj);
                    break;

                case SUCCESS:
                    stBaseHelper.onSuccess();
                    break;

                case FAILURE:
                    stBaseHelper.onFailure();
                    break;
            }
        }
    }
}
