/*
 * Collects the applicant's and the insured person's details for a paper order and keeps one
 * PaperOrderInfo in step with the screen while the user edits. Taps on every selector, on the
 * title back icon and on the next-step button go through one shared listener. That listener opens
 * a shared options picker or date picker, whose callback writes both the visible text and the
 * matching field of paperOrderInfo. Typed names and ID numbers reach the model through text
 * watchers, and an 18-character number typed after 身份证 was chosen also fills in gender and
 * birthday. Choosing 本人 as the relation copies the applicant's filled fields to the insured
 * person. Next step validates the model before handing it to the insurance-info screen, and back
 * asks for confirmation before finishing without saving.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
 * 填写订单投保人和被保人信息
 */
public class PaperAiOrderCustomerInfoInputOfBankChannelActivity extends BaseActivity {

    /**
     * Starts this screen from any Context with no extras, so each launch begins with a fresh,
     * empty PaperOrderInfo. FLAG_ACTIVITY_NEW_TASK is what lets a non-Activity context, such as an
     * application context, start an activity.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, PaperAiOrderCustomerInfoInputOfBankChannelActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The single model for the whole form. Picker callbacks, text watchers and autoFillContent
     * write into it, preCheckInput reads it, and this same instance is passed to the next screen.
     * It starts empty, so every required field must come from user input before validation can
     * pass.
     */
    private PaperOrderInfo paperOrderInfo = new PaperOrderInfo();

    /**
     * Uses view fields that are only assigned in initView, so it must run after initView or it
     * throws a NullPointerException.
     */
    @Override
    protected void initListener() {
        tvIsBuyForSelf.setOnClickListener(mOnNonDoubleClickListener);

        tvIdType.setOnClickListener(mOnNonDoubleClickListener);
        tvGender.setOnClickListener(mOnNonDoubleClickListener);
        tvBirthday.setOnClickListener(mOnNonDoubleClickListener);

        tvRelation.setOnClickListener(mOnNonDoubleClickListener);
        tvIdType1.setOnClickListener(mOnNonDoubleClickListener);
        tvGender1.setOnClickListener(mOnNonDoubleClickListener);
        tvBirthday1.setOnClickListener(mOnNonDoubleClickListener);

        btnNextStep.setOnClickListener(mOnNonDoubleClickListener);

        // Only the four free-text inputs get watchers; the selector fields are filled by picker
        // callbacks instead.
        setEditTextChangedListener(etApplicantName);
        setEditTextChangedListener(etIdNum);
        setEditTextChangedListener(etApplicantName1);
        setEditTextChangedListener(etIdNum1);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        showTitleLeftBackIcon();
        // The title back icon uses the shared listener, whose iv_title_left case calls
        // onBackPressed, so the icon and the system back key both show the same exit confirmation.
        setTitleLeftClickListener(mOnNonDoubleClickListener);
        setTitleText("填写人员信息");
    }

    /**
     * Every view field stays null until this runs, so any method that touches the form depends on
     * this having been called first.
     */
    @Override
    protected void initView() {
        initTitleViews();

        tvIsBuyForSelf = findViewById(R.id.tv_isBuyForSelf);

        etApplicantName = findViewById(R.id.et_applicantName);
        tvIdType = findViewById(R.id.tv_idType);
        etIdNum = findViewById(R.id.et_idNum);
        tvGender = findViewById(R.id.tv_gender);
        tvBirthday = findViewById(R.id.tv_birthday);

        tvRelation = findViewById(R.id.tv_relation);
        etApplicantName1 = findViewById(R.id.et_applicantName1);
        tvIdType1 = findViewById(R.id.tv_idType1);
        etIdNum1 = findViewById(R.id.et_idNum1);
        tvGender1 = findViewById(R.id.tv_gender1);
        tvBirthday1 = findViewById(R.id.tv_birthday1);

        btnNextStep = findViewById(R.id.btn_nextStep);
    }

    @Override
    protected int getLayoutResId() {
        // This layout must contain every id looked up in initView; findViewById returns null for a
        // missing id, and later calls on that field would then fail.
        return R.layout.activity_paper_ai_order_customer_info_input_bank;
    }

