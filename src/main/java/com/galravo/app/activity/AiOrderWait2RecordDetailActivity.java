/*
 * Shows the details of an order still waiting for dual recording, identified by the orderRecordId
 * extra. After the base onCreate it reads that id, defaulting to -1 when absent, and queries the
 * detail behind a loading dialog. A non-empty detail string goes to showOrderDetail, while an
 * empty one or a failed request keeps the confirm button hidden, and a login timeout opens the
 * login timeout dialog. The confirm button is hidden from the start in initView, and
 * onConfirmClick does nothing.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galravo.asr.R;
import com.galravo.base.util.StToastUtil;
import com.galravo.sdk.business.helper.AiOrderWait2RecordDetailQueryHelper;
import com.galravo.sdk.business.listener.IAiOrderWait2RecordDetailQueryListener;

/**
 * 待双录保单详情页面
 */
public class AiOrderWait2RecordDetailActivity extends BaseAiOrderDetailActivity {

    private long orderRecordId;

    private void initData() {
        orderRecordId = getIntent().getLongExtra("orderRecordId", -1);
    }

    private void queryAiOrderWait2RecordDetail() {
        AiOrderWait2RecordDetailQueryHelper
                .config(this)
                .addListener(new IAiOrderWait2RecordDetailQueryListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(R.string.msg_loading));
                    }

                    @Override
                    public void onFailure(long statusCode, String errorMsg) {
                        closeLoadingDialog();
                        StToastUtil.showShort(AiOrderWait2RecordDetailActivity.this, errorMsg);

                        // Hidden again on failure so no action is offered without loaded details.
                        confirmButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoginTimeout() {
                        closeLoadingDialog();
                        showLoginTimeoutDialog();
                    }

                    @Override
                    public void onSuccess(String orderDetail) {
                        closeLoadingDialog();
                        if (TextUtils.isEmpty(orderDetail)) {
                            confirmButton.setVisibility(View.GONE);
                        } else {
                            showOrderDetail(orderDetail);
                        }
                    }
                })
                .queryAiOrderWait2RecordDetail(orderRecordId);
    }

    /**
     * Does nothing; the confirm button is hidden in initView and this class never shows it.
     */
    @Override
    protected void onConfirmClick() {

    }

    public static void startActivity(Context context, long orderRecordId) {
        context.startActivity(new Intent(context, AiOrderWait2RecordDetailActivity.class)
                .putExtra("orderRecordId", orderRecordId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        setTitleText("保单详情");
    }

    @Override
    protected void initView() {
        super.initView();
        confirmButton.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();

        // Must run after initData, because the query sends orderRecordId.
        queryAiOrderWait2RecordDetail();
    }
}
