/*
 * Shows the order details behind a scanned QR code and lets the user submit them as a new AI
 * order. On creation the QR text is read from the Intent and sent to the query helper; a non-empty
 * reply is rendered through addJsonObjectDetails and kept in orderInfo. The confirm click then
 * parses orderInfo and passes it to the create helper. An empty reply or a failed query hides the
 * confirm button, so the button cannot submit before orderInfo has been filled.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galravo.asr.R;
import com.galravo.base.constant.Order;
import com.galravo.base.util.StToastUtil;
import com.galravo.sdk.business.helper.AiOrderCreateHelper;
import com.galravo.sdk.business.helper.QrCodeOrderInfoQueryHelper;
import com.galravo.sdk.business.listener.IAiOrderCreateListener;
import com.galravo.sdk.business.listener.IQrCodeOrderInfoQueryListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描二维码创建任务界面
 */
public class QrCodeAiOrderCreateDetailActivity extends BaseAiOrderDetailActivity {
    /**
     * Raw order JSON from the last successful query; it stays null until that query succeeds.
     */
    private String orderInfo;

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        setTitleText("填写双录相关信息");
    }

    @Override
    protected void onConfirmClick() {
        try {
            // Parsing before submitting means malformed JSON raises JSONException, which is caught
            // below, so nothing is sent; the request carries the re-serialized form rather than
            // the raw reply.
            JSONObject jsonObject = new JSONObject(orderInfo);
            createAiOrder(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query starts as soon as the base activity is set up, so the screen fills in
        // asynchronously.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra gives null, which is passed to the query unchanged.
        String qrInfo = intent.getStringExtra("qrCodeInfo");
        queryQrCodeOrderInfo(qrInfo);
    }

    public static void startActivity(Context context, String qrCodeInfo) {
        // FLAG_ACTIVITY_NEW_TASK lets callers holding a non-Activity Context start this screen.
        context.startActivity(new Intent(context, QrCodeAiOrderCreateDetailActivity.class).putExtra("qrCodeInfo", qrCodeInfo).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 提交创建任务
     */
    private void createAiOrder(String orderJson) {
        AiOrderCreateHelper.config(this)
                .addListener(new IAiOrderCreateListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(R.string.msg_loading));
                    }

                    @Override
                    public void onSuccess(boolean exist, final Order order) {
                        // Unlike the failure paths, this callback does not close the loading
                        // dialog; the result goes straight to onAiOrderCreated along with the flag
                        // saying whether the order already existed.
                        onAiOrderCreated(exist, order);
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMsg) {
                        closeLoadingDialog();
                        StToastUtil.showShort(QrCodeAiOrderCreateDetailActivity.this, errorMsg);
                    }

                    @Override
                    public void onLoginTimeout() {
                        closeLoadingDialog();
                        showLoginTimeoutDialog();
                    }
                })
                .createAiOrder(orderJson);
    }

    /**
     * 扫码查询任务信息
     */
    private void queryQrCodeOrderInfo(String qrCodeInfo) {
        QrCodeOrderInfoQueryHelper.config(this)
                .addListener(new IQrCodeOrderInfoQueryListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(R.string.msg_loading));
                    }

                    @Override
                    public void onSuccess(String orderInfoJson) {
                        closeLoadingDialog();
                        // With an empty reply there is nothing to submit, so the confirm button is
                        // hidden and orderInfo stays unset.
                        if (TextUtils.isEmpty(orderInfoJson)) confirmButton.setVisibility(View.GONE);
                        else {
                            addJsonObjectDetails(orderInfoJson);
                            orderInfo = orderInfoJson;
                        }
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMsg) {
                        closeLoadingDialog();
                        StToastUtil.showShort(QrCodeAiOrderCreateDetailActivity.this, errorMsg);
                        confirmButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoginTimeout() {
                        closeLoadingDialog();
                        showLoginTimeoutDialog();
                    }
                })
                .queryQrCodeOrderInfo(qrCodeInfo);
    }
}
