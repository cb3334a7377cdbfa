/*
 * Loads the current user's locally stored orders, removes duplicate order numbers and delivers the
 * list newest-first. It does not check the network or call the service. Its own Handler carries
 * START from the calling thread and COMPLETION from the thread-pool task to the listener. The
 * caller uses config, then addListener, then queryAiOrderListInFile.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galravo.base.constant.Order;
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.aliyun.OssVideoStatusManager;
import com.galravo.sdk.business.listener.IAiOrderListQueryInFileListener;
import com.galravo.sdk.util.AiOrderFileManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本地待上传订单查询助手类
 * 读取本地文件中的订单列表，清理重复订单后按创建时间倒序返回
 * 通过config创建实例，采用链式调用设置监听，调用请求方法即可完成操作。
 */
public final class AiOrderListQueryInFileHelper {

    /**
     * Used to read the stored username; the handler keeps only a weak reference to this same
     * context.
     */
    private final Context mContext;
    /**
     * The handler is created in the constructor with the plain Handler constructor. Android binds
     * such a Handler to the Looper of the thread that runs it, so config must be called on a
     * thread that has a Looper, and the listener callbacks run on that thread.
     */
    private final BaseHandler mHandler;
    /**
     * Null until addListener is called; then START and COMPLETION are dropped in the deliver
     * methods.
     */
    private IAiOrderListQueryInFileListener mAiOrderListQueryInFileListener;

    private AiOrderListQueryInFileHelper(Context context) {
        this.mContext = context;
        this.mHandler = new BaseHandler(context, this);
    }

    /**
     * 加载本地订单列表并去重，结果通过Handler分发
     */
    private void dedupeAiOrderList() {
        // The username selects which user's order directories are read and deleted.
        String userName = StSharedPreferenceUtil.getInstance(mContext).getString("username", "");
        // 从文件中加载需要上传的订单列表
        List<Order> orders = queryAiOrderListAndSort(userName);

        // allOrderNos records order numbers already seen, and doDel records the record ids removed
        // in this pass, which decides whether a reload is needed.
        List<String> allOrderNos = new ArrayList<>();
        List<Long> doDel = new ArrayList<>();

        // The list is sorted newest first, so the first order seen for each order number is kept
        // and older copies are deleted. For example, entries with order number X created at 300
        // and 200 and entry Y at 100 leave X at 300 and Y at 100. The lookup in allOrderNos is a
        // linear scan using equals.
        for (Order o : orders) {
            if (allOrderNos.contains(o.getOrderId())) {
                // 去掉重复的订单号
                AiOrderFileManager.getInstance().deleteAiOrderDir(userName, String.valueOf(o.getOrderRecordId()));
                // 清空OSS视频上传状态
                OssVideoStatusManager.config(mContext).resetOrderVideoUploadStatus(String.valueOf(o.getOrderRecordId()));

                // Only the count of this list matters later; the ids themselves are not read
                // again.
                doDel.add(o.getOrderRecordId());
            } else {
                allOrderNos.add(o.getOrderId());
            }
        }

        // The list is reloaded and re-sorted from the files after any deletion, so the delivered
        // list reflects what is actually on disk.
        if (!doDel.isEmpty()) {
            orders = queryAiOrderListAndSort(userName);
        }

        // deliver result
        mHandler.obtainMessage(BaseHandler.COMPLETION, orders).sendToTarget();
    }

    /**
     * 创建实例
     *
     * @param context c
     * @return AiOrderListQueryInFileHelper
     */
    public static AiOrderListQueryInFileHelper config(Context context) {
        return new AiOrderListQueryInFileHelper(context);
    }

    /**
     * Sorts in place by createTime, latest first; a null or empty list is returned as it is
     * without sorting.
     */
    private List<Order> queryAiOrderListAndSort(String userName) {
        // 从文件中加载需要上传的订单列表
        List<Order> orders = AiOrderFileManager.getInstance().queryAiOrderList(userName);

        // 按创建时间倒序排序
        if (orders != null && !orders.isEmpty()) {
            // Comparing p2 to p1 reverses the natural order of the creation times, so the largest
            // comes first.
            Collections.sort(orders, (p1, p2) -> p2.getCreateTime().compareTo(p1.getCreateTime()));
        }
        return orders;
    }

    /**
     * 添加监听
     *
     * @param listener Helper监听
     * @return AiOrderListQueryInFileHelper
     */
    public AiOrderListQueryInFileHelper addListener(IAiOrderListQueryInFileListener listener) {
        this.mAiOrderListQueryInFileListener = listener;
        return this;
    }

    /**
     * 发送成功
     *
     * @param orders o
     */
    protected void deliverSuccess(List<Order> orders) {
        if (null != mAiOrderListQueryInFileListener) {
            mAiOrderListQueryInFileListener.onSuccess(orders);
        }
    }

    /**
     * 发送开始
     */
    protected void deliverStart() {
        if (null != mAiOrderListQueryInFileListener) {
            mAiOrderListQueryInFileListener.onStart();
        }
    }

    /**
     * 在线程池中加载本地订单列表
     */
    public void queryAiOrderListInFile() {
        // START is posted before the task is queued, so onStart is delivered before the result.
        mHandler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> dedupeAiOrderList());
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
         * Weak reference, so a pending message does not keep the context alive; when the context
         * has been collected, messages are ignored.
         */
        private final WeakReference<Context> reference;
        /**
         * Strong reference back to the helper so the handler can call its deliver methods.
         */
        private final AiOrderListQueryInFileHelper mAiOrderListQueryInFileHelper;

        public BaseHandler(Context context, AiOrderListQueryInFileHelper helper) {
            reference = new WeakReference<>(context);
            mAiOrderListQueryInFileHelper = helper;
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = reference.get();
            // With the context gone, neither onStart nor onSuccess reaches the listener.
            if (null == context) {
                return;
            }
            switch (msg.what) {
                // notification start
                case START:
                    mAiOrderListQueryInFileHelper.deliverStart();
                    break;
                case COMPLETION:
                    // Unchecked cast that relies on COMPLETION always carrying the order list
                    // posted by dedupeAiOrderList, which may be null.
                    mAiOrderListQueryInFileHelper.deliverSuccess((List<Order>) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
