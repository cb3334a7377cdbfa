/*
 * Loads one locally stored AI video detection order by its record id and delivers it with its
 * videos sorted by start time. The load runs on the shared thread pool without a network check. A
 * Handler private to this helper passes START and COMPLETION to the listener. The caller uses
 * config, addListener and then queryOrderInFile.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galravo.base.constant.Order;
import com.galravo.base.constant.Video;
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.listener.IAiOrderQueryInFileListener;
import com.galravo.sdk.util.AiOrderFileManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * 本地AI视频检测订单详情查询助手类
 * 读取本地文件中的订单，视频按开始时间排序后返回
 * 通过config创建实例，采用链式调用设置监听，调用请求方法即可完成操作。
 */
public final class AiOrderQueryInFileHelper {

    /**
     * The context is used to read the stored username; the handler holds it only weakly.
     */
    private final Context mContext;
    private final BaseHandler mHandler;
    private IAiOrderQueryInFileListener mAiOrderQueryInFileListener;

    private AiOrderQueryInFileHelper(Context context) {
        this.mContext = context;
        // The plain Handler constructor binds to the current thread's Looper, so config must run
        // on a thread with a Looper, and the callbacks arrive on that thread.
        this.mHandler = new BaseHandler(context, this);
    }

    /**
     * 加载本地订单，结果通过Handler分发
     *
     * @param orderRecordId 订单记录ID
     */
    private void loadOrderInFile(long orderRecordId) {
        // The username and the record id, as a string, locate the order in that user's local
        // files.
        String userName = StSharedPreferenceUtil.getInstance(mContext).getString("username", "");
        // 从文件中加载订单
        Order order = AiOrderFileManager.getInstance().queryAiOrder(userName, String.valueOf(orderRecordId));

        // A missing order is not an error: COMPLETION is still posted with null, so onSuccess
        // receives null.
        if (order != null) {
            List<Video> videos = order.getVideoList();

            // 按开始时间进行排序
            if (videos != null && !videos.isEmpty()) {
                // Sorts the order's own video list in place, earliest start first; for example,
                // start times 300, 100 and 200 become 100, 200 and 300. Long.compare avoids the
                // overflow that subtracting two long times could cause.
                Collections.sort(videos, (v1, v2) -> Long.compare(v1.getVideoBeginTime(), v2.getVideoBeginTime()));
            }
        }

        // deliver result
        mHandler.obtainMessage(BaseHandler.COMPLETION, order).sendToTarget();
    }

    /**
     * 创建实例
     *
     * @param context c
     * @return AiOrderQueryInFileHelper
     */
    public static AiOrderQueryInFileHelper config(Context context) {
        return new AiOrderQueryInFileHelper(context);
    }

    /**
     * 添加监听
     *
     * @param listener Helper监听
     * @return AiOrderQueryInFileHelper
     */
    public AiOrderQueryInFileHelper addListener(IAiOrderQueryInFileListener listener) {
        this.mAiOrderQueryInFileListener = listener;
        return this;
    }

    /**
     * 发送成功
     *
     * @param order o
     */
    protected void deliverSuccess(Order order) {
        if (null != mAiOrderQueryInFileListener) {
            mAiOrderQueryInFileListener.onSuccess(order);
        }
    }

    /**
     * 发送开始
     */
    protected void deliverStart() {
        if (null != mAiOrderQueryInFileListener) {
            mAiOrderQueryInFileListener.onStart();
        }
    }

    /**
     * AI视频检测订单加载
     * 在线程池中加载本地订单
     *
     * @param orderRecordId 订单记录ID
     */
    public void queryOrderInFile(long orderRecordId) {
        // START is posted before the load is queued, so onStart comes before onSuccess.
        mHandler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> loadOrderInFile(orderRecordId));
    }


    /**
     * 分发开始和完成消息的Handler
     */
    public static class BaseHandler extends Handler {

        /**
         * 开始
         */
        public static final int START = 1;
        /**
         * 完成
         */
        public static final int COMPLETION = 2;
        /**
         * The weak reference lets the context be collected while messages are pending; messages
         * are then discarded.
         */
        private final WeakReference<Context> reference;
        private final AiOrderQueryInFileHelper mOrderQueryHelper;

        public BaseHandler(Context context, AiOrderQueryInFileHelper helper) {
            reference = new WeakReference<>(context);
            mOrderQueryHelper = helper;
        }

        @Override
        public void handleMessage(Message msg) {
            // When the context is gone, the message is dropped and no listener callback is made.
            Context context = reference.get();
            if (null == context) {
                return;
            }
            switch (msg.what) {
                // notification start
                case START:
                    mOrderQueryHelper.deliverStart();
                    break;
                case COMPLETION:
                    // The cast relies on COMPLETION carrying the Order, possibly null, that
                    // loadOrderInFile posted.
                    mOrderQueryHelper.deliverSuccess((Order) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
