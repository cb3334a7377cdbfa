/*
 * Fetches per-status counts of AI video detection orders and reconciles them with the orders
 * stored locally for the current user. The background task sends the local order record ids to the
 * service. It deletes each local order the server lists for removal and resets its upload status.
 * Then it replaces the result's waiting-to-upload count with the number of local orders left. The
 * caller uses config, addListener and queryAiOrderListCount, in that order, and onResult turns the
 * posted result into callbacks.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.constant.Order;
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.aliyun.OssVideoStatusManager;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IAiOrderListCountQueryListener;
import com.galravo.sdk.business.result.AiOrderListCountQueryResult;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.util.AiOrderFileManager;

import java.util.List;

/**
 * AI视频检测订单列表数量查询助手类
 * 通过config创建实例，采用链式调用设置监听，调用请求方法即可完成操作。
 */
public final class AiOrderListCountQueryHelper extends BaseHelper {

    /**
     * Typed listener read by onResult; null means the counts are computed but never reported.
     */
    private IAiOrderListCountQueryListener mAiOrderListCountQueryListener;

    private AiOrderListCountQueryHelper(Context context) {
        super(context);
    }

    public static AiOrderListCountQueryHelper config(Context context) {
        return new AiOrderListCountQueryHelper(context);
    }

    /**
     * call service
     */
    private void requestAiOrderListCount() {
        // The stored username selects which user's local order files are read and cleaned; the
        // default is an empty string.
        String userName = StSharedPreferenceUtil.getInstance(context).getString("username", "");
        // 从文件中加载需要上传的订单列表
        List<Order> orders = AiOrderFileManager.getInstance().queryAiOrderList(userName);
        // Each local order contributes its record id, in list order, to the array sent to the
        // server; no local orders means an empty array.
        long[] orderRecordIds = new long[orders.size()];
        for (int i = 0; i < orders.size(); i++) {
            orderRecordIds[i] = orders.get(i).getOrderRecordId();
        }
        ServiceImpl service = new ServiceImpl(context);
        AiOrderListCountQueryResult result = service.queryAiOrderListCount(orderRecordIds);
        // A null service result stops here with FAILURE, and no local files are touched.
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            // 如果不为空，则表示文件中存在待清理的无效订单；
            if (!result.getNeedDelList().isEmpty()) {
                // For each id the server marks for deletion, the order directory is deleted even
                // if no local order has that id. The upload status is reset only for matching
                // orders in the list loaded before the deletion. For example, with local ids 11,
                // 12 and 13 and a deletion list of 12, directory 12 is deleted, the status of 12
                // is reset and the reloaded list holds two orders.
                for (Long needDel : result.getNeedDelList()) {
                    AiOrderFileManager.getInstance().deleteAiOrderDir(userName, String.valueOf(needDel));
                    for (Order order : orders) {
                        // 清空OSS视频上传状态
                        if (order.getOrderRecordId() == needDel) {
                            // Runs once per local order whose record id equals needDel, so an id
                            // stored twice is reset twice.
                            OssVideoStatusManager.config(context).resetOrderVideoUploadStatus(String.valueOf(needDel));
                        }
                    }
                }
                // 清理完本地订单后，更新订单列表
                orders = AiOrderFileManager.getInstance().queryAiOrderList(userName);
            }
            // 更新待上传订单数量
            result.setWait2UploadCount(orders.size());
            // By this point the waiting-to-upload count in the result has been replaced with the
            // local order count, taken after any cleanup, so the server's value for that count is
            // not what the listener sees.
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    /**
     * 添加请求操作监听
     *
     * @param listener 请求监听
     * @return AiOrderListCountQueryHelper
     */
    public AiOrderListCountQueryHelper addListener(IAiOrderListCountQueryListener listener) {
        super.setListener(listener);
        this.mAiOrderListCountQueryListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        // Only the waiting-to-upload count comes from local files; the other five counts are
        // passed on as the service returned them.
        if (null != mAiOrderListCountQueryListener) {
            AiOrderListCountQueryResult result = (AiOrderListCountQueryResult) baseResult;
            if (BaseResult.RESULT_OK == result.getCode()) {
                mAiOrderListCountQueryListener.onSuccess(result.getWait2RecordCount(),
                        result.getWait2UploadCount(),
                        result.getWait2AuditCount(),
                        result.getRejectedCount(),
                        result.getCompletedCount(),
                        result.getCancelledCount());
            } else if (BaseResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
                mAiOrderListCountQueryListener.onLoginTimeout();
            } else {
                mAiOrderListCountQueryListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * AI视频检测订单列表数量查询
     */
    public void queryAiOrderListCount() {
        // check
        boolean checked = checkNetwork();
        // A failed network check skips START, the service call and the local cleanup.
        if (checked) {
            // call start
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            // execute the task
            StThreadPoolUtil.getInstance().execute(() -> requestAiOrderListCount());
        }
    }

}
