/*
 * Collects the main insurance and its additional insurances for a paper order from another
 * channel. It writes each input straight into the MainInsuranceInfo taken from the PaperOrderInfo
 * in the launching intent. Text fields update that model through TextWatchers as the user types,
 * and pickers fill payment way, payment period and insurance duration. Product and insured-person
 * choices come back through onActivityResult, where position -1 means the main insurance and any
 * other value indexes the additional insurance list, which the adapter shares. The done button
 * passes the order to the confirm screen only when preCheckInput accepts it.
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
 * 主险种信息输入界面
 */
public class PaperAiOrderInsuranceInfoInputOfOtherChannelActivity extends BaseActivity {

    /**
     * Request code for the insured-person picker; doStartActivityForResult also uses it when
     * another screen opens this one, so that caller receives results under this value.
     */
    public final static int REQUEST_CODE_INSURED_PERSON_SELECT = 1;
    /**
     * Request code for the product list, whose result may target the main insurance or one
     * additional insurance.
     */
    public final static int REQUEST_CODE_INSURANCE_SELECT = 2;

    private RecyclerView mRecyclerView;
    /**
     * Only one picker is held: each picker case dismisses the previous one before replacing it, so
     * two option dialogs are never open together.
     */
    private OptionsPickerView mOptionsPickerView;

    private TextView tvAddAdditionalInsurance;
    private Button btnDone;
    private ColorfulTextView tvMainInsuranceName;
    private EditText etOrderRecordId;
    private ColorfulTextView tvPaymentWay;
    private EditText etPaymentAmountPerPeriod;
    private ColorfulTextView tvPaymentPeriod;
    private EditText etTotalPremiumInFirstPeriod;
    private EditText etTotalPremiumInFirstYear;
    private EditText etTotalPremiumOfMainInsurance;
    private EditText etPremium;
    private ColorfulTextView tvInsuranceDuration;
    private ColorfulTextView tvInsuredPerson;

    private PaperAiOrderAdditionalInsuranceListAdapter adapter;

    /**
     * Read from the intent in onCreate and handed on unchanged to the confirm screen, so every
     * edit made here must land inside this object.
     */
    private PaperOrderInfo paperOrderInfo;
    /**
     * The same object as paperOrderInfo.getMainInsurance(), so writes through either reference
     * reach the order that is passed on.
     */
    private MainInsuranceInfo mainInsuranceInfo;

