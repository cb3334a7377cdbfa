/*
 * Queries the room details for an order record on a pool thread and passes them to an
 * IRoomInfoQueryListener. queryRoomInfo checks the network, posts START and runs doQueryRoomInfo
 * in the background. A null service result is posted as FAILURE and any other result as
 * COMPLETION. onResult unpacks a RESULT_OK result into five values: room id, unique identifier,
 * user sig, private map key and rciId. Other codes go to onFailure.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IRoomInfoQueryListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.RoomInfoQueryResult;

/**
 * 房间信息查询帮助类
 */
public final class RoomInfoQueryHelper extends BaseHelper {

    /**
     * 房间信息查询监听器
     */
    private IRoomInfoQueryListener mRoomInfoQueryListener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    private RoomInfoQueryHelper(Context context) {
        super(context);
    }

    /**
     * 创建串联方法的执行入口
     *
     * @param context 上下文
     * @return 房间信息查询帮助类
     */
    public static RoomInfoQueryHelper config(Context context) {
        return new RoomInfoQueryHelper(context);
    }

    /**
     * 添加接口监听器
     *
     * @param iRoomInfoQueryListener 房间信息查询监听器
     * @return 房间信息查询帮助类
     */
    public RoomInfoQueryHelper addListener(IRoomInfoQueryListener iRoomInfoQueryListener) {
        setListener(iRoomInfoQueryListener);
        // The listener is stored with its own type because onSuccess here takes the five room
        // fields, which the base class listener does not know.
        mRoomInfoQueryListener = iRoomInfoQueryListener;
        return this;
    }

    /**
     * 查询房间信息
     */
    public void queryRoomInfo(long orderRecordId) {
        // A failed network check skips both the START message and the query.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> doQueryRoomInfo(orderRecordId));
        }
    }

    private void doQueryRoomInfo(long orderRecordId) {
        ServiceImpl service = new ServiceImpl(context);
        RoomInfoQueryResult result = service.queryRoomInfo(orderRecordId);
        // Only a null result counts as FAILURE here. Error codes still travel as COMPLETION so
        // that onResult can pass them on.
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    @Override
    protected void onResult(BaseResult result) {
        if (mRoomInfoQueryListener != null) {
            RoomInfoQueryResult roomInfoQueryResult = (RoomInfoQueryResult) result;
            if (BaseResult.RESULT_OK == roomInfoQueryResult.getCode()) {
                // The five values are read from the result object and passed in this order.
                // Reordering the arguments would hand the wrong strings to the listener.
                mRoomInfoQueryListener.onSuccess(roomInfoQueryResult.getRoomId(),
                        roomInfoQueryResult.getUniqueIdentifier(), roomInfoQueryResult.getUserSig(),
                        roomInfoQueryResult.getPrivateMapKey(), roomInfoQueryResult.getRciId());
            } else {
                mRoomInfoQueryListener.onFailure(roomInfoQueryResult.getCode(), roomInfoQueryResult.getMsg());
            }
        }
    }
}
