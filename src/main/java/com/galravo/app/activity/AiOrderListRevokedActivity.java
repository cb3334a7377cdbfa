/*
 * Revoked-order list. It keeps the base paging and search, forces every query to REVOKED, and
 * shows rows with AiOrderListRevokedAdapter and a null item operation listener. The adapter is
 * assigned after super.initListener has set up the recycler view. The title's left click listener
 * is set to null.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;

import com.galravo.app.adapter.AiOrderListRevokedAdapter;
import com.galravo.base.constant.OrderStatus;

/**
 * 已撤单列表
 *
 */
public class AiOrderListRevokedActivity extends AiOrderListActivity {

    @Override
    protected void initTitleViews() {
        super.initTitleViews();

        showTitleLeftBackIcon();

        setTitleLeftClickListener(null);

        setTitleText("已撤单列表");

        hideTitleRightImage();
    }

    @Override
    protected void initListener() {
        super.initListener();

        adapter = new AiOrderListRevokedAdapter(this, orders);

        adapter.setItemOperationListener(null);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void queryOrders(OrderStatus status, int curPage, String searchContent) {
        // The status argument is ignored and REVOKED is always sent.
        super.queryOrders(OrderStatus.REVOKED, curPage, searchContent);
    }

    public static void startActivity(Context fromActivity) {
        fromActivity.startActivity(new Intent(fromActivity, AiOrderListRevokedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
