package com.galravo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.base.constant.Order;
import com.galravo.base.util.StToastUtil;
import com.galravo.dhag.R;
import com.galravo.sdk.business.entity.paper.PaperOrderInfo;
import com.galravo.sdk.business.helper.PaperAiOrderCreateHelper;
import com.galravo.sdk.business.listener.IPaperAiOrderCreateListener;

/**
 * 纸面保单信息确认页：分块显示录入的信息，确认后创建纸质订单
 */
public abstract class BasePaperAiOrderInfoConfirmActivity extends BaseAiOrderDetailActivity {
    protected PaperOrderInfo paperOrderInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //页面内容在initView中组装，需先取得录入信息
        paperOrderInfo = (PaperOrderInfo) getIntent().getSerializableExtra("paperOrderInfo");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        setTitleText("确认保单信息");
    }

    @Override
    protected void initView() {
        super.initView();
        addContentViews();
        initContentViews();
    }

    /**
     * 组装页面内容（银行渠道）
     */
    protected void addContentViews() {
    }

    /**
     * 组装页面内容（其他渠道）
     */
    protected void initContentViews() {
    }

    /**
     * 订单信息json，创建纸质订单时提交
     */
    protected abstract String getPaperOrderJson();

    /**
     * 添加一个信息块，信息行加入其中的llyt_content
     */
    protected View createContentItem() {
        View view = getLayoutInflater().inflate(R.layout.listitem_paper_ai_order_info_card, contentLayout, false);
        contentLayout.addView(view);
        return view;
    }

    /**
     * 信息行
     */
    protected void addTextContentItem(LinearLayout parent, String text) {
        View view = getLayoutInflater().inflate(R.layout.listitem_paper_ai_order_info_text, parent, false);
        ((TextView) view.findViewById(R.id.tv_content)).setText(text);
        parent.addView(view);
    }

    @Override
    protected boolean isPaperOrderMakedFirstly() {
        return true;
    }

    @Override
    protected void onConfirmClick() {
        PaperAiOrderCreateHelper.config(this)
                .addListener(new IPaperAiOrderCreateListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(R.string.msg_loading));
                    }

                    @Override
                    public void onSuccess(boolean hasOrder, Order order) {
                        onAiOrderCreated(hasOrder, order);
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMsg) {
                        closeLoadingDialog();
                        StToastUtil.showShort(BasePaperAiOrderInfoConfirmActivity.this, errorMsg);
                    }

                    @Override
                    public void onLoginTimeout() {
                        closeLoadingDialog();
                        showLoginTimeoutDialog();
                    }
                })
                .createPaperAiOrder(getPaperOrderJson());
    }
}
