/*
 * Fetches the recording detail of an AI video detection order for a given recording start time.
 * config and addListener prepare the helper. queryAiOrderRecordDetail checks the network, posts
 * START and runs the request on the shared thread pool. The request posts FAILURE for a null
 * result or COMPLETION with the result. onResult then gives the listener the video on success, a
 * login timeout, or the failure code and message.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IAiOrderRecordDetailQueryListener;
import com.galravo.sdk.business.result.AiOrderRecordDetailQueryResult;
import com.galravo.sdk.business.result.BaseResult;

/**
 * AI视频检测订单录制详情查询助手类
 * 通过config创建实例，采用链式调用设置监听，调用请求方法即可完成操作。
 */
public final class AiOrderRecordDetailQueryHelper extends BaseHelper {

    /**
     * Typed listener used by onResult; null until addListener sets it.
     */
    private IAiOrderRecordDetailQueryListener mAiOrderRecordDetailQueryListener;

    private AiOrderRecordDetailQueryHelper(Context context) {
        super(context);
    }

    public static AiOrderRecordDetailQueryHelper config(Context context) {
        return new AiOrderRecordDetailQueryHelper(context);
    }

    /**
     * call service
     *
     * @param orderRecordId      订单记录ID
     * @param recordingBeginTime 录制开始时间
     */
    private void requestRecordDetail(long orderRecordId, long recordingBeginTime) {
        ServiceImpl service = new ServiceImpl(context);
        // orderRecordId and recordingBeginTime are passed to the service unchanged; this helper
        // does not check their range.
        AiOrderRecordDetailQueryResult result = service.queryAiOrderRecordDetail(orderRecordId, recordingBeginTime);
        // A null result is reported as FAILURE; any other result is posted for onResult to
        // inspect.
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
     * @return AiOrderRecordDetailQueryHelper
     */
    public AiOrderRecordDetailQueryHelper addListener(IAiOrderRecordDetailQueryListener listener) {
        super.setListener(listener);
        this.mAiOrderRecordDetailQueryListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        // On RESULT_OK only the result's video is handed over. RESULT_LOGIN_TIMEOUT has its own
        // callback, and every other code goes to onFailure.
        if (null != mAiOrderRecordDetailQueryListener) {
            AiOrderRecordDetailQueryResult result = (AiOrderRecordDetailQueryResult) baseResult;
            if (BaseResult.RESULT_OK == result.getCode()) {
                mAiOrderRecordDetailQueryListener.onSuccess(result.getVideo());
            } else if (BaseResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
                mAiOrderRecordDetailQueryListener.onLoginTimeout();
            } else {
                mAiOrderRecordDetailQueryListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * 获取AI视频检测订单录制详情
     *
     * @param orderRecordId      订单记录ID
     * @param recordingBeginTime 录制开始时间
     */
    public void queryAiOrderRecordDetail(long orderRecordId, long recordingBeginTime) {
        // Without network, no START message is posted and no request is queued.
        boolean checked = checkNetwork();
        if (checked) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            // 执行任务
            StThreadPoolUtil.getInstance().execute(() -> requestRecordDetail(orderRecordId, recordingBeginTime));
        }
    }
}
