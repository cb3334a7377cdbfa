/*
 * Queries one page of AI video detection orders by list type and search text. It also sends the
 * record ids of the orders stored locally for the current user. config and addListener prepare the
 * helper. queryAiOrderList then checks the network, posts START and runs the request on the shared
 * thread pool. The request posts FAILURE for a null result or COMPLETION with the result, and
 * onResult turns the code into success, login-timeout or failure callbacks.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.constant.Order;
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IAiOrderListQueryListener;
import com.galravo.sdk.business.result.AiOrderListQueryResult;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.util.AiOrderFileManager;

import java.util.List;

/**
 * AI视频检测订单列表查询助手类
 * 通过config创建实例，采用链式调用设置监听，调用请求方法即可完成操作。
 */
public final class AiOrderListQueryHelper extends BaseHelper {

    /**
     * Typed listener used by onResult; null until addListener is called.
     */
    private IAiOrderListQueryListener mAiOrderListQueryListener;

    private AiOrderListQueryHelper(Context context) {
        super(context);
    }

    public static AiOrderListQueryHelper config(Context context) {
        return new AiOrderListQueryHelper(context);
    }

    /**
     * call service
     *
     * @param type   列表类型
     * @param page   页码
     * @param search 搜索内容
     */
    private void requestAiOrderList(int type, int page, String search) {
        // The stored username picks which user's local order files supply the record ids.
        String userName = StSharedPreferenceUtil.getInstance(context).getString("username", "");
        // 从文件中加载需要上传的订单列表
        List<Order> orders = AiOrderFileManager.getInstance().queryAiOrderList(userName);
        // Local record ids are copied in list order into the array the service receives with type,
        // page and search; no local orders yields an empty array.
        long[] orderRecordIds = new long[orders.size()];
        for (int i = 0; i < orders.size(); i++) {
            orderRecordIds[i] = orders.get(i).getOrderRecordId();
        }

        ServiceImpl service = new ServiceImpl(context);
        // type, page and search are passed through unchanged; paging and filtering are not checked
        // in this helper.
        AiOrderListQueryResult result = service.queryAiOrderList(type, page, search, orderRecordIds);
        // Null result becomes FAILURE; otherwise the whole result is posted for onResult to judge.
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    /**
     * 添加请求操作监听
     *
     * @param listener 请求监听
     * @return AiOrderListQueryHelper
     */
    public AiOrderListQueryHelper addListener(IAiOrderListQueryListener listener) {
        super.setListener(listener);
        this.mAiOrderListQueryListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        // On RESULT_OK the listener gets the total count and the current page's order list;
        // without a listener the result is dropped.
        if (null != mAiOrderListQueryListener) {
            AiOrderListQueryResult result = (AiOrderListQueryResult) baseResult;
            if (BaseResult.RESULT_OK == result.getCode()) {
                mAiOrderListQueryListener.onSuccess(result.getTotalCount(), result.getOrderList());
            } else if (BaseResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
                mAiOrderListQueryListener.onLoginTimeout();
            } else {
                mAiOrderListQueryListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * 根据状态查询AI视频检测订单列表
     *
     * @param type   列表类型
     * @param page   页码
     * @param search 搜索内容
     */
    public void queryAiOrderList(int type, int page, String search) {
        // check
        boolean checked = checkNetwork();
        // Nothing is posted or scheduled when checkNetwork fails.
        if (checked) {
            // call start
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            // execute the task
            StThreadPoolUtil.getInstance().execute(() -> requestAiOrderList(type, page, search));
        }
    }

}
