/*
 * Awaiting-audit order list. It reuses the base paging and search but forces every query to
 * WAIT2AUDIT. Rows use AiOrderListWait2AuditAdapter with a null item operation listener. The
 * adapter is created after super.initListener, so the recycler view is ready. The title's left
 * click listener is set to null.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;

import com.galravo.app.adapter.AiOrderListWait2AuditAdapter;
import com.galravo.base.constant.OrderStatus;

/**
 * 待审核列表
 *
 */
public class AiOrderListWait2AuditActivity extends AiOrderListActivity {

    @Override
    protected void initTitleViews() {
        super.initTitleViews();

        showTitleLeftBackIcon();

        setTitleLeftClickListener(null);

        setTitleText("待审核列表");

        hideTitleRightImage();
    }

    @Override
    protected void initListener() {
        super.initListener();

        adapter = new AiOrderListWait2AuditAdapter(this, orders);

        adapter.setItemOperationListener(null);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void queryOrders(OrderStatus status, int curPage, String searchContent) {
        // The status argument is ignored and WAIT2AUDIT is always sent.
        super.queryOrders(OrderStatus.WAIT2AUDIT, curPage, searchContent);
    }

    public static void startActivity(Context fromActivity) {
        fromActivity.startActivity(new Intent(fromActivity, AiOrderListWait2AuditActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
