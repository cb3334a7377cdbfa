/*
 * Lists the applicant and insured person of a paper order so one can be chosen as the insured
 * person, and returns the choice to the caller. The order and a position arrive as extras.
 * initData builds the adapter from the order's applicant and insured records and wires its
 * listener to returnSelectedPerson. That method sets RESULT_OK with the position and the chosen
 * InsuredPersonInfo, then finishes.
 */
package com.galravo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.adapter.PaperAiOrderInsuredPersonSelectListAdapter;
import com.galravo.asr.R;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.business.entity.paper.InsuredPersonInfo;
import com.galravo.sdk.business.entity.paper.PaperOrderInfo;

/**
 * <p> 功能描述:[纸面保单]选择被保人列表 </p>
 */
public class PaperAiOrderInsuredPersonSelectListActivity extends BaseActivity {

    protected PaperAiOrderInsuredPersonSelectListAdapter adapter;
    private RecyclerView mRecyclerView;
    private PaperOrderInfo paperOrderInfo;
    private int position;

    /**
     * The position is not used for display; it is only echoed back in the result.
     */
    public static void startActivity(Activity activity, int reqCode, PaperOrderInfo paperOrderInfo, int position) {
        activity.startActivityForResult(new Intent(activity, PaperAiOrderInsuredPersonSelectListActivity.class)
                .putExtra("paperOrderInfo", paperOrderInfo)
                .putExtra("position", position), reqCode);
    }

    @Override
    protected int getLayoutResId() {
        return com.galravo.dhag.R.layout.activity_paper_ai_order_insured_person_select;
    }

    @Override
    protected void initListener() {

    }

    /**
     * position lets the caller match the result to the entry it asked about; it is -1 if the
     * launching intent carried no position extra.
     */
    private void returnSelectedPerson(InsuredPersonInfo insuredPersonInfo) {
        setResult(RESULT_OK, new Intent()
                .putExtra("position", position)
                .putExtra("selectedPerson", insuredPersonInfo));
        finish();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // The order has to arrive as a Serializable extra under "paperOrderInfo", as startActivity
        // puts it, because the adapter below reads its applicant and insured records.
        paperOrderInfo = (PaperOrderInfo) getIntent().getSerializableExtra("paperOrderInfo");
        position = getIntent().getIntExtra("position", -1);

        adapter = new PaperAiOrderInsuredPersonSelectListAdapter(this, paperOrderInfo.getApplicantInfo(), paperOrderInfo.getInsuredPersonInfo());
        adapter.addListener(insuredPersonInfo -> returnSelectedPerson(insuredPersonInfo));

        // mRecyclerView is assigned only in initView, so initView must have run before initData
        // reaches this line.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }


    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        showTitleLeftBackIcon();
        setTitleLeftClickListener(mOnNonDoubleClickListener);
        setTitleText("选择被保人");
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        initTitleViews();

        mRecyclerView = findViewById(com.galravo.dhag.R.id.recyclerView);
    }

    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            // Only the title's back icon closes the screen here, and it sets no result, so the
            // caller receives RESULT_CANCELED.
            if (v.getId() == R.id.iv_title_left) {
                finish();

            }
        }
    };
}
