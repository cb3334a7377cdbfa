/*
 * Collects the bank-channel details and the main and additional insurance terms for a paper order,
 * and writes each edit straight into the PaperOrderInfo passed in by the launcher. Typed fields
 * reach the order through text watchers. Fixed choices go through one shared options picker. The
 * insurance product and insured person come from child activities, whose results arrive in
 * onActivityResult. The additional insurance list is drawn by an adapter built over the same order
 * and list. The order moves on to the confirmation screen only after preCheckInput passes, and
 * leaving the screen closes it after a confirm dialog.
 */
package com.galravo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.galravo.app.adapter.PaperAiOrderAdditionalInsuranceListAdapter;
import com.galravo.app.view.ColorfulTextView;
import com.galravo.app.view.OptionsPickerViewFactory;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StToastUtil;
import com.galravo.dhag.R;
import com.galravo.sdk.business.constant.Constant;
import com.galravo.sdk.business.entity.paper.AdditionalInsuranceInfo;
import com.galravo.sdk.business.entity.paper.InsuredPersonInfo;
import com.galravo.sdk.business.entity.paper.MainInsuranceInfo;
import com.galravo.sdk.business.entity.paper.PaperOrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 录入险种信息页面-来源于银行渠道
 */
public class PaperAiOrderInsuranceInfoInputOfBankChannelActivity extends BaseActivity {
    /**
     * Request code used when opening the insured-person picker, and matched in onActivityResult to
     * route the chosen person to the main or an additional insurance.
     */
    public static final int REQUEST_CODE_INSURED_PERSON_SELECT = 1;
    /**
     * Request code for the insurance product list. Its result fills the name, code, type and type
     * name of the main insurance or of one additional insurance.
     */
    public static final int REQUEST_CODE_INSURANCE_SELECT = 2;
    /**
     * Read from the launching intent in onCreate. Every setter on this screen writes into this
     * object, and the same object is passed on to the confirmation screen.
     */
    private PaperOrderInfo paperOrderInfo;//当前操作对象
    /**
     * Cached from paperOrderInfo in initData. Its field values must exist before the text watchers
     * or picker callbacks run, because they write through it.
     */
    private MainInsuranceInfo mainInsuranceInfo;//对应投保单信息中的主险信息
    /**
     * Holds the single picker that is currently open. Each picker-opening click dismisses the
     * previous one before replacing it, so two picker dialogs are never shown at once from this
     * field.
     */
    private OptionsPickerView mOptionsPickerView;
    private EditText etBankName;//银行名称
    private EditText etBranchBankName;//分行名称
    private EditText etFinancialManagerName;//理财经理姓名
    private EditText etBankCustomerServiceNumber;//银行客服电话
    private EditText etAnnualHouseholdIncome;//家庭年收入
    private ColorfulTextView tvRiskToleranceAssessmentResults;//风险承受能力评估结果
    private ColorfulTextView tvAffordability;//承受能力
    private ColorfulTextView tvMainInsuranceName;//主险名称
    private EditText etOrderRecordId;//投保书流水号
    private ColorfulTextView tvPaymentWay;//缴费方式
    private EditText etPaymentAmountPerPeriod;//每期缴费金额
    private ColorfulTextView tvPaymentPeriod;//缴费期限
    private EditText etTotalPremiumInFirstPeriod;//首期保费合计
    private EditText etTotalPremiumInFirstYear;//首年保费总计
    private EditText etTotalPremiumOfMainInsurance;//主险总保费
    private EditText etPremium;//保费
    private ColorfulTextView tvInsuranceDuration;//保险期限
    private ColorfulTextView tvInsuredPerson;//被保人
    private RecyclerView mRecyclerView;//附加险列表
    private PaperAiOrderAdditionalInsuranceListAdapter adapter;
    private TextView tvAddAdditionalInsurance;//添加附加险
    private Button btnDone;//下一步

