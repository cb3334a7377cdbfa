/*
 * Shows why an order recording was rejected and lets the user start the re-recording. On creation
 * it queries the rejection detail for the order id from the launch Intent, showing a loading
 * dialog while it waits. A successful result fills the reason and advice texts and labels the
 * record button. A failure offers either going back or retrying the query. The record button
 * passes the same order id and flags on to the recording preparation screen.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.dhag.R;
import com.galravo.sdk.business.entity.RejectedReason;
import com.galravo.sdk.business.helper.AiOrderRejectedDetailQueryHelper;
import com.galravo.sdk.business.listener.IAiOrderRejectedDetailQueryListener;

import java.util.List;

public class AiOrderRejectedDetailActivity extends BaseActivity {
    private Button btnRecord;
    private ConstraintLayout clAddedRecord;
    private long orderRecordId;
    private TextView tvRejectedReasonContent;
    private TextView tvAuditAdviceContent;
    private TextView tvAddedRecordTitle;
    private TextView tvAddedRecordContent;
    private boolean supportRemote;
    private boolean isPaperOrder;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_order_rejected_detail;
    }

    @Override
    protected void initView() {
        initTitleViews();
        clAddedRecord = findViewById(R.id.cl_addedRecord);
        tvRejectedReasonContent = findViewById(R.id.tv_rejectedReasonContent);
        tvAuditAdviceContent = findViewById(R.id.tv_auditAdviceContent);
        tvAddedRecordTitle = findViewById(R.id.tv_addedRecordTitle);
        tvAddedRecordContent = findViewById(R.id.tv_addedRecordContent);
        btnRecord = findViewById(R.id.btn_record);
    }

    @Override
    protected void initListener() {
        btnRecord.setOnClickListener(mOnNonDoubleClickListener);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        showTitleLeftBackIcon();
        setTitleLeftClickListener(null);
        setTitleText("驳回详情");
        hideTitleRightImage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the extra is missing, -1 is used and passed to the query unchanged.
        orderRecordId = getIntent().getLongExtra("orderRecordId", -1);
        supportRemote = getIntent().getBooleanExtra("supportRemote", false);
        isPaperOrder = getIntent().getBooleanExtra("isPaperOrder", false);

        queryAiOrderRejectedDetail();
    }

    private void queryAiOrderRejectedDetail() {
        // Each call configures a new helper. The same method is reused as the retry action from
        // the failure dialog.
        AiOrderRejectedDetailQueryHelper.config(this).addListener(new IAiOrderRejectedDetailQueryListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(com.galravo.asr.R.string.msg_loading));
            }

            @Override
            public void onSuccess(int rejectedType, List<RejectedReason> reasons) {
                closeLoadingDialog();
                // The record button is enabled only after a successful query and disabled after a
                // failure.
                btnRecord.setEnabled(true);

                //获取星号颜色
                String hexColor = Integer.toHexString(ContextCompat.getColor(
                        AiOrderRejectedDetailActivity.this, R.color.color0)).substring(2);
                // The quotes give the font tag a colour attribute such as "#e53935", so each
                // appended asterisk renders in that colour.
                String hexColorInQuotes = "\"#" + hexColor + "\"";
                String formatAsterisk = String.format("<font color=%s>*</font>", hexColorInQuotes);
                // Texts are cleared before appending, so a repeated success does not duplicate
                // content.
                tvAuditAdviceContent.setText("");
                tvAuditAdviceContent.append(Html.fromHtml(formatAsterisk));
                // Type 2 means re-recording the whole video; any other value is treated as
                // segmented supplementary recording.
                tvAuditAdviceContent.append(rejectedType == 2 ? "视频整段重录" : "视频分段补录");

                //调整界面布局
                clAddedRecord.setVisibility(rejectedType == 2 ? View.GONE : View.VISIBLE);
                tvAddedRecordTitle.setVisibility(rejectedType == 2 ? View.GONE : View.VISIBLE);
                tvAddedRecordContent.setVisibility(rejectedType == 2 ? View.GONE : View.VISIBLE);

                btnRecord.setText(rejectedType == 2 ? "重  录" : "补  录");

                tvRejectedReasonContent.setText("");
                tvAddedRecordContent.setText("");

                // Each reason adds one asterisk-prefixed line to both views: its phase name alone,
                // and its phase name followed by the reason. An empty list leaves both views
                // blank.
                for (int i = 0; i < reasons.size(); i++) {
                    tvAddedRecordContent.append(Html.fromHtml(formatAsterisk));
                    tvAddedRecordContent.append(reasons.get(i).getBigPhaseName());
                    tvAddedRecordContent.append("\n");
                    tvRejectedReasonContent.append(Html.fromHtml(formatAsterisk));
                    tvRejectedReasonContent.append(reasons.get(i).getBigPhaseName());
                    tvRejectedReasonContent.append(": ");
                    tvRejectedReasonContent.append(reasons.get(i).getReason());
                    tvRejectedReasonContent.append("\n");
                }
            }

            @Override
            public void onFailure(long errorCode, String errorMessage) {
                closeLoadingDialog();
                btnRecord.setEnabled(false);

                // The left button leaves the screen; the right button re-runs the query.
                showTwoButtonDialog(getString(com.galravo.asr.R.string.tip), errorMessage, getString(com.galravo.asr.R.string.backToPrePage),
                        getString(com.galravo.asr.R.string.retryAgain), new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                finish();
                            }
                        }, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                queryAiOrderRejectedDetail();
                            }
                        });
            }

            @Override
            public void onLoginTimeout() {
                // On login timeout the loading dialog closes and the timeout dialog is shown.
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        }).queryAiOrderRejectedDetail(orderRecordId);
    }

    public static void startActivity(Context context, long orderRecordId, boolean supportRemote, boolean isPaperOrder) {
        // FLAG_ACTIVITY_NEW_TASK allows launching from any context; the three values are read back
        // in onCreate.
        context.startActivity(new Intent(context, AiOrderRejectedDetailActivity.class)
                .putExtra("orderRecordId", orderRecordId)
                .putExtra("supportRemote", supportRemote)
                .putExtra("isPaperOrder", isPaperOrder)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * As a field initialiser this is assigned when the instance is constructed, before any
     * lifecycle method runs.
     */
    private final View.OnClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_record) {
                // Forwards the order id and both flags unchanged, with a final false argument, to
                // the preparation screen.
                AiOrderPrepareRecordActivity.startActivity(AiOrderRejectedDetailActivity.this, orderRecordId, supportRemote, isPaperOrder, false);
            }
        }
    };
}
