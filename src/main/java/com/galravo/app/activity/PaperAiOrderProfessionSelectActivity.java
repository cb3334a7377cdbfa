/*
 * Loads the profession list through AiOrderQueryProfessionListHelper and shows it as an expandable
 * list of groups, returning the chosen profession to the caller. onCreate starts the request. Its
 * callbacks show a loading dialog, offer a retry on failure, and on success hand the list to
 * showData, which installs the adapter. Picking a profession sets RESULT_OK with the profession
 * text and the isApplication flag from the launching intent, then finishes.
 */
package com.galravo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.galravo.app.adapter.PaperAiOrderProfessionSelectParentAdapter;
import com.galravo.asr.R;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.business.entity.paper.ProfessionInfo;
import com.galravo.sdk.business.helper.AiOrderQueryProfessionListHelper;
import com.galravo.sdk.business.listener.IAiOrderQueryProfessionListListener;

import java.util.List;

/**
 * <p> 功能描述:[纸面保单双录]职业信息选择 </p>
 */

public class PaperAiOrderProfessionSelectActivity extends BaseActivity {

    private ExpandableListView expandableListView;
    /**
     * Read from the launching intent (default true) and echoed back unchanged, so the caller can
     * tell which request the returned profession answers.
     */
    private boolean isApplication;

    @Override
    protected int getLayoutResId() {
        return com.galravo.dhag.R.layout.activity_paper_ai_order_profession_select;
    }

    @Override
    protected void initListener() {

    }

    private void returnSelectedProfession(String profession) {
        setResult(RESULT_OK, new Intent()
                .putExtra("isApplication", isApplication)
                .putExtra("profession", profession));
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the flag is already set for anything the base class runs
        // during creation.
        isApplication = getIntent().getBooleanExtra("isApplication", true);
        super.onCreate(savedInstanceState);
        getProfessionList();
    }

    // 展开一组时收起其余各组
    private void collapseOtherGroups(List<ProfessionInfo> professionInfoList, int groupPosition) {
        // With three groups and group 1 just expanded, groups 0 and 2 are collapsed, so only the
        // newly expanded group stays open.
        for (int i = 0; i < professionInfoList.size(); i++) {
            if (i != groupPosition) {
                expandableListView.collapseGroup(i);
            }
        }
    }


    /**
     * 获取职业信息
     */
    private void getProfessionList() {
        // The retry button in onFailure calls this method again, so a retry repeats the whole
        // request with the same set of callbacks and the loading dialog.
        AiOrderQueryProfessionListHelper
                .config(this)
                .addListener(new IAiOrderQueryProfessionListListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(R.string.msg_loading));
                    }

                    @Override
                    public void onFailure(long code, String msg) {
                        closeLoadingDialog();
                        showRetryDialog(msg, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                getProfessionList();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(List<ProfessionInfo> professionInfoList) {
                        closeLoadingDialog();
                        showData(professionInfoList);
                    }
                })
                .getProfessionList();
    }

    /**
     * Runs from the success callback and uses expandableListView, which initView assigns. Each
     * call builds a new adapter from the fresh list, and the expand listener captures that same
     * list, so its size bounds the collapse loop.
     */
    private void showData(List<ProfessionInfo> professionInfoList) {
        PaperAiOrderProfessionSelectParentAdapter adapter = new PaperAiOrderProfessionSelectParentAdapter(this, professionInfoList);
        adapter.addListener(profession -> returnSelectedProfession(profession));
        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null);//去除旁边的箭头
        // Removes the dividers between groups and between children, matching the removed group
        // indicator.
        expandableListView.setDivider(null);
        expandableListView.setChildDivider(null);
        expandableListView.setOnGroupExpandListener(groupPosition -> collapseOtherGroups(professionInfoList, groupPosition));
    }


    /***
     * 设置标题栏
     */
    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        showTitleLeftBackIcon();
        setTitleLeftClickListener(null);
        setTitleText("职业代码");
    }


    @Override
    protected void initView() {
        initTitleViews();
        expandableListView = findViewById(com.galravo.dhag.R.id.professionList);
    }


}