    /**
     * One click handler for the title back icon, the picker labels, the add entry and the done
     * button, dispatched by view id.
     */
    private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View view) {
            switch (view.getId()) {
                case R.id.tv_mainInsuranceName:
                    // Position -1 tells the product list, and later onActivityResult, that the
                    // chosen product is for the main insurance; the order's insure-oneself flag is
                    // forwarded with it.
                    PaperAiOrderInsuranceDetailListActivity.doStartActivityForResult(PaperAiOrderInsuranceInfoInputOfOtherChannelActivity.this, REQUEST_CODE_INSURANCE_SELECT, -1, paperOrderInfo.getPaperOrderExtraInfo().getInsureOneself());
                    break;
                // Routes the title back icon through onBackPressed so the discard confirmation
                // appears instead of closing at once.
                case com.galravo.asr.R.id.iv_title_left:
                    onBackPressed();
                    break;
                case R.id.tv_addAdditionalInsurance:
                    adapter.addInsurance();
                    break;
                case R.id.btn_done:
                    // Only when every required field passes does the screen move on; otherwise
                    // preCheckInput has already shown a toast naming the first missing field.
                    if (preCheckInput()) {
                        PaperAiOrderInfoConfirmOfOtherChannelActivity.startActivity(PaperAiOrderInsuranceInfoInputOfOtherChannelActivity.this, paperOrderInfo);
                    }
                    break;
                case R.id.tv_paymentWay:
                    if (mOptionsPickerView != null) {
                        mOptionsPickerView.dismiss();
                    }
                    // options1 indexes the payment way list, and the chosen text is stored in the
                    // model and shown on the label so the two never drift apart.
                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderInsuranceInfoInputOfOtherChannelActivity.this, (options1, options2, options3, v) -> {
                        String paymentWay = Constant.getPaymentWayList().get(options1);
                        mainInsuranceInfo.setPaymentWay(paymentWay);
                        tvPaymentWay.setContent(paymentWay);
                    });
                    mOptionsPickerView.setPicker(Constant.getPaymentWayList());
                    mOptionsPickerView.show();
                    break;
                case R.id.tv_paymentPeriod:
                    if (mOptionsPickerView != null) {
                        mOptionsPickerView.dismiss();
                    }
                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderInsuranceInfoInputOfOtherChannelActivity.this,
                            (options1, options2, options3, v) -> {
                                // The two wheels are independent lists, with options1 indexing the
                                // period and options2 the unit.
                                String period = Constant.getPaymentPeriodList().get(options1);
                                String paymentPeriodUnit = Constant.getPaymentPeriodUnitList().get(options2);
                                String paymentPeriod;
                                // The lifelong choice stands alone with no unit; any other period
                                // gets the unit appended, so if the lists held 20 and 年 the stored
                                // text would be 20年.
                                if ("至终身".equals(period)) {
                                    paymentPeriod = period;
                                } else {
                                    paymentPeriod = period + paymentPeriodUnit;
                                }
                                tvPaymentPeriod.setContent(paymentPeriod);
                                mainInsuranceInfo.setPaymentPeriod(paymentPeriod);
                            });
                    // Unlinked lists make the second wheel the same for every period; the third
                    // wheel is passed as null, so only two wheels are used.
                    mOptionsPickerView.setNPicker(Constant.getPaymentPeriodList(), Constant.getPaymentPeriodUnitList(), null);
                    mOptionsPickerView.show();
                    break;
                case R.id.tv_insuranceDuration:
                    if (mOptionsPickerView != null) {
                        mOptionsPickerView.dismiss();
                    }
                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderInsuranceInfoInputOfOtherChannelActivity.this,
                            (options1, options2, options3, v) -> {
                                String duration = Constant.getInsuranceDurationList().get(options1);
                                String durationUnit = Constant.getInsuranceDurationUnitList().get(options2);
                                String insuranceDuration;
                                // Same rule as the payment period: the lifelong value is stored as
                                // is, while any other duration has its unit appended.
                                if ("至终身".equals(duration)) {
                                    insuranceDuration = duration;
                                } else {
                                    insuranceDuration = duration + durationUnit;
                                }
                                tvInsuranceDuration.setContent(insuranceDuration);
                                mainInsuranceInfo.setInsuranceDuration(insuranceDuration);
                            });
                    mOptionsPickerView.setNPicker(Constant.getInsuranceDurationList(), Constant.getInsuranceDurationUnitList(), null);
                    mOptionsPickerView.show();
                    break;
                case R.id.tv_insuredPerson:
                    // Position -1 marks the main insurance; the whole order goes along as an
                    // extra, and the choice returns under REQUEST_CODE_INSURED_PERSON_SELECT.
                    startActivityForResult(new Intent(PaperAiOrderInsuranceInfoInputOfOtherChannelActivity.this, PaperAiOrderInsuredPersonSelectListActivity.class)
                            .putExtra("position", -1)
                            .putExtra("paperOrderInfo", paperOrderInfo), REQUEST_CODE_INSURED_PERSON_SELECT);
                    break;

            }
        }
    };

    /**
     * Callbacks from the additional insurance adapter: keeping the add entry in step with the item
     * count and confirming deletions.
     */
    private PaperAiOrderAdditionalInsuranceListAdapter.ItemOperationListener mItemOperationListener = new PaperAiOrderAdditionalInsuranceListAdapter.ItemOperationListener() {
        @Override
        public void onItemCountChanged(int count) {
            // at most 10 additional insurances
            tvAddAdditionalInsurance.setVisibility(count == 10 ? View.GONE : View.VISIBLE);
        }

        // Removal waits for the user to confirm in a dialog; the position is captured when the
        // request is made and used unchanged on confirm.
        @Override
        public void onItemPrepareToRemove(final int position) {
            showTwoButtonDialog(getString(com.galravo.asr.R.string.tip), "是否删除该信息?", getString(com.galravo.asr.R.string.cancel), getString(com.galravo.asr.R.string.confirm), null, new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    adapter.removeInsurance(position);
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the order is already set when anything run by
        // super.onCreate needs it.
        paperOrderInfo = (PaperOrderInfo) getIntent().getSerializableExtra("paperOrderInfo");
        super.onCreate(savedInstanceState);
        // initData uses mRecyclerView, which is assigned in initView, so it has to run only after
        // initView has run.
        initData();
    }

    @Override
    protected void initView() {
        // Title views are set up first so the back icon listener is attached along with the other
        // views.
        initTitleViews();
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
        tvMainInsuranceName.setOnClickListener(mOnNonDoubleClickListener);
        tvPaymentWay.setOnClickListener(mOnNonDoubleClickListener);
        tvPaymentPeriod.setOnClickListener(mOnNonDoubleClickListener);
        tvInsuranceDuration.setOnClickListener(mOnNonDoubleClickListener);
        tvInsuredPerson.setOnClickListener(mOnNonDoubleClickListener);
        tvAddAdditionalInsurance.setOnClickListener(mOnNonDoubleClickListener);
        btnDone.setOnClickListener(mOnNonDoubleClickListener);

        // Only these six fields get watchers; the picker-backed fields are filled by the picker
        // callbacks instead.
        setEditTextChangedListener(etOrderRecordId);
        setEditTextChangedListener(etPaymentAmountPerPeriod);
        setEditTextChangedListener(etTotalPremiumInFirstPeriod);
        setEditTextChangedListener(etTotalPremiumInFirstYear);
        setEditTextChangedListener(etTotalPremiumOfMainInsurance);
        setEditTextChangedListener(etPremium);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        showTitleLeftBackIcon();
        setTitleLeftClickListener(mOnNonDoubleClickListener);
        setTitleText("填写险种信息");
    }

    /**
     * Builds the additional insurance list over the same list object the main insurance holds, so
     * adapter edits and the index-based updates in onActivityResult change one shared list.
     */
    private void initData() {
        mainInsuranceInfo = paperOrderInfo.getMainInsurance();
        adapter = new PaperAiOrderAdditionalInsuranceListAdapter(this, paperOrderInfo, mainInsuranceInfo.getAdditionalInsuranceList(), false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter.setItemOperationListener(mItemOperationListener);
        // The item listener is set before the adapter is attached to the RecyclerView.
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_paper_ai_order_insurance_info_input_other;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the model as it was.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_INSURANCE_SELECT) {
                String insuranceProductName = data.getStringExtra("insurance_product_name");
                String insuranceProductCode = data.getStringExtra("insurance_product_code");
                int insuranceProductType = data.getIntExtra("insurance_product_type", -1);
                String typeName = data.getStringExtra("insurance_product_type_name");
                // -1 means the product was picked for the main insurance; any other value is an
                // index into the additional insurance list.
                int position = data.getIntExtra("position", -1);
                if (position == -1) {
                    // Both the label and the model are updated, since preCheckInput reads the
                    // model, not the label.
                    tvMainInsuranceName.setContent(insuranceProductName);
                    mainInsuranceInfo.setName(insuranceProductName);
                    mainInsuranceInfo.setCode(insuranceProductCode);
                    mainInsuranceInfo.setType(insuranceProductType);
                    mainInsuranceInfo.setTypeName(typeName);
                } else {
                    // The additional item is changed in the model directly, and
                    // notifyDataSetChanged then redraws the list so its row shows the new product.
                    mainInsuranceInfo.getAdditionalInsuranceList().get(position).setName(insuranceProductName);
                    mainInsuranceInfo.getAdditionalInsuranceList().get(position).setCode(insuranceProductCode);
                    mainInsuranceInfo.getAdditionalInsuranceList().get(position).setType(insuranceProductType);
                    mainInsuranceInfo.getAdditionalInsuranceList().get(position).setTypeName(typeName);

                    adapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_CODE_INSURED_PERSON_SELECT) {
                // The position sent out with the request comes back here and decides which
                // insurance gets the chosen person.
                int position = data.getIntExtra("position", -1);
                InsuredPersonInfo selectedPerson = (InsuredPersonInfo) data.getSerializableExtra("selectedPerson");
                if (position == -1) {
                    updateMainInsuranceInsuredPersonList(selectedPerson);
                } else {
                    updateAdditionalInsuranceInsuredPersonList(position, selectedPerson);
                }
            }
        }
    }

    /**
     * Checks required fields in a fixed order and stops at the first empty one with a toast; main
     * insurance fields come first, then each additional insurance in list order. An empty
     * additional list passes straight to true.
     */
    private boolean preCheckInput() {
        // The order number is filled by the watcher on etOrderRecordId, so trimmed whitespace-only
        // input counts as empty here.
        if (TextUtils.isEmpty(mainInsuranceInfo.getOrderNum())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "投保书流水号"));
            return false;
        }
        if (TextUtils.isEmpty(mainInsuranceInfo.getName())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "主险名称"));
            return false;
        }
        if (TextUtils.isEmpty(mainInsuranceInfo.getPaymentWay())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "缴费方式"));
            return false;
        }
        if (TextUtils.isEmpty(mainInsuranceInfo.getPaymentAmountPerPeriod())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "每期缴费金额"));
            return false;
        }
        if (TextUtils.isEmpty(mainInsuranceInfo.getTotalPremiumInFirstPeriod())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "首期保费合计"));
            return false;
        }
        if (TextUtils.isEmpty(mainInsuranceInfo.getTotalPremiumInFirstYear())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "首年保费总计"));
            return false;
        }
        if (TextUtils.isEmpty(mainInsuranceInfo.getTotalPremiumOfMainInsurance())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "主险总保费"));
            return false;
        }
        if (TextUtils.isEmpty(mainInsuranceInfo.getPremium())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "保费"));
            return false;
        }
        if (TextUtils.isEmpty(mainInsuranceInfo.getPaymentPeriod())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "缴费期限"));
            return false;
        }
        if (TextUtils.isEmpty(mainInsuranceInfo.getInsuranceDuration())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "保险期限"));
            return false;
        }
        // The insured person list is filled through onActivityResult, which replaces it with the
        // single chosen person.
        if (mainInsuranceInfo.getInsuredPersonList().isEmpty()) {
            StToastUtil.showShort(this, String.format("%s不能为空", "被保人"));
            return false;
        }
        // Collects codes of the additional insurances already checked, to catch the same product
        // chosen twice.
        List<String> additionalInsuranceCodeList = new ArrayList<>();
        for (int i = 0; i < mainInsuranceInfo.getAdditionalInsuranceList().size(); i++) {
            AdditionalInsuranceInfo additionalInsurance = mainInsuranceInfo.getAdditionalInsuranceList().get(i);
            if (TextUtils.isEmpty(additionalInsurance.getName())) {
                // Messages number items from 1, so the item at index 0 is reported as 附加险1.
                StToastUtil.showShort(this, String.format("%s不能为空", "附加险" + (i + 1) + "名称"));
                return false;
            }
            if (TextUtils.isEmpty(additionalInsurance.getPaymentAmountPerPeriod())) {
                StToastUtil.showShort(this, String.format("%s不能为空", "附加险" + (i + 1) + "每期缴费金额"));
                return false;
            }
            if (TextUtils.isEmpty(additionalInsurance.getPaymentPeriod())) {
                StToastUtil.showShort(this, String.format("%s不能为空", "附加险" + (i + 1) + "缴费期限"));
                return false;
            }
            if (TextUtils.isEmpty(additionalInsurance.getInsuranceDuration())) {
                StToastUtil.showShort(this, String.format("%s不能为空", "附加险" + (i + 1) + "保险期限"));
                return false;
            }
            if (additionalInsurance.getInsuredPersonList().isEmpty()) {
                StToastUtil.showShort(this, String.format("%s不能为空", "附加险" + (i + 1) + "被保人"));
                return false;
            }
            // Duplicates are found by product code with ArrayList.contains: if items 1 and 2 both
            // have code X, item 2 fails here. Two items whose codes are both null also count as
            // duplicates.
            if (additionalInsuranceCodeList.contains(additionalInsurance.getCode())) {
                StToastUtil.showShort(this, "存在重复的附加险产品");
                return false;
            } else {
                additionalInsuranceCodeList.add(additionalInsurance.getCode());
            }
        }
        return true;
    }

    /**
     * Attaches a watcher that copies the field's trimmed text into the matching model property
     * after every change, using the view id to pick the setter.
     */
    private void setEditTextChangedListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means whitespace-only input is stored as an empty string and is
                // rejected by preCheckInput.
                switch (editText.getId()) {
                    case R.id.et_orderRecordId:
                        // Goes through paperOrderInfo.getMainInsurance(), which is the same object
                        // as mainInsuranceInfo.
                        paperOrderInfo.getMainInsurance().setOrderNum(s.toString().trim());
                        break;
                    case R.id.et_paymentAmountPerPeriod:
                        mainInsuranceInfo.setPaymentAmountPerPeriod(s.toString().trim());
                        break;
                    case R.id.et_totalPremiumInFirstPeriod:
                        mainInsuranceInfo.setTotalPremiumInFirstPeriod(s.toString().trim());
                        break;
                    case R.id.et_totalPremiumInFirstYear:
                        mainInsuranceInfo.setTotalPremiumInFirstYear(s.toString().trim());
                        break;
                    case R.id.et_totalPremiumOfMainInsurance:
                        mainInsuranceInfo.setTotalPremiumOfMainInsurance(s.toString().trim());
                        break;
                    case R.id.et_premium:
                        mainInsuranceInfo.setPremium(s.toString().trim());
                        break;
                    case R.id.et_paymentPeriod:
                        mainInsuranceInfo.setPaymentPeriod(s.toString().trim());
                        break;
                }
            }
        });
    }

    /**
     * Back always asks first; finish is called only on confirm, and nothing entered here is saved.
     */
    @Override
    public void onBackPressed() {
        showTwoButtonDialog(getString(com.galravo.asr.R.string.tip), "退出后不会保存当前已录入信息，您确认要退出吗？", getString(com.galravo.asr.R.string.cancel), getString(com.galravo.asr.R.string.confirm), null, new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                finish();
            }
        });
    }

    /**
     * The main insurance keeps exactly one insured person: the list is cleared, the new choice is
     * added, and the label shows its name.
     */
    private void updateMainInsuranceInsuredPersonList(InsuredPersonInfo selectedPerson) {
        mainInsuranceInfo.getInsuredPersonList().clear();
        mainInsuranceInfo.getInsuredPersonList().add(selectedPerson);
        tvInsuredPerson.setContent(selectedPerson.getName());
    }

    /**
     * Same one-person rule for the additional insurance at this index; the list is redrawn because
     * that row's data changed.
     */
    private void updateAdditionalInsuranceInsuredPersonList(int position, InsuredPersonInfo selectedPerson) {
        mainInsuranceInfo.getAdditionalInsuranceList().get(position).getInsuredPersonList().clear();
        mainInsuranceInfo.getAdditionalInsuranceList().get(position).getInsuredPersonList().add(selectedPerson);
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts this screen for a result with the order as the paperOrderInfo extra, which onCreate
     * reads back under that key.
     */
    public static void doStartActivityForResult(Activity activity, PaperOrderInfo paperOrderInfo) {
        activity.startActivityForResult(new Intent(activity, PaperAiOrderInsuranceInfoInputOfOtherChannelActivity.class).putExtra("paperOrderInfo", paperOrderInfo), REQUEST_CODE_INSURED_PERSON_SELECT);
    }
}
