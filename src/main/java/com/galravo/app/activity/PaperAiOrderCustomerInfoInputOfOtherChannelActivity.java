/*
 * Collects the recording location, the self-insured choice, applicant and insured-person details
 * and the insurance company name for a paper order, then hands the filled order to the next input
 * screen. Each text field and picker writes its value straight into the one paperOrderInfo
 * instance as it changes, so preCheckInput validates that object and never reads the views. Choice
 * fields use one shared options picker and one shared date picker. Profession comes back from a
 * separate selection activity through onActivityResult. Picking the self relationship copies
 * applicant values into the insured fields, and leaving asks for confirmation because the entered
 * data is held only in this activity.
 */
package com.galravo.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.galravo.app.view.ColorfulTextView;
import com.galravo.app.view.OptionsPickerViewFactory;
import com.galravo.app.view.TimePickerViewFactory;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StIdCardNumUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.dhag.R;
import com.galravo.sdk.business.constant.Constant;
import com.galravo.sdk.business.entity.paper.PaperOrderInfo;

import java.util.Calendar;
import java.util.Date;

/**
 * 纸质单AI录入-第三方渠道需要提前录入的信息
 */
public class PaperAiOrderCustomerInfoInputOfOtherChannelActivity extends BaseActivity {

    /**
     * View fields without a suffix feed the applicant part of paperOrderInfo; the matching fields
     * ending in 1 feed the insured-person part, as the picker callbacks and text watchers below
     * show.
     */
    private EditText etRecordAddress;
    private ColorfulTextView tvIsBuyForSelf;
    private EditText etApplicantName;
    private ColorfulTextView tvIdType;
    private EditText etIdNum;
    private ColorfulTextView tvGender;
    private ColorfulTextView tvBirthday;
    private ColorfulTextView tvRelation;
    private ColorfulTextView tvProfession;
    private EditText etPhoneNum;
    private EditText etAddress;
    private EditText etApplicantName1;
    private ColorfulTextView tvIdType1;
    private EditText etIdNum1;
    private ColorfulTextView tvGender1;
    private ColorfulTextView tvBirthday1;
    private ColorfulTextView tvProfession1;
    private EditText etPhoneNum1;
    private EditText etAddress1;
    private EditText etCompanyName;
    private Button btnNextStep;

    /**
     * Holds the single options picker that may be open at a time. Every picker-opening branch
     * dismisses the previous dialog before replacing this reference, so an older dialog is never
     * left on screen with nothing able to close it.
     */
    private OptionsPickerView<String> mOptionsPickerView;
    /**
     * Holds the single date picker, with the same dismiss-before-replace rule as
     * mOptionsPickerView.
     */
    private TimePickerView mTimePickerView;

