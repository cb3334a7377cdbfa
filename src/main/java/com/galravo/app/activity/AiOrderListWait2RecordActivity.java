/*
 * Wait-to-record order list: base paging and search forced to WAIT2RECORD, plus per-row actions.
 * The detail action opens the wait-to-record detail screen. The record action first writes the
 * order to a local text file, then opens recording preparation. A long press asks for
 * confirmation, then deletes the order through OrderDeleteHelper and reloads page 1 on success.
 * The title back icon and the system back key both open the main screen and close this list.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galravo.app.adapter.AiOrderListWait2RecordAdapter;
import com.galravo.app.adapter.BaseAiOrderListAdapter;
import com.galravo.asr.R;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.constant.OrderStatus;
import com.galravo.base.util.StToastUtil;
import com.galravo.sdk.business.helper.OrderDeleteHelper;
import com.galravo.sdk.business.listener.IOrderDeleteListener;
import com.galravo.sdk.util.AiOrderFileManager;

/**
 * 待录制列表
 *
 */
public class AiOrderListWait2RecordActivity extends AiOrderListActivity {

    /**
     * 删除订单
     *
     * @param orderRecordId 订单ID
     */
    private void deleteOrder(long orderRecordId) {
        IOrderDeleteListener iOrderDeleteListener = new IOrderDeleteListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onSuccess() {
                closeLoadingDialog();
                // Reloads page 1 with a null search, which queryOrders stores, so later next-page
                // loads also pass null. If another query is still running, this reload is dropped.
                queryOrders(OrderStatus.WAIT2RECORD, 1, null);
                StToastUtil.showShort(AiOrderListWait2RecordActivity.this, "订单删除成功");
            }

            @Override
            public void onFailure(long errorCode, String errorMsg) {
                closeLoadingDialog();

                StToastUtil.showShort(AiOrderListWait2RecordActivity.this, errorMsg);
            }

            @Override
            public void onLoginTimeout() {
                // Unlike a plain failure, a login timeout shows the login-timeout dialog instead
                // of a toast.
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        };

        OrderDeleteHelper.config(this).addListener(iOrderDeleteListener).deleteOrder(orderRecordId);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();

        showTitleLeftBackIcon();

        // Sends the title icon through onBackPressed, so both ways back behave the same.
        setTitleLeftClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                onBackPressed();
            }
        });

        setTitleText("待录制列表");

        hideTitleRightImage();
    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity before finishing, instead of just returning to whatever screen was
        // below.
        MainActivity.startActivity(this);
        finish();
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Shares the inherited orders list, so the positions the adapter reports index into it
        // directly.
        adapter = new AiOrderListWait2RecordAdapter(this, orders);

        adapter.setItemOperationListener(new BaseAiOrderListAdapter.ItemOperationListener() {

            @Override
            public void onDetailButtonClick(int position) {
                long orderId = orders.get(position).getOrderRecordId();
                AiOrderWait2RecordDetailActivity.startActivity(AiOrderListWait2RecordActivity.this, orderId);
            }

            @Override
            public void onRecordButtonClick(int position) {
                long orderId = orders.get(position).getOrderRecordId();
                // The order is saved to its text file before recording preparation opens, as in
                // the rejected list.
                AiOrderFileManager.getInstance().write2AiOrderTxtFile(username, String.valueOf(orderId), orders.get(position));
                AiOrderPrepareRecordActivity.startActivity(AiOrderListWait2RecordActivity.this, orderId, orders.get(position).isSupportRemote(), orders.get(position).isPaperOrder(), false);
            }

            @Override
            public void onLongClick(int position) {
                showTwoButtonDialog(getString(R.string.tip), "确定要删除该双录任务吗？", getString(R.string.cancel), getString(R.string.confirm), null, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        // The id is read when the user confirms, using the position captured at
                        // the long press.
                        long orderId = orders.get(position).getOrderRecordId();
                        deleteOrder(orderId);
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void queryOrders(OrderStatus status, int curPage, String searchContent) {
        // The status argument is ignored and WAIT2RECORD is always sent, including for the reload
        // after a delete.
        super.queryOrders(OrderStatus.WAIT2RECORD, curPage, searchContent);
    }

    public static void startActivity(Context fromActivity) {
        fromActivity.startActivity(new Intent(fromActivity, AiOrderListWait2RecordActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
