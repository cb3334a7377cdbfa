/*
 * Rejected-order list with the base paging and search, where every query is forced to REJECTED.
 * Tapping an item's detail button writes that order to a local text file keyed by username and
 * order id. It then opens the rejected-detail screen with the order's remote-support and
 * paper-order flags.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;

import com.galravo.app.adapter.AiOrderListRejectedAdapter;
import com.galravo.app.adapter.BaseAiOrderListAdapter;
import com.galravo.base.constant.OrderStatus;
import com.galravo.sdk.util.AiOrderFileManager;

/**
 * 已驳回列表
 *
 */
public class AiOrderListRejectedActivity extends AiOrderListActivity {

    @Override
    protected void initTitleViews() {
        super.initTitleViews();

        showTitleLeftBackIcon();

        setTitleLeftClickListener(null);

        setTitleText("已驳回列表");

        hideTitleRightImage();
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Built on the inherited orders list, so rows loaded by the base class show up here
        // without copying.
        adapter = new AiOrderListRejectedAdapter(this, orders);

        adapter.setItemOperationListener(new BaseAiOrderListAdapter.ItemOperationListener() {

            @Override
            public void onDetailButtonClick(int position) {
                // position indexes the shared orders list, the same list the adapter displays.
                long orderId = orders.get(position).getOrderRecordId();
                // The file is written before the detail screen is launched.
                AiOrderFileManager.getInstance().write2AiOrderTxtFile(username, String.valueOf(orderId), orders.get(position));
                AiOrderRejectedDetailActivity.startActivity(AiOrderListRejectedActivity.this, orders.get(position).getOrderRecordId(), orders.get(position).isSupportRemote(), orders.get(position).isPaperOrder());
            }

        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void queryOrders(OrderStatus status, int curPage, String searchContent) {
        // The status argument is ignored and REJECTED is always sent.
        super.queryOrders(OrderStatus.REJECTED, curPage, searchContent);
    }

    public static void startActivity(Context fromActivity) {
        fromActivity.startActivity(new Intent(fromActivity, AiOrderListRejectedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
