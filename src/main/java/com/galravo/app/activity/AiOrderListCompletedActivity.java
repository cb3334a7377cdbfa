/*
 * Completed-order list. It reuses the base paging and search, but every query is forced to
 * COMPLETED status. Rows use AiOrderListCompletedAdapter with a null item operation listener. The
 * adapter is created after super.initListener, so the scroll listener and layout manager are
 * already in place. The title's left click listener is set to null.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;

import com.galravo.app.adapter.AiOrderListCompletedAdapter;
import com.galravo.base.constant.OrderStatus;

/**
 * 已完成列表
 *
 */
public class AiOrderListCompletedActivity extends AiOrderListActivity {

    @Override
    protected void initTitleViews() {
        super.initTitleViews();

        showTitleLeftBackIcon();

        setTitleLeftClickListener(null);

        setTitleText("已完成列表");

        hideTitleRightImage();
    }

    @Override
    protected void initListener() {
        super.initListener();

        adapter = new AiOrderListCompletedAdapter(this, orders);

        adapter.setItemOperationListener(null);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void queryOrders(OrderStatus status, int curPage, String searchContent) {
        // The status argument is ignored and COMPLETED is always sent.
        super.queryOrders(OrderStatus.COMPLETED, curPage, searchContent);
    }

    public static void startActivity(Context fromActivity) {
        fromActivity.startActivity(new Intent(fromActivity, AiOrderListCompletedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
