/*
 * Fetches the profession list from the service and reports it through a listener. config creates
 * the helper and addListener attaches the callback. getProfessionList checks the network, posts
 * START and runs the request on the shared thread pool. The request posts FAILURE for a null
 * result or COMPLETION with the result, and onResult picks success or failure from the code.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IAiOrderQueryProfessionListListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.ProfessionListResult;

/**
 * 获取职业列表助手类
 * 通过config创建实例，采用链式调用设置监听，调用请求方法即可完成操作。
 */
public final class AiOrderQueryProfessionListHelper extends BaseHelper {

    /**
     * Typed listener used by onResult; null until addListener runs.
     */
    private IAiOrderQueryProfessionListListener mIAiOrderQueryProfessionListListener;

    private AiOrderQueryProfessionListHelper(Context context) {
        super(context);
    }

    public static AiOrderQueryProfessionListHelper config(Context context) {
        return new AiOrderQueryProfessionListHelper(context);
    }

    /**
     * call service
     */
    private void requestProfessionList() {
        ServiceImpl service = new ServiceImpl(context);
        // The call takes no arguments; the list returned is whatever the service provides.
        ProfessionListResult result = service.getProfessionList();

        // Null result yields FAILURE only; a non-null result goes to onResult whatever its code.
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
     * @return AiOrderQueryProfessionListHelper
     */
    public AiOrderQueryProfessionListHelper addListener(IAiOrderQueryProfessionListListener listener) {
        super.setListener(listener);
        this.mIAiOrderQueryProfessionListListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        // There is no separate login-timeout branch here, so every code other than RESULT_OK, a
        // login timeout included, reaches onFailure.
        if (null != mIAiOrderQueryProfessionListListener) {
            ProfessionListResult result = (ProfessionListResult) baseResult;
            if (BaseResult.RESULT_OK == result.getCode()) {
                mIAiOrderQueryProfessionListListener.onSuccess(result.getProfessionInfoList());
            } else {
                mIAiOrderQueryProfessionListListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * 获取职业列表
     */
    public void getProfessionList() {
        // When the network check fails, no START is posted and no request is made.
        boolean checked = checkNetwork();
        if (checked) {
            // call start
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            // execute the task
            StThreadPoolUtil.getInstance().execute(() -> requestProfessionList());
        }
    }
}