    /**
     * Shared, in-memory order state. The text watchers, picker callbacks, autoFillContent and
     * onActivityResult all write here, preCheckInput reads it, and it is what gets passed to the
     * next screen.
     */
    private PaperOrderInfo paperOrderInfo = new PaperOrderInfo();

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the screen can be started from a Context that is not an
     * Activity, such as an application context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PaperAiOrderCustomerInfoInputOfOtherChannelActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_paper_ai_order_customer_info_input_other;
    }

    /**
     * Looks up every input view. initListener attaches listeners to these views, so this lookup
     * has to run first or those calls would hit null fields.
     */
    @Override
    protected void initView() {
        initTitleViews();

        etRecordAddress = findViewById(R.id.et_recordAddress);
        tvIsBuyForSelf = findViewById(R.id.tv_isBuyForSelf);
        etApplicantName = findViewById(R.id.et_applicantName);
        tvIdType = findViewById(R.id.tv_idType);
        etIdNum = findViewById(R.id.et_idNum);
        tvGender = findViewById(R.id.tv_gender);
        tvBirthday = findViewById(R.id.tv_birthday);
        tvRelation = findViewById(R.id.tv_relation);
        tvProfession = findViewById(R.id.tv_profession);
        etPhoneNum = findViewById(R.id.et_phoneNum);
        etAddress = findViewById(R.id.et_address);
        etApplicantName1 = findViewById(R.id.et_applicantName1);
        tvIdType1 = findViewById(R.id.tv_idType1);
        etIdNum1 = findViewById(R.id.et_idNum1);
        tvGender1 = findViewById(R.id.tv_gender1);
        tvBirthday1 = findViewById(R.id.tv_birthday1);
        tvProfession1 = findViewById(R.id.tv_profession1);
        etPhoneNum1 = findViewById(R.id.et_phoneNum1);
        etAddress1 = findViewById(R.id.et_address1);
        etCompanyName = findViewById(R.id.et_companyName);
        btnNextStep = findViewById(R.id.btn_nextStep);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();

        showTitleLeftBackIcon();
        setTitleLeftClickListener(mOnNonDoubleClickListener);

        setTitleText("填写人员信息");
    }

    /**
     * Only the choice-style text views and the next-step button get the click listener. Every
     * EditText except etRecordAddress's neighbours gets a watcher; each watched field has its own
     * case in setEditTextChangedListener that decides where the text is stored.
     */
    @Override
    protected void initListener() {
        tvIsBuyForSelf.setOnClickListener(mOnNonDoubleClickListener);
        tvIdType.setOnClickListener(mOnNonDoubleClickListener);
        tvGender.setOnClickListener(mOnNonDoubleClickListener);
        tvBirthday.setOnClickListener(mOnNonDoubleClickListener);
        tvRelation.setOnClickListener(mOnNonDoubleClickListener);
        tvProfession.setOnClickListener(mOnNonDoubleClickListener);
        tvProfession1.setOnClickListener(mOnNonDoubleClickListener);
        tvIdType1.setOnClickListener(mOnNonDoubleClickListener);
        tvGender1.setOnClickListener(mOnNonDoubleClickListener);
        tvBirthday1.setOnClickListener(mOnNonDoubleClickListener);
        btnNextStep.setOnClickListener(mOnNonDoubleClickListener);

        // Registering a watcher here is the only way typed text reaches paperOrderInfo. An
        // EditText left out of this list would always look empty to preCheckInput, however much
        // the user typed.
        setEditTextChangedListener(etRecordAddress);
        setEditTextChangedListener(etApplicantName);
        setEditTextChangedListener(etIdNum);
        setEditTextChangedListener(etApplicantName1);
        setEditTextChangedListener(etIdNum1);
        setEditTextChangedListener(etPhoneNum);
        setEditTextChangedListener(etPhoneNum1);
        setEditTextChangedListener(etAddress);
        setEditTextChangedListener(etAddress1);
        setEditTextChangedListener(etCompanyName);

    }

    /**
     * Dispatches every click by view id. It is also used for the title back icon, which goes
     * through onBackPressed so the exit confirmation is shown.
     */
    private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {

        // Each options branch follows the same steps: dismiss the old picker, build a new one
        // bound to a callback, load the list of choices, then show it. The callback later reads
        // the selected text from the same Constant list by index, so the list passed to setPicker
        // and the list indexed in the callback must stay the same one.
        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                case com.galravo.asr.R.id.iv_title_left:
                    onBackPressed();
                    break;
                case R.id.tv_isBuyForSelf:
                    if (mOptionsPickerView != null) {
                        mOptionsPickerView.dismiss();
                    }
                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderCustomerInfoInputOfOtherChannelActivity.this, this::onInsureOneselfSelected);
                    mOptionsPickerView.setPicker(Constant.getInsureOneselfList());
                    mOptionsPickerView.show();
                    break;
                case R.id.tv_idType:
                    if (mOptionsPickerView != null) {
                        mOptionsPickerView.dismiss();
                    }
                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderCustomerInfoInputOfOtherChannelActivity.this, this::onIdTypeSelected);
                    mOptionsPickerView.setPicker(Constant.getIdTypeList());
                    mOptionsPickerView.show();
                    break;
                case R.id.tv_gender:
                    if (mOptionsPickerView != null) {
                        mOptionsPickerView.dismiss();
                    }
                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderCustomerInfoInputOfOtherChannelActivity.this, this::onGenderSelected);
                    mOptionsPickerView.setPicker(Constant.getGenderList());
                    mOptionsPickerView.show();
                    break;
                case R.id.tv_birthday:
                    if (mTimePickerView != null) {
                        mTimePickerView.dismiss();
                    }
                    mTimePickerView = TimePickerViewFactory.createTimePickerViewDialog(PaperAiOrderCustomerInfoInputOfOtherChannelActivity.this, this::onApplicantBirthdaySelected);
                    mTimePickerView.show();
                    break;
                case R.id.tv_relation:
                    if (mOptionsPickerView != null) {
                        mOptionsPickerView.dismiss();
                    }
                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderCustomerInfoInputOfOtherChannelActivity.this, this::onRelationSelected);
                    mOptionsPickerView.setPicker(Constant.getRelationList());
                    mOptionsPickerView.show();
                    break;
                case R.id.tv_profession:
                    // Both profession fields open the same selection activity with the same
                    // request code, 1. Only the isApplication extra tells the result apart: true
                    // for the applicant, false for the insured person.
                    startActivityForResult(new Intent(PaperAiOrderCustomerInfoInputOfOtherChannelActivity.this, PaperAiOrderProfessionSelectActivity.class)
                            .putExtra("isApplication", true), 1);
                    break;
                case R.id.tv_profession1:
                    startActivityForResult(new Intent(PaperAiOrderCustomerInfoInputOfOtherChannelActivity.this, PaperAiOrderProfessionSelectActivity.class)
                            .putExtra("isApplication", false), 1);
                    break;

                case R.id.tv_idType1:
                    if (mOptionsPickerView != null) {
                        mOptionsPickerView.dismiss();
                    }
                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderCustomerInfoInputOfOtherChannelActivity.this, this::onInsuredIdTypeSelected);
                    mOptionsPickerView.setPicker(Constant.getIdTypeList());
                    mOptionsPickerView.show();
                    break;
                case R.id.tv_gender1:
                    if (mOptionsPickerView != null) {
                        mOptionsPickerView.dismiss();
                    }
                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderCustomerInfoInputOfOtherChannelActivity.this, this::onInsuredGenderSelected);
                    mOptionsPickerView.setPicker(Constant.getGenderList());
                    mOptionsPickerView.show();
                    break;
                case R.id.tv_birthday1:
                    if (mTimePickerView != null) {
                        mTimePickerView.dismiss();
                    }
                    mTimePickerView = TimePickerViewFactory.createTimePickerViewDialog(PaperAiOrderCustomerInfoInputOfOtherChannelActivity.this, this::onInsuredBirthdaySelected);
                    mTimePickerView.show();
                    break;
                case R.id.btn_nextStep:
                    // The order is passed on only after every required field is filled and any
                    // ID-card number has passed its check. On failure preCheckInput has already
                    // shown a toast.
                    if (preCheckInput()) {
                        PaperAiOrderInsuranceInfoInputOfOtherChannelActivity.doStartActivityForResult(PaperAiOrderCustomerInfoInputOfOtherChannelActivity.this, paperOrderInfo);
                    }
                    break;
            }
        }

        // options1 is the index of the chosen row. For example, index 0 stores element 0 of
        // getInsureOneselfList() in both the view and the order's extra info. The other two option
        // indexes are ignored because each picker has one column.
        private void onInsureOneselfSelected(int options1, int options2, int options3, View v) {
            String content = Constant.getInsureOneselfList().get(options1);
            paperOrderInfo.getPaperOrderExtraInfo().setInsureOneself(content);
            tvIsBuyForSelf.setContent(content);
        }

        private void onIdTypeSelected(int options1, int options2, int options3, View v) {
            String content = Constant.getIdTypeList().get(options1);
            tvIdType.setContent(content);
            paperOrderInfo.getApplicantInfo().setIdType(content);
        }

        private void onGenderSelected(int options1, int options2, int options3, View v) {
            String content = Constant.getGenderList().get(options1);
            tvGender.setContent(content);
            paperOrderInfo.getApplicantInfo().setGender(content);
        }

        // Calendar.MONTH counts from 0, so 1 is added. A date of 7 March 1990 gives year 1990,
        // month 2+1=3, day 7, which formats as "1990-03-07". The %4d pads a year shorter than four
        // digits with leading spaces rather than zeros.
        private void onApplicantBirthdaySelected(Date date, View v) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            String content = String.format("%4d-%02d-%02d", year, month, day);
            tvBirthday.setContent(content);
            paperOrderInfo.getApplicantInfo().setBirthday(content);
        }

        // Only the exact text 本人 triggers the copy into the insured fields. Any other relationship
        // leaves the insured fields exactly as they are, including values copied by an earlier
        // self selection.
        private void onRelationSelected(int options1, int options2, int options3, View v) {
            String content = Constant.getRelationList().get(options1);
            tvRelation.setContent(content);
            paperOrderInfo.getApplicantInfo().setRelationship(content);

            //投保人为本人，自动填写被保人信息
            if ("本人".equals(content)) {
                autoFillContent();
            }

        }

        private void onInsuredIdTypeSelected(int options1, int options2, int options3, View v) {
            String content = Constant.getIdTypeList().get(options1);
            tvIdType1.setContent(content);
            paperOrderInfo.getInsuredPersonInfo().setIdType(content);
        }

        private void onInsuredGenderSelected(int options1, int options2, int options3, View v) {
            String content = Constant.getGenderList().get(options1);
            tvGender1.setContent(content);
            paperOrderInfo.getInsuredPersonInfo().setGender(content);
        }

        // Same date formatting as onApplicantBirthdaySelected, but the result goes to the insured
        // person's birthday view and field.
        private void onInsuredBirthdaySelected(Date date, View v) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            String content = String.format("%4d-%02d-%02d", year, month, day);
            tvBirthday1.setContent(content);
            paperOrderInfo.getInsuredPersonInfo().setBirthday(content);
        }

    };


    //投保人为本人，自动填写被保人信息
    private void autoFillContent() {
        // Each applicant value is copied only when it is non-empty, so an insured field the user
        // already filled keeps its value wherever the applicant's matching value is blank. Calling
        // setText on an EditText also fires its watcher, which stores the same value in the
        // insured info a second time.
        if (!TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getName())) {
            etApplicantName1.setText(paperOrderInfo.getApplicantInfo().getName());
            paperOrderInfo.getInsuredPersonInfo().setName(paperOrderInfo.getApplicantInfo().getName());
        }

        // ID type is copied before the ID number on purpose. When setText on etIdNum1 fires its
        // watcher, the insured ID type is already 身份证, so the watcher can derive gender and
        // birthday from the number. The gender and birthday copies further down then overwrite
        // those derived values with the applicant's own.
        if (!TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getIdType())) {
            tvIdType1.setContent(paperOrderInfo.getApplicantInfo().getIdType());
            paperOrderInfo.getInsuredPersonInfo().setIdType(paperOrderInfo.getApplicantInfo().getIdType());
        }

        if (!TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getIdNum())) {
            etIdNum1.setText(paperOrderInfo.getApplicantInfo().getIdNum());
            paperOrderInfo.getInsuredPersonInfo().setIdNum(paperOrderInfo.getApplicantInfo().getIdNum());
        }

        if (!TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getGender())) {
            tvGender1.setContent(paperOrderInfo.getApplicantInfo().getGender());
            paperOrderInfo.getInsuredPersonInfo().setGender(paperOrderInfo.getApplicantInfo().getGender());
        }

        if (!TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getBirthday())) {
            tvBirthday1.setContent(paperOrderInfo.getApplicantInfo().getBirthday());
            paperOrderInfo.getInsuredPersonInfo().setBirthday(paperOrderInfo.getApplicantInfo().getBirthday());
        }

        if (!TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getPhoneNum())) {
            etPhoneNum1.setText(paperOrderInfo.getApplicantInfo().getPhoneNum());
            paperOrderInfo.getInsuredPersonInfo().setPhoneNum(paperOrderInfo.getApplicantInfo().getPhoneNum());
        }

        if (!TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getProfession())) {
            tvProfession1.setContent(paperOrderInfo.getApplicantInfo().getProfession());
            paperOrderInfo.getInsuredPersonInfo().setProfession(paperOrderInfo.getApplicantInfo().getProfession());
        }

        if (!TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getAddress())) {
            etAddress1.setText(paperOrderInfo.getApplicantInfo().getAddress());
            paperOrderInfo.getInsuredPersonInfo().setAddress(paperOrderInfo.getApplicantInfo().getAddress());
        }
    }

    /**
     * Checks the fields in a fixed order: recording info, applicant, insured person, company, and
     * finally the ID-card number format. It stops at the first failure, showing one toast and
     * returning false, so the user fixes one missing field at a time. Emptiness is judged on the
     * trimmed values stored by the watchers.
     */
    private boolean preCheckInput() {
        //录单信息
        if (TextUtils.isEmpty(paperOrderInfo.getPaperOrderExtraInfo().getAddress())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "双录地点"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getPaperOrderExtraInfo().getInsureOneself())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "是否自保件"));
            return false;
        }

        //投保人信息
        if (TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getName())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "投保人姓名"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getIdType())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "投保人证件类型"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getIdNum())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "投保人证件号码"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getGender())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "投保人性别"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getBirthday())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "投保人出生日期"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getPhoneNum())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "投保人电话"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getProfession())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "投保人职业"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getAddress())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "投保人有效通讯地址"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getRelationship())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "投保人与被保人关系"));
            return false;
        }

        //被保人信息
        if (TextUtils.isEmpty(paperOrderInfo.getInsuredPersonInfo().getName())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "被保人姓名"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getInsuredPersonInfo().getIdType())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "被保人证件类型"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getInsuredPersonInfo().getIdNum())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "被保人证件号码"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getInsuredPersonInfo().getGender())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "被保人性别"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getInsuredPersonInfo().getBirthday())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "被保人出生日期"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getInsuredPersonInfo().getPhoneNum())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "被保人电话"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getInsuredPersonInfo().getProfession())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "被保人职业"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getInsuredPersonInfo().getAddress())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "被保人有效通讯地址"));
            return false;
        }

        //保险公司信息
        if (TextUtils.isEmpty(paperOrderInfo.getSalesmanInfo().getCompanyName())) {
            StToastUtil.showShort(this, String.format("%s不能为空", "保险公司名称"));
            return false;
        }

        // The number-format check runs only when the ID type is exactly 身份证. For any other ID type
        // a non-empty number is accepted as it is.
        if ("身份证".equals(paperOrderInfo.getApplicantInfo().getIdType())) {
            if (!StIdCardNumUtil.isIdCardNumValid(paperOrderInfo.getApplicantInfo().getIdNum())) {
                StToastUtil.showShort(this, "投保人身份证号码输入有误");
                return false;
            }
        }

        if ("身份证".equals(paperOrderInfo.getInsuredPersonInfo().getIdType())) {
            if (!StIdCardNumUtil.isIdCardNumValid(paperOrderInfo.getInsuredPersonInfo().getIdNum())) {
                StToastUtil.showShort(this, "被保人身份证号码输入有误");
                return false;
            }
        }

        return true;
    }

    /**
     * Neither the request code nor the source of the result is checked; any RESULT_OK result is
     * treated as a profession choice. When the isApplication extra is absent it defaults to true,
     * so the profession goes to the applicant.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The flag read here decides which view and which part of paperOrderInfo receive the
            // chosen profession text.
            boolean isApplication = data.getBooleanExtra("isApplication", true);
            String profession = data.getStringExtra("profession");
            if (isApplication) {
                tvProfession.setContent(profession);
                paperOrderInfo.getApplicantInfo().setProfession(profession);
            } else {
                tvProfession1.setContent(profession);
                paperOrderInfo.getInsuredPersonInfo().setProfession(profession);
            }
        }
    }

    /**
     * Only afterTextChanged does any work. It switches on the id of the EditText captured by the
     * closure, so one method serves every field. Each value is trimmed before it is stored, so
     * input made only of spaces is stored as an empty string and fails the empty check in
     * preCheckInput.
     */
    private void setEditTextChangedListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (editText.getId()) {
                    case R.id.et_recordAddress:
                        paperOrderInfo.getPaperOrderExtraInfo().setAddress(s.toString().trim());
                        break;
                    case R.id.et_applicantName:
                        paperOrderInfo.getApplicantInfo().setName(s.toString().trim());
                        break;
                    // Derivation runs only when the ID type is already 身份证 at the moment of
                    // typing. Choosing that type after the number has been entered does not parse
                    // it until the number is edited again.
                    case R.id.et_idNum:
                        String idNum = s.toString().trim();
                        paperOrderInfo.getApplicantInfo().setIdNum(idNum);

                        //身份证信息自动解析
                        try {
                            if ("身份证".equals(paperOrderInfo.getApplicantInfo().getIdType())) {
                                // This uses fixed positions in an 18-character number. Characters
                                // 6 to 9 give the year, 10 and 11 the month, 12 and 13 the day,
                                // and the parity of character 16 gives the gender. For a number
                                // whose characters 6 to 13 are "19900307" and whose character 16
                                // is '3', the result is "1990-03-07" and 男.
                                if (idNum.length() == 18) {
                                    // charAt returns a char, so % 2 acts on its character code.
                                    // For the digits '0' to '9' (codes 48 to 57) that parity
                                    // matches the parity of the digit itself: '3' is 51, which is
                                    // odd, giving 男.
                                    tvGender.setContent(idNum.charAt(16) % 2 == 0 ? "女" : "男");
                                    paperOrderInfo.getApplicantInfo().setGender(idNum.charAt(16) % 2 == 0 ? "女" : "男");
                                    // Gender is stored before these parses. If a date part is not
                                    // numeric, the NumberFormatException is caught below but the
                                    // gender already set is kept and the birthday is left
                                    // unchanged.
                                    int year = Integer.parseInt(idNum.substring(6, 10));
                                    int month = Integer.parseInt(idNum.substring(10, 12));
                                    int day = Integer.parseInt(idNum.substring(12, 14));
                                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);

                                    // The parsed date is stored only when the year is between 1900
                                    // and the current year and the month is between 1 and 12. The
                                    // day only has to be between 1 and 31, whatever the month.
                                    if (year <= currentYear && year >= 1900
                                            && month >= 1 && month <= 12
                                            && day >= 1 && day <= 31) {
                                        tvBirthday.setContent(String.format("%4d-%02d-%02d", year, month, day));
                                        paperOrderInfo.getApplicantInfo().setBirthday(String.format("%4d-%02d-%02d", year, month, day));
                                    }
                                }
                            }
                        } catch (NumberFormatException e) {
                            //出生日期不是数字时不自动填写
                        }

                        break;
                    // Stores the insured person's name. autoFillContent also reaches this case
                    // when it calls setText on etApplicantName1.
                    case R.id.et_applicantName1:
                    paperOrderInfo.getInsuredPersonInfo().setName(s.toString().trim());
                    break;

                    // Mirrors the applicant ID parsing above, but reads the insured ID type and
                    // writes tvGender1, tvBirthday1 and the insured-person fields.
                    case R.id.et_idNum1:
                    String idNum1 = s.toString().trim();
                    paperOrderInfo.getInsuredPersonInfo().setIdNum(idNum1);

                    //身份证信息自动解析
                    try {
                        if ("身份证".equals(paperOrderInfo.getInsuredPersonInfo().getIdType())) {
                            // Same fixed positions and the same 1900-to-current-year, 1–12 month
                            // and 1–31 day limits as the applicant branch. A non-numeric date
                            // section is again skipped after the gender has been set.
                            if (idNum1.length() == 18) {
                                tvGender1.setContent(idNum1.charAt(16) % 2 == 0 ? "女" : "男");
                                paperOrderInfo.getInsuredPersonInfo().setGender(idNum1.charAt(16) % 2 == 0 ? "女" : "男");
                                int year = Integer.parseInt(idNum1.substring(6, 10));
                                int month = Integer.parseInt(idNum1.substring(10, 12));
                                int day = Integer.parseInt(idNum1.substring(12, 14));
                                int currentYear = Calendar.getInstance().get(Calendar.YEAR);

                                if (year <= currentYear && year >= 1900
                                        && month >= 1 && month <= 12
                                        && day >= 1 && day <= 31) {
                                    tvBirthday1.setContent(String.format("%4d-%02d-%02d", year, month, day));
                                    paperOrderInfo.getInsuredPersonInfo().setBirthday(String.format("%4d-%02d-%02d", year, month, day));
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        //出生日期不是数字时不自动填写
                    }

                    break;
                    case R.id.et_phoneNum:
                        paperOrderInfo.getApplicantInfo().setPhoneNum(s.toString().trim());
                        break;
                    case R.id.et_phoneNum1:
                        paperOrderInfo.getInsuredPersonInfo().setPhoneNum(s.toString().trim());
                        break;
                    case R.id.et_address:
                        paperOrderInfo.getApplicantInfo().setAddress(s.toString().trim());
                        break;
                    case R.id.et_address1:
                        paperOrderInfo.getInsuredPersonInfo().setAddress(s.toString().trim());
                        break;
                    // The company name is stored in the salesman info, which is where
                    // preCheckInput reads it from.
                    case R.id.et_companyName:
                        paperOrderInfo.getSalesmanInfo().setCompanyName(s.toString().trim());
                        break;
                }
            }
        });
    }

    /**
     * Replaces the default back behaviour with a two-button dialog. The cancel action is null, so
     * cancelling just closes the dialog and keeps the screen. Only confirming calls finish, which
     * drops paperOrderInfo along with the activity.
     */
    @Override
    public void onBackPressed() {
        showTwoButtonDialog(getString(com.galravo.asr.R.string.tip), "退出后不会保存当前已录入信息，您确认要退出吗？",
                getString(com.galravo.asr.R.string.cancel), getString(com.galravo.asr.R.string.confirm), null, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        finish();
                    }
                });

    }
}
