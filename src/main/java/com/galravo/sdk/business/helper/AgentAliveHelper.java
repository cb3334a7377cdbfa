/*
 * Keeps a remote agent alive for one remote dual-recording record. It calls the service away from
 * the caller's thread and reports back through a listener. A caller builds an instance with
 * config, registers a listener with addListener, then calls agentAlive. That call posts START and
 * runs the request on the shared thread pool. The request posts FAILURE or COMPLETION to the
 * inherited handler, and onResult turns the result code into a success or failure callback.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IAgentAliveListener;
import com.galravo.sdk.business.result.AgentAliveResult;
import com.galravo.sdk.business.result.BaseResult;

/**
 * 坐席保活
 * 通过config创建实例，采用链式调用设置监听，调用请求方法即可完成操作。
 */
public final class AgentAliveHelper extends BaseHelper {

    /**
     * Typed reference to the listener, so onResult can call this helper's own onSuccess and
     * onFailure; it stays null until addListener is called.
     */
    private IAgentAliveListener mAgentAliveListener;

    private AgentAliveHelper(Context context) {
        super(context);
    }

    public static AgentAliveHelper config(Context context) {
        return new AgentAliveHelper(context);
    }

    /**
     * call service
     *
     * @param rciId 远程双录记录 id
     */
    private void requestAgentAlive(int rciId) {
        ServiceImpl service = new ServiceImpl(context);
        AgentAliveResult result = service.agentAlive(rciId);
        // A null result from the service becomes a FAILURE message with no payload. Any non-null
        // result goes out as COMPLETION, even one whose code is not OK, so the code is judged
        // later in onResult.
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    /**
     * 添加请求操作监听
     *
     * @param listener 操作监听
     * @return AgentAliveHelper
     */
    public AgentAliveHelper addListener(IAgentAliveListener listener) {
        // The same listener is handed to the base class through setListener and also kept in the
        // typed field; onResult only uses the typed field.
        super.setListener(listener);
        this.mAgentAliveListener = listener;
        return this;
    }

    /**
     * 坐席保活
     */
    public void agentAlive(int rciId) {
        // When checkNetwork returns false, this method sends neither START nor the request.
        boolean checked = checkNetwork();
        if (checked) {
            // call start
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            // execute the task
            StThreadPoolUtil.getInstance().execute(() -> requestAgentAlive(rciId));
        }
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        // With no listener the result is dropped. Every code other than RESULT_OK, a login timeout
        // included, goes to onFailure with the result's code and message.
        if (null != mAgentAliveListener) {
            AgentAliveResult result = (AgentAliveResult) baseResult;
            if (BaseResult.RESULT_OK == result.getCode()) {
                mAgentAliveListener.onSuccess();
            } else {
                mAgentAliveListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

}