    /**
     * Each kind of picker is shared by all fields. Every tap dismisses the previous instance and
     * replaces the reference, so at most one options dialog and one date dialog are held at a
     * time.
     */
    private OptionsPickerView<String> mOptionsPickerView;
    private TimePickerView mTimePickerView;

    private ColorfulTextView tvIsBuyForSelf;//是否自购自保件

    private EditText etApplicantName;
    private ColorfulTextView tvIdType;
    private EditText etIdNum;
    private ColorfulTextView tvGender;
    private ColorfulTextView tvBirthday;

    /**
     * Fields ending in 1 belong to the insured person and the unsuffixed ones above belong to the
     * applicant. The relation itself is stored on the applicant's record.
     */
    private ColorfulTextView tvRelation;//与被保人关系
    private EditText etApplicantName1;
    private ColorfulTextView tvIdType1;
    private EditText etIdNum1;
    private ColorfulTextView tvGender1;
    private ColorfulTextView tvBirthday1;

    private Button btnNextStep;

    /**
     * Handles every clickable view by switching on its id, so a new clickable field needs both a
     * registration in initListener and a case here.
     */
    private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View view) {
            switch (view.getId()) {
                case R.id.btn_nextStep:
                    //检查必填信息
                    if (preCheckInput()) {
                        // preCheckInput shows its own toast when it fails, so nothing else is done
                        // here on false. On success the live paperOrderInfo instance, not a copy
                        // made here, goes to the next screen.
                        PaperAiOrderInsuranceInfoInputOfBankChannelActivity.doStartActivityForResult(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, paperOrderInfo);
                    }
                    break;
                // This id comes from another module's R class. Matching it here is what lets the
                // title back icon reach onBackPressed.
                case com.galravo.asr.R.id.iv_title_left:
                    onBackPressed();
                    break;
                case R.id.tv_isBuyForSelf:
                    // Dismissing the earlier dialog before the reference is replaced keeps a stale
                    // picker, bound to another field's callback, from staying on screen.
                    if (mOptionsPickerView != null) {
                        mOptionsPickerView.dismiss();
                    }
                    // options1 is the index of the selected row. Because setPicker below receives
                    // the very same list, the index maps straight back to the chosen string; for
                    // example, row 1 gives getInsureOneselfList().get(1).
                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, (options1, options2, options3, v) -> {
                        // This choice is stored on the order's extra info, not on the applicant or
                        // insured records.
                        String isInsureOneself = Constant.getInsureOneselfList().get(options1);
                        paperOrderInfo.getPaperOrderExtraInfo().setInsureOneself(isInsureOneself);
                        tvIsBuyForSelf.setContent(isInsureOneself);
                    });
                    mOptionsPickerView.setPicker(Constant.getInsureOneselfList());
                    mOptionsPickerView.show();
                    break;
                case R.id.tv_idType:
                    if (mOptionsPickerView != null) {
                        mOptionsPickerView.dismiss();
                    }
                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, (options1, options2, options3, v) -> {
                        // Changing the ID type only stores it and does not re-run the ID-number
                        // watcher. Gender and birthday are therefore derived from a number only if
                        // 身份证 was chosen before the number was typed or edited.
                        String idType = Constant.getIdTypeList().get(options1);
                        tvIdType.setContent(idType);
                        paperOrderInfo.getApplicantInfo().setIdType(idType);
                    });
                    mOptionsPickerView.setPicker(Constant.getIdTypeList());
                    mOptionsPickerView.show();
                    break;
                case R.id.tv_gender:
                    if (mOptionsPickerView != null) {
                        mOptionsPickerView.dismiss();
                    }
                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, (options1, options2, options3, v) -> {
                        String gender = Constant.getGenderList().get(options1);
                        tvGender.setContent(gender);
                        paperOrderInfo.getApplicantInfo().setGender(gender);
                    });
                    mOptionsPickerView.setPicker(Constant.getGenderList());
                    mOptionsPickerView.show();
                    break;
                case R.id.tv_birthday:
                    if (mTimePickerView != null) {
                        mTimePickerView.dismiss();
                    }
                    // The picked date is split into calendar fields in the device's default time
                    // zone. It is formatted the same way as the birthday derived by the ID-number
                    // watcher, so both sources produce birthdays in one form.
                    mTimePickerView = TimePickerViewFactory.createTimePickerViewDialog(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, (date, v) -> {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        int year = calendar.get(Calendar.YEAR);
                        // Calendar.MONTH is zero-based (January is 0), hence the +1.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        // Example: a picked date of 7 May 1990 gives MONTH 4, so month becomes 5
                        // and the string is "1990-05-07". %4d pads the year with spaces, not
                        // zeros.
                        String birthday = String.format("%4d-%02d-%02d", year, month, day);
                        tvBirthday.setContent(birthday);
                        paperOrderInfo.getApplicantInfo().setBirthday(birthday);
                    });
                    mTimePickerView.show();
                    break;

                case R.id.tv_relation:
                    if (mOptionsPickerView != null) {
                        mOptionsPickerView.dismiss();
                    }
                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, (options1, options2, options3, v) -> {
                        String relation = Constant.getRelationList().get(options1);
                        tvRelation.setContent(relation);
                        paperOrderInfo.getApplicantInfo().setRelationship(relation);

                        // Only the exact value 本人 triggers copying. Picking another relation later
                        // leaves any insured fields copied earlier in place rather than clearing
                        // them.
                        if ("本人".equals(relation)) {
                            autoFillContent();
                        }

                    });
                    mOptionsPickerView.setPicker(Constant.getRelationList());
                    mOptionsPickerView.show();
                    break;
                // The cases from here mirror the applicant cases above but write to
                // getInsuredPersonInfo and the suffixed views, so a change to one side usually
                // needs the same change on the other.
                case R.id.tv_idType1:
                    if (mOptionsPickerView != null) {
                        mOptionsPickerView.dismiss();
                    }
                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, (options1, options2, options3, v) -> {
                        String idType = Constant.getIdTypeList().get(options1);
                        tvIdType1.setContent(idType);
                        paperOrderInfo.getInsuredPersonInfo().setIdType(idType);
                    });
                    mOptionsPickerView.setPicker(Constant.getIdTypeList());
                    mOptionsPickerView.show();
                    break;
                case R.id.tv_gender1:
                    if (mOptionsPickerView != null) {
                        mOptionsPickerView.dismiss();
                    }
                    mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, (options1, options2, options3, v) -> {
                        String gender = Constant.getGenderList().get(options1);
                        tvGender1.setContent(gender);
                        paperOrderInfo.getInsuredPersonInfo().setGender(gender);
                    });
                    mOptionsPickerView.setPicker(Constant.getGenderList());
                    mOptionsPickerView.show();
                    break;
                case R.id.tv_birthday1:
                    if (mTimePickerView != null) {
                        mTimePickerView.dismiss();
                    }
                    mTimePickerView = TimePickerViewFactory.createTimePickerViewDialog(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, (date, v) -> {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        String birthday = String.format("%4d-%02d-%02d", year, month, day);
                        tvBirthday1.setContent(birthday);
                        paperOrderInfo.getInsuredPersonInfo().setBirthday(birthday);
                    });
                    mTimePickerView.show();
                    break;
                // Clicks from any other view are ignored.
                default:
                    break;
            }
        }
    };


    /**
     * Registers a watcher that acts only in afterTextChanged and picks its branch by the
     * EditText's id, so it has an effect only for the four ids handled there. Text is trimmed
     * before it is stored, so input made only of spaces stores an empty string and fails
     * preCheckInput's emptiness checks.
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
                    case R.id.et_applicantName:
                        paperOrderInfo.getApplicantInfo().setName(s.toString().trim());
                        break;
                    case R.id.et_idNum:
                        // The number is stored on every keystroke, even while incomplete;
                        // derivation below runs only once it is exactly 18 characters long.
                        String idNum = s.toString().trim();
                        paperOrderInfo.getApplicantInfo().setIdNum(idNum);
                        try {
                            // Derivation runs only if the applicant's ID type was already 身份证 when
                            // the text changed.
                            if ("身份证".equals(paperOrderInfo.getApplicantInfo().getIdType())) {
                                if (idNum.length() == 18) {
                                    // Gender comes from the character at index 16. Its char code
                                    // has the same parity as the digit because '0' is code 48: '3'
                                    // (51) is odd and gives 男, while '4' (52) is even and gives 女.
                                    tvGender.setContent(idNum.charAt(16) % 2 == 0 ? "女" : "男");
                                    paperOrderInfo.getApplicantInfo().setGender(idNum.charAt(16) % 2 == 0 ? "女" : "男");
                                    // Indices 6 to 13 are read as year, month and day; if those
                                    // eight characters are 19900507, this gives 1990, 5 and 7. A
                                    // non-numeric slice throws NumberFormatException, caught
                                    // below, which skips the birthday but keeps the gender already
                                    // set above.
                                    int year = Integer.parseInt(idNum.substring(6, 10));//年份
                                    int month = Integer.parseInt(idNum.substring(10, 12));
                                    int day = Integer.parseInt(idNum.substring(12, 14));
                                    // The derived birthday is used only if the year is between
                                    // 1900 and the current year, the month is 1 to 12 and the day
                                    // is 1 to 31. Otherwise the earlier birthday, whether picked
                                    // or derived, stays and no message is shown.
                                    if (year <= Calendar.getInstance().get(Calendar.YEAR) && year >= 1900 && month >= 1 && month <= 12 && day >= 1 && day <= 31) {
                                        tvBirthday.setContent(String.format("%4d-%02d-%02d", year, month, day));
                                        paperOrderInfo.getApplicantInfo().setBirthday(String.format("%4d-%02d-%02d", year, month, day));
                                    }
                                }
                            }
                        } catch (NumberFormatException ignored) {
                            // non-numeric birth date digits: birthday stays as it was
                        }
                        break;

                    case R.id.et_applicantName1:
                        paperOrderInfo.getInsuredPersonInfo().setName(s.toString().trim());
                        break;
                    // Same logic as the applicant number, applied to the insured person. It also
                    // runs when autoFillContent calls setText on etIdNum1.
                    case R.id.et_idNum1:
                        String idNum1 = s.toString().trim();
                        paperOrderInfo.getInsuredPersonInfo().setIdNum(idNum1);
                        try {
                            if ("身份证".equals(paperOrderInfo.getInsuredPersonInfo().getIdType())) {
                                if (idNum1.length() == 18) {
                                    tvGender1.setContent(idNum1.charAt(16) % 2 == 0 ? "女" : "男");
                                    paperOrderInfo.getInsuredPersonInfo().setGender(idNum1.charAt(16) % 2 == 0 ? "女" : "男");
                                    int year = Integer.parseInt(idNum1.substring(6, 10));//年份
                                    int month = Integer.parseInt(idNum1.substring(10, 12));
                                    int day = Integer.parseInt(idNum1.substring(12, 14));
                                    if (year <= Calendar.getInstance().get(Calendar.YEAR) && year >= 1900 && month >= 1 && month <= 12 && day >= 1 && day <= 31) {
                                        tvBirthday1.setContent(String.format("%4d-%02d-%02d", year, month, day));
                                        paperOrderInfo.getInsuredPersonInfo().setBirthday(String.format("%4d-%02d-%02d", year, month, day));
                                    }
                                }
                            }
                        } catch (NumberFormatException ignored) {
                            // non-numeric birth date digits: birthday stays as it was
                        }
                        break;
                }
            }
        });
    }

    /**
     * 检查必填信息是否填写
     */
    private boolean preCheckInput() {

        // Checks run in a fixed order and return at the first failure, so the user sees a single
        // toast naming the first missing field. All emptiness checks come before the ID-number
        // format checks.
        if (TextUtils.isEmpty(paperOrderInfo.getPaperOrderExtraInfo().getInsureOneself())) {
            StToastUtil.showShort(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, String.format("%s不能为空", "是否自保件"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getName())) {
            StToastUtil.showShort(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, String.format("%s不能为空", "投保人姓名"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getIdType())) {
            StToastUtil.showShort(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, String.format("%s不能为空", "投保人证件类型"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getIdNum())) {
            StToastUtil.showShort(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, String.format("%s不能为空", "投保人证件号码"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getGender())) {
            StToastUtil.showShort(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, String.format("%s不能为空", "投保人性别"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getBirthday())) {
            StToastUtil.showShort(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, String.format("%s不能为空", "投保人出生日期"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getRelationship())) {
            StToastUtil.showShort(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, String.format("%s不能为空", "投保人与被保人关系"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getInsuredPersonInfo().getName())) {
            StToastUtil.showShort(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, String.format("%s不能为空", "被保人姓名"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getInsuredPersonInfo().getIdType())) {
            StToastUtil.showShort(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, String.format("%s不能为空", "被保人证件类型"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getInsuredPersonInfo().getIdNum())) {
            StToastUtil.showShort(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, String.format("%s不能为空", "被保人证件号码"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getInsuredPersonInfo().getGender())) {
            StToastUtil.showShort(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, String.format("%s不能为空", "被保人性别"));
            return false;
        }

        if (TextUtils.isEmpty(paperOrderInfo.getInsuredPersonInfo().getBirthday())) {
            StToastUtil.showShort(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, String.format("%s不能为空", "被保人出生日期"));
            return false;
        }

        // The format check applies only to 身份证; any other ID type passes with any non-empty
        // number.
        if ("身份证".equals(paperOrderInfo.getApplicantInfo().getIdType())) {
            if (!StIdCardNumUtil.isIdCardNumValid(paperOrderInfo.getApplicantInfo().getIdNum())) {
                StToastUtil.showShort(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, "投保人身份证号码输入有误");
                return false;
            }
        }

        if ("身份证".equals(paperOrderInfo.getInsuredPersonInfo().getIdType())) {
            if (!StIdCardNumUtil.isIdCardNumValid(paperOrderInfo.getInsuredPersonInfo().getIdNum())) {
                StToastUtil.showShort(PaperAiOrderCustomerInfoInputOfBankChannelActivity.this, "被保人身份证号码输入有误");
                return false;
            }
        }

        // Reached only when every required field is non-empty and each 身份证 number passes
        // StIdCardNumUtil.
        return true;
    }

    /**
     * Copies each non-empty applicant field to the insured person, both into the model and onto
     * the screen. An empty applicant field leaves the matching insured value untouched. The
     * setText calls fire the insured text watchers, which store the same trimmed values again.
     */
    private void autoFillContent() {
        if (!TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getName())) {
            etApplicantName1.setText(paperOrderInfo.getApplicantInfo().getName());
            paperOrderInfo.getInsuredPersonInfo().setName(paperOrderInfo.getApplicantInfo().getName());
        }

        // The ID type must be copied before the ID number. etIdNum1.setText fires the insured
        // watcher, which reads the insured ID type, so with 身份证 already set an 18-character number
        // also derives the insured gender and birthday there.
        if (!TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getIdType())) {
            tvIdType1.setContent(paperOrderInfo.getApplicantInfo().getIdType());
            paperOrderInfo.getInsuredPersonInfo().setIdType(paperOrderInfo.getApplicantInfo().getIdType());
        }

        if (!TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getIdNum())) {
            etIdNum1.setText(paperOrderInfo.getApplicantInfo().getIdNum());
            paperOrderInfo.getInsuredPersonInfo().setIdNum(paperOrderInfo.getApplicantInfo().getIdNum());
        }

        // Gender and birthday are copied after the number, so they overwrite whatever the watcher
        // derived and the insured ends up with the applicant's own values.
        if (!TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getGender())) {
            tvGender1.setContent(paperOrderInfo.getApplicantInfo().getGender());
            paperOrderInfo.getInsuredPersonInfo().setGender(paperOrderInfo.getApplicantInfo().getGender());
        }

        if (!TextUtils.isEmpty(paperOrderInfo.getApplicantInfo().getBirthday())) {
            tvBirthday1.setContent(paperOrderInfo.getApplicantInfo().getBirthday());
            paperOrderInfo.getInsuredPersonInfo().setBirthday(paperOrderInfo.getApplicantInfo().getBirthday());
        }
    }

    /**
     * Leaving needs confirmation. The listener given next to the confirm label calls finish, the
     * other button gets null, and nothing entered is saved.
     */
    @Override
    public void onBackPressed() {
        showTwoButtonDialog(getString(com.galravo.asr.R.string.tip), "退出后不会保存当前已录入信息，您确认要退出吗？", getString(com.galravo.asr.R.string.cancel), getString(com.galravo.asr.R.string.confirm), null, new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View view) {
                finish();
            }
        });
    }

    /**
     * Only delegates to BaseActivity; this class adds no creation steps of its own here.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

}