    /**
     * Launches this screen with the order serialized into the "paperOrderInfo" extra, which
     * onCreate reads back. The result comes back to the caller under the request code passed here.
     */
    public static void doStartActivityForResult(Activity mActivity, PaperOrderInfo paperOrderInfo) {
        mActivity.startActivityForResult(new Intent(mActivity, PaperAiOrderInsuranceInfoInputOfBankChannelActivity.class)
                .putExtra("paperOrderInfo", paperOrderInfo), REQUEST_CODE_INSURED_PERSON_SELECT);
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the title-bar back icon end here, so neither can leave
        // without the confirm dialog. finish() runs only from the confirm button, and nothing
        // typed on this screen is saved by it.
        showTwoButtonDialog(getString(com.galravo.asr.R.string.tip)
                , "退出后不会保存当前已录入信息，您确认要退出吗？"
                , getString(com.galravo.asr.R.string.cancel)
                , getString(com.galravo.asr.R.string.confirm)
                , null
                , new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order is read before super.onCreate, so the field is already set when the base
        // class's setup runs.
        paperOrderInfo = (PaperOrderInfo) getIntent().getSerializableExtra("paperOrderInfo");
        super.onCreate(savedInstanceState);

        // initData needs mRecyclerView, which initView binds, so it is called after super.onCreate
        // rather than before.
        initData();
    }

    private void initData() {
        // Everything below works on this main insurance and its additional list, so a null main
        // insurance here would stop the screen from starting.
        mainInsuranceInfo = paperOrderInfo.getMainInsurance();
        adapter = new PaperAiOrderAdditionalInsuranceListAdapter(this
                , paperOrderInfo
                , mainInsuranceInfo.getAdditionalInsuranceList(), true);
        // A vertical, non-reversed list. The final true argument given to the adapter above is
        // passed as the adapter's fourth constructor flag.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter.setItemOperationListener(mItemOperationListener);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_paper_ai_order_insurance_info_input_bank;
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        showTitleLeftBackIcon();
        // The title's left icon shares the screen's click listener, whose iv_title_left case calls
        // onBackPressed.
        setTitleLeftClickListener(mOnNonDoubleClickListener);
        setTitleText("填写险种信息");
    }

    @Override
    protected void initView() {
        initTitleViews();
        etBankName = findViewById(R.id.et_bankName);
        etBranchBankName = findViewById(R.id.et_branchBankName);
        etFinancialManagerName = findViewById(R.id.et_financialManagerName);
        etBankCustomerServiceNumber = findViewById(R.id.et_bankCustomerServiceNumber);
        etAnnualHouseholdIncome = findViewById(R.id.et_annualHouseholdIncome);
        tvRiskToleranceAssessmentResults = findViewById(R.id.tv_riskToleranceAssessmentResults);
        tvAffordability = findViewById(R.id.tv_affordability);
        tvMainInsuranceName = findViewById(R.id.tv_mainInsuranceName);
        etOrderRecordId = findViewById(R.id.et_orderRecordId);
        tvPaymentWay = findViewById(R.id.tv_paymentWay);
        etPaymentAmountPerPeriod = findViewById(R.id.et_paymentAmountPerPeriod);
        tvPaymentPeriod = findViewById(R.id.tv_paymentPeriod);
        etTotalPremiumInFirstPeriod = findViewById(R.id.et_totalPremiumInFirstPeriod);
        etTotalPremiumInFirstYear = findViewById(R.id.et_totalPremiumInFirstYear);
        etTotalPremiumOfMainInsurance = findViewById(R.id.et_totalPremiumOfMainInsurance);
        etPremium = findViewById(R.id.et_premium);
        tvInsuranceDuration = findViewById(R.id.tv_insuranceDuration);
        tvInsuredPerson = findViewById(R.id.tv_insuredPerson);
        mRecyclerView = findViewById(R.id.recyclerView);
        tvAddAdditionalInsurance = findViewById(R.id.tv_addAdditionalInsurance);
        btnDone = findViewById(R.id.btn_done);
    }

    @Override
    protected void initListener() {
        // All tappable fields and the done button share one debounced listener that dispatches on
        // view id. A new clickable view only needs a case added to its switch.
        tvMainInsuranceName.setOnClickListener(mOnNonDoubleClickListener);
        tvPaymentWay.setOnClickListener(mOnNonDoubleClickListener);
        tvPaymentPeriod.setOnClickListener(mOnNonDoubleClickListener);
        tvInsuranceDuration.setOnClickListener(mOnNonDoubleClickListener);
        tvInsuredPerson.setOnClickListener(mOnNonDoubleClickListener);
        tvAddAdditionalInsurance.setOnClickListener(mOnNonDoubleClickListener);
        tvRiskToleranceAssessmentResults.setOnClickListener(mOnNonDoubleClickListener);
        tvAffordability.setOnClickListener(mOnNonDoubleClickListener);
        btnDone.setOnClickListener(mOnNonDoubleClickListener);
        // Each watched EditText is mapped by its id to one setter inside afterTextChanged. A new
        // input needs both this call and a matching case there.
        setEditTextChangedListener(etBankName);
        setEditTextChangedListener(etBranchBankName);
        setEditTextChangedListener(etFinancialManagerName);
        setEditTextChangedListener(etBankCustomerServiceNumber);
        setEditTextChangedListener(etAnnualHouseholdIncome);
        setEditTextChangedListener(etOrderRecordId);
        setEditTextChangedListener(etPaymentAmountPerPeriod);
        setEditTextChangedListener(etTotalPremiumInFirstPeriod);
        setEditTextChangedListener(etTotalPremiumInFirstYear);
        setEditTextChangedListener(etTotalPremiumOfMainInsurance);
        setEditTextChangedListener(etPremium);
    }

    private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {

        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                // The back icon id comes from a different R class than the other ids, so it
                // matches the view registered in initTitleViews.
                case com.galravo.asr.R.id.iv_title_left:
                    onBackPressed();
                    break;
                case R.id.tv_riskToleranceAssessmentResults:
                    // An earlier picker may still be open, so it is dismissed before the field is
                    // overwritten. Otherwise it would stay on screen with no reference left to it.
                    if (null != mOptionsPickerView) {
                        mOptionsPickerView.dismiss();
                    }

                    // The lambda forwards the chosen indices to a handler that reads the same
                    // constant list again. The list given to setPicker and the list read in the
                    // handler must match, or the wrong entry is stored.
                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderInsuranceInfoInputOfBankChannelActivity.this, (options1, options2, options3, v1) -> {
                        onRiskToleranceSelected(options1, options2, options3, v1);
                    });
                    // Single-column picker. Only options1 matters in onRiskToleranceSelected.
                    mOptionsPickerView.setPicker(Constant.getRiskToleranceAssessmentResultsList());
                    mOptionsPickerView.show();
                    break;
                case R.id.tv_affordability:
                    if (null != mOptionsPickerView) {
                        mOptionsPickerView.dismiss();
                    }

                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderInsuranceInfoInputOfBankChannelActivity.this, (options1, options2, options3, v1) -> {
                        onAffordabilitySelected(options1, options2, options3, v1);
                    });
                    mOptionsPickerView.setPicker(Constant.getAffordabilityList());
                    mOptionsPickerView.show();
                    break;
                // The adapter adds a blank additional insurance entry. The add link's visibility
                // is then driven by onItemCountChanged.
                case R.id.tv_addAdditionalInsurance:
                    adapter.addInsurance();
                    break;
                case R.id.tv_insuredPerson:
                    // Position -1 is passed here and comes back in the result, where -1 routes the
                    // chosen person to the main insurance instead of to an additional one.
                    startActivityForResult(new Intent(PaperAiOrderInsuranceInfoInputOfBankChannelActivity.this, PaperAiOrderInsuredPersonSelectListActivity.class)
                            .putExtra("position", -1)
                            .putExtra("paperOrderInfo", paperOrderInfo), REQUEST_CODE_INSURED_PERSON_SELECT);
                    break;
                case R.id.tv_paymentPeriod:
                    if (null != mOptionsPickerView) {
                        mOptionsPickerView.dismiss();
                    }

                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderInsuranceInfoInputOfBankChannelActivity.this, (options1, options2, options3, v1) -> {
                        onPaymentPeriodSelected(options1, options2, options3, v1);
                    });
                    // Two-column picker: a period value and a unit. onPaymentPeriodSelected reads
                    // options1 from the first list and options2 from the second.
                    mOptionsPickerView.setNPicker(Constant.getPaymentPeriodList(), Constant.getPaymentPeriodUnitList(), null);
                    mOptionsPickerView.show();
                    break;
                case R.id.tv_insuranceDuration:
                    if (null != mOptionsPickerView) {
                        mOptionsPickerView.dismiss();
                    }

                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderInsuranceInfoInputOfBankChannelActivity.this, (options1, options2, options3, v1) -> {
                        onInsuranceDurationSelected(options1, options2, options3, v1);
                    });
                    mOptionsPickerView.setNPicker(Constant.getInsuranceDurationList(), Constant.getInsuranceDurationUnitList(), null);
                    mOptionsPickerView.show();
                    break;
                case R.id.tv_mainInsuranceName:
                    // Position -1 marks the request as the main insurance. The order's
                    // insure-oneself flag from the extra info is passed along with it.
                    PaperAiOrderInsuranceDetailListActivity.doStartActivityForResult(PaperAiOrderInsuranceInfoInputOfBankChannelActivity.this
                            , REQUEST_CODE_INSURANCE_SELECT
                            , -1
                            , paperOrderInfo.getPaperOrderExtraInfo().getInsureOneself());
                    break;
                case R.id.tv_paymentWay:
                    if (null != mOptionsPickerView) {
                        mOptionsPickerView.dismiss();
                    }

                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderInsuranceInfoInputOfBankChannelActivity.this, (options1, options2, options3, v1) -> {
                        onPaymentWaySelected(options1, options2, options3, v1);
                    });
                    mOptionsPickerView.setPicker(Constant.getPaymentWayList());
                    mOptionsPickerView.show();
                    break;
                case R.id.btn_done:
                    // Moves on only when every required field is filled. On failure, preCheckInput
                    // has already shown a toast naming the first missing field.
                    if (preCheckInput()) {
                        PaperAiOrderInfoConfirmOfBankChannelActivity.startActivity(PaperAiOrderInsuranceInfoInputOfBankChannelActivity.this, paperOrderInfo);
                    }
                    break;
                default:
            }
        }

        // The picked string is stored on the main insurance and shown in the field. Later checks
        // treat an unset value as missing.
        private void onPaymentWaySelected(int options1, int options2, int options3, View v1) {
            String paymentWay = Constant.getPaymentWayList().get(options1);
            mainInsuranceInfo.setPaymentWay(paymentWay);//缴费方式
            tvPaymentWay.setContent(paymentWay);
        }

        // Builds the payment period from the two picker columns. The unit column is ignored when
        // the first column is the lifetime entry "至终身".
        private void onPaymentPeriodSelected(int options1, int options2, int options3, View v1) {
            String paymentPeriod = Constant.getPaymentPeriodList().get(options1);
            String paymentPeriodUnit = Constant.getPaymentPeriodUnitList().get(options2);
            // Default result. It stays "至终身" when that entry is chosen, whatever unit was picked.
            String result = "至终身";
            //构造缴费期限
            if (!"至终身".equals(paymentPeriod)) {
                // Otherwise the value and the unit are joined with no separator. For example,
                // entries "10" and "年" give "10年".
                result = paymentPeriod + paymentPeriodUnit;
            }

            tvPaymentPeriod.setContent(result);
            mainInsuranceInfo.setPaymentPeriod(result);//缴费期限
        }

        // Same rule as the payment period: "至终身" ignores the unit, and any other value is joined
        // to its unit, so entries "20" and "年" give "20年".
        private void onInsuranceDurationSelected(int options1, int options2, int options3, View v1) {
            String insuranceDuration = Constant.getInsuranceDurationList().get(options1);
            String insuranceDurationUnit = Constant.getInsuranceDurationUnitList().get(options2);
            String result = "至终身";
            //构造保险期限
            if (!"至终身".equals(insuranceDuration)) {
                result = insuranceDuration + insuranceDurationUnit;
            }

            tvInsuranceDuration.setContent(result);
            mainInsuranceInfo.setInsuranceDuration(result);//保险期限
        }

        // Writes to the order's bank info rather than to the main insurance, which is where
        // preCheckInput later reads it back.
        private void onRiskToleranceSelected(int options1, int options2, int options3, View v1) {
            //风险承受能力评估结果
            String riskToleranceAssessmentResults = Constant.getRiskToleranceAssessmentResultsList().get(options1);
            paperOrderInfo.getBankInfo().setRiskToleranceAssessmentResults(riskToleranceAssessmentResults);
            tvRiskToleranceAssessmentResults.setContent(riskToleranceAssessmentResults);
        }

        private void onAffordabilitySelected(int options1, int options2, int options3, View v1) {
            //承受能力
            String affordability = Constant.getAffordabilityList().get(options1);
            paperOrderInfo.getBankInfo().setAffordability(affordability);
            tvAffordability.setContent(affordability);
        }
    };

    /**
     * 输入内容变化时同步到投保单信息
     *
     * @param et
     */
    private void setEditTextChangedListener(final EditText et) {
        // One watcher per EditText. The captured et tells afterTextChanged which order field to
        // update, so each keystroke keeps the order in step with the screen.
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Every value is trimmed before it is stored, so input made only of spaces is saved as
            // empty and preCheckInput reports it as missing.
            @Override
            public void afterTextChanged(Editable mEditable) {
                String content;
                // Routed by view id. Bank fields go to the order's bank info, the serial number
                // goes to the main insurance's order number, and premium fields go to
                // mainInsuranceInfo. An id with no case is ignored.
                switch (et.getId()) {
                    case R.id.et_bankName:
                        paperOrderInfo.getBankInfo().setBankName(mEditable.toString().trim());
                        break;
                    case R.id.et_branchBankName:
                        paperOrderInfo.getBankInfo().setBranchBankName(mEditable.toString().trim());
                        break;
                    case R.id.et_financialManagerName:
                        paperOrderInfo.getBankInfo().setFinancialManagerName(mEditable.toString().trim());
                        break;
                    case R.id.et_bankCustomerServiceNumber:
                        paperOrderInfo.getBankInfo().setBankCustomerServiceNumber(mEditable.toString().trim());
                        break;
                    case R.id.et_annualHouseholdIncome:
                        paperOrderInfo.getBankInfo().setAnnualHouseholdIncome(mEditable.toString().trim());
                        break;
                    case R.id.et_orderRecordId:
                        paperOrderInfo.getMainInsurance().setOrderNum(mEditable.toString().trim());
                        break;
                    case R.id.et_paymentAmountPerPeriod:
                        content = mEditable.toString().trim();
                        mainInsuranceInfo.setPaymentAmountPerPeriod(content);//每期缴费金额
                        break;
                    // No EditText registered in initListener carries this id. The payment period
                    // shown on screen is set by onPaymentPeriodSelected.
                    case R.id.et_paymentPeriod:
                        content = mEditable.toString().trim();
                        mainInsuranceInfo.setPaymentPeriod(content);//缴费期限
                        break;
                    case R.id.et_totalPremiumInFirstPeriod:
                        content = mEditable.toString().trim();
                        mainInsuranceInfo.setTotalPremiumInFirstPeriod(content);//首期保费合计
                        break;
                    case R.id.et_totalPremiumInFirstYear:
                        content = mEditable.toString().trim();
                        mainInsuranceInfo.setTotalPremiumInFirstYear(content);//首年保费总计
                        break;
                    case R.id.et_totalPremiumOfMainInsurance:
                        content = mEditable.toString().trim();
                        mainInsuranceInfo.setTotalPremiumOfMainInsurance(content);//主险总保费
                        break;
                    case R.id.et_premium:
                        content = mEditable.toString().trim();
                        mainInsuranceInfo.setPremium(content);//保费
                        break;
                    default:
                }
            }
        });
    }

    /**
     * 输入合法性检查
     */
    private boolean preCheckInput() {
        //银行名称
        if (TextUtils.isEmpty(paperOrderInfo.getBankInfo().getBankName())) {
            // The checks run in a fixed order: bank info first, then the main insurance, then each
            // additional insurance. The first empty value shows a toast built from "%s不能为空" and
            // stops the check.
            StToastUtil.showShort(this, String.format("%s不能为空", "银行名称"));
            return false;
        }

        //分行名称
        if (TextUtils.isEmpty(paperOrderInfo.getBankInfo().getBranchBankName())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "分行名称"));
            return false;
        }

        //理财经理姓名
        if (TextUtils.isEmpty(paperOrderInfo.getBankInfo().getFinancialManagerName())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "理财经理姓名"));
            return false;
        }

        //银行客服电话
        if (TextUtils.isEmpty(paperOrderInfo.getBankInfo().getBankCustomerServiceNumber())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "银行客服电话"));
            return false;
        }

        //家庭年收入
        if (TextUtils.isEmpty(paperOrderInfo.getBankInfo().getAnnualHouseholdIncome())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "家庭年收入"));
            return false;
        }

        //风险承受能力评估结果
        if (TextUtils.isEmpty(paperOrderInfo.getBankInfo().getRiskToleranceAssessmentResults())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "风险承受能力评估结果"));
            return false;
        }

        //承受能力
        if (TextUtils.isEmpty(paperOrderInfo.getBankInfo().getAffordability())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "承受能力"));
            return false;
        }

        //投保书流水号
        if (TextUtils.isEmpty(paperOrderInfo.getMainInsurance().getOrderNum())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "投保书流水号"));
            return false;
        }

        //主险名称
        if (TextUtils.isEmpty(mainInsuranceInfo.getName())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "主险名称"));
            return false;
        }

        //缴费方式
        if (TextUtils.isEmpty(mainInsuranceInfo.getPaymentWay())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "缴费方式"));
            return false;
        }

        //每期缴费金额
        if (TextUtils.isEmpty(mainInsuranceInfo.getPaymentAmountPerPeriod())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "每期缴费金额"));
            return false;
        }

        //首期保费合计
        if (TextUtils.isEmpty(mainInsuranceInfo.getTotalPremiumInFirstPeriod())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "首期保费合计"));
            return false;
        }

        //首年保费总计
        if (TextUtils.isEmpty(mainInsuranceInfo.getTotalPremiumInFirstYear())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "首年保费总计"));
            return false;
        }

        //主险总保费
        if (TextUtils.isEmpty(mainInsuranceInfo.getTotalPremiumOfMainInsurance())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "主险总保费"));
            return false;
        }

        //保费
        if (TextUtils.isEmpty(mainInsuranceInfo.getPremium())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "保费"));
            return false;
        }

        //缴费期限
        if (TextUtils.isEmpty(mainInsuranceInfo.getPaymentPeriod())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "缴费期限"));
            return false;
        }

        //保险期限
        if (TextUtils.isEmpty(mainInsuranceInfo.getInsuranceDuration())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "保险期限"));
            return false;
        }

        //被保人
        if (mainInsuranceInfo.getInsuredPersonList().isEmpty()) {
            // Checks for at least one insured person. updateMainInsuranceInsuredPersonList keeps
            // this list at exactly one entry once a person is chosen.
            StToastUtil.showShort(this, String.format("%s不能为空", "被保人"));
            return false;
        }

        // Collects the codes of the additional insurances checked so far, for the duplicate test
        // at the end of each pass.
        List<String> additionalInsuranceInfoCodeList = new ArrayList<>();
        AdditionalInsuranceInfo additionalInsuranceInfo;

        //遍历所有附加险
        for (int i = 0; i < mainInsuranceInfo.getAdditionalInsuranceList().size(); i++) {
            // Fields are checked one item at a time, so an error in item 1 is reported before
            // anything in item 2 is checked.
            additionalInsuranceInfo = mainInsuranceInfo.getAdditionalInsuranceList().get(i);

            //附加险的产品名称
            if (TextUtils.isEmpty(additionalInsuranceInfo.getName())) {
                // Messages number the items from 1, so index 0 is reported as "附加险1".
                StToastUtil.showShort(this, String.format("%s不能为空", "附加险" + (i + 1) + "名称"));
                return false;
            }

            //缴费金额
            if (TextUtils.isEmpty(additionalInsuranceInfo.getPaymentAmountPerPeriod())) {
                StToastUtil.showShort(this, String.format("%s不能为空", "附加险" + (i + 1) + "每期缴费金额"));
                return false;
            }

            //缴费期限
            if (TextUtils.isEmpty(additionalInsuranceInfo.getPaymentPeriod())) {
                StToastUtil.showShort(this, String.format("%s不能为空", "附加险" + (i + 1) + "缴费期限"));
                return false;
            }

            //保险期限
            if (TextUtils.isEmpty(additionalInsuranceInfo.getInsuranceDuration())) {
                StToastUtil.showShort(this, String.format("%s不能为空", "附加险" + (i + 1) + "保险期限"));
                return false;
            }

            //被保人
            if (additionalInsuranceInfo.getInsuredPersonList().isEmpty()) {
                StToastUtil.showShort(this, String.format("%s不能为空", "附加险" + (i + 1) + "被保人"));
                return false;
            }

            //是否存在重复的附加险产品
            if (additionalInsuranceInfoCodeList.contains(additionalInsuranceInfo.getCode())) {
                // A code already in the list fails the check. Codes A, B, A fail on the third
                // item. ArrayList.contains also matches null, so two items with no code count as
                // duplicates.
                StToastUtil.showShort(this, "存在重复的附加险产品");
                return false;
            }

            // The code is added only after all checks for this item pass, so the item is never
            // compared with itself.
            additionalInsuranceInfoCodeList.add(additionalInsuranceInfo.getCode());
        }

        // Reached only when every main field is filled and the additional list has no gaps or
        // repeated codes. An empty additional list passes.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing. Both request codes are handled only on
        // RESULT_OK.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_INSURANCE_SELECT) {
                String insuranceProductName = data.getStringExtra("insurance_product_name");//保险产品名称
                String insuranceProductCode = data.getStringExtra("insurance_product_code");//保险产品代码
                // The type defaults to -1 when the extra is missing. That value is stored as it
                // is.
                int insuranceProductType = data.getIntExtra("insurance_product_type", -1);//保险产品分类Id
                String insuranceProductTypeName = data.getStringExtra("insurance_product_type_name");//保险产品分类名称
                int position = data.getIntExtra("position", -1);
                // -1 means the main insurance, which has its own text field. Any other value is
                // used as an index into the additional insurance list.
                if (position == -1) {
                    tvMainInsuranceName.setContent(insuranceProductName);//保险产品名称
                    mainInsuranceInfo.setName(insuranceProductName);
                    mainInsuranceInfo.setCode(insuranceProductCode);
                    mainInsuranceInfo.setType(insuranceProductType);
                    mainInsuranceInfo.setTypeName(insuranceProductTypeName);
                } else {
                    // The additional rows are drawn by the adapter, so they are refreshed through
                    // notifyDataSetChanged rather than through a text field.
                    mainInsuranceInfo.getAdditionalInsuranceList().get(position).setName(insuranceProductName);
                    mainInsuranceInfo.getAdditionalInsuranceList().get(position).setCode(insuranceProductCode);
                    mainInsuranceInfo.getAdditionalInsuranceList().get(position).setType(insuranceProductType);
                    mainInsuranceInfo.getAdditionalInsuranceList().get(position).setTypeName(insuranceProductTypeName);
                    adapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_CODE_INSURED_PERSON_SELECT) {
                //响应被保人选择回调
                int position = data.getIntExtra("position", -1);
                // Read as a serialized extra. The chosen person is stored on the main insurance or
                // on one additional insurance, following the same -1 rule as above.
                InsuredPersonInfo insuredPersonInfo = (InsuredPersonInfo) data.getSerializableExtra("selectedPerson");
                // Same position rule as the product result: -1 means the main insurance, and other
                // values index the additional list.
                if (position == -1) {
                    updateMainInsuranceInsuredPersonList(insuredPersonInfo);
                } else {
                    updateAdditionalInsuranceInsuredPersonList(position, insuredPersonInfo);
                }
            }
        }
    }

    /**
     * 更新投保信息保险详情中的主险被保人数据列表
     *
     * @param insuredPersonInfo
     */
    private void updateMainInsuranceInsuredPersonList(InsuredPersonInfo insuredPersonInfo) {
        // Clear then add, so the main insurance always ends with exactly one insured person, and
        // picking again replaces the earlier choice.
        mainInsuranceInfo.getInsuredPersonList().clear();
        mainInsuranceInfo.getInsuredPersonList().add(insuredPersonInfo);
        tvInsuredPerson.setContent(insuredPersonInfo.getName());//被保人
    }

    /**
     * 更新投保信息保险详情中的附加险被保人数据列表
     *
     * @param position
     * @param insuredPerson
     */
    private void updateAdditionalInsuranceInsuredPersonList(int position, InsuredPersonInfo insuredPerson) {
        // Same replace-by-clear rule for one additional insurance. The position must be a valid
        // index into the current list.
        mainInsuranceInfo.getAdditionalInsuranceList().get(position).getInsuredPersonList().clear();
        mainInsuranceInfo.getAdditionalInsuranceList().get(position).getInsuredPersonList().add(insuredPerson);
        // The whole list is redrawn so the row at that position shows the new person.
        adapter.notifyDataSetChanged();
    }

    private PaperAiOrderAdditionalInsuranceListAdapter.ItemOperationListener mItemOperationListener
            = new PaperAiOrderAdditionalInsuranceListAdapter.ItemOperationListener() {
        @Override
        public void onItemPrepareToRemove(final int position) {
            // Removal waits for confirmation. The position is captured when the dialog opens and
            // is used as it stands when confirm is tapped.
            showTwoButtonDialog(getString(com.galravo.asr.R.string.tip)
                    , "是否删除该信息?"
                    , getString(com.galravo.asr.R.string.cancel)
                    , getString(com.galravo.asr.R.string.confirm)
                    , null
                    , new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            // The adapter removes the item. The add link's visibility is then
                            // updated through onItemCountChanged.
                            adapter.removeInsurance(position);
                        }
                    });
        }

        @Override
        public void onItemCountChanged(int itemCount) {
            // The add link is hidden when exactly 10 items are present and shown for any other
            // count. A count of 9 shows it, and 10 hides it.
            tvAddAdditionalInsurance.setVisibility(itemCount == 10 ? View.GONE : View.VISIBLE);
        }
    };
}
