/*
 * Shared base for screens that ask for a user name, phone number, SMS code and a password entered
 * twice, then hand the confirm action to the subclass's executeConfirmClickEvent. One text watcher
 * on all five inputs recomputes the send-code button state, the confirm button state and icons,
 * and the error hints on every edit. Sending a code needs a valid mobile number and an image
 * captcha. On success a 60 second countdown keeps the send button disabled through the
 * countingDown flag, which the watcher also honours. Confirm reruns the phone, password-rule and
 * match checks and returns silently when one fails. onDestroy cancels any running countdown.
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
import android.widget.TextView;

import com.galravo.asr.R;
import com.galravo.base.business.helper.StCountdownHelper;
import com.galravo.base.business.listener.IStCountdownListener;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StPhoneNoUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.sdk.business.helper.SmsVerificationCodeSendHelper;
import com.galravo.sdk.business.listener.ISmsVerificationCodeSendListener;

public abstract class BaseActivateUsrOrRetrievePwdActivity extends BaseActivity {

    protected EditText usrInput;
    protected EditText phoneNumInput;
    protected TextView phoneNumErrorView;
    //验证码 输入框
    protected EditText smsCodeInput;
    //发送短信验证码 按钮
    protected Button sendSmsButton;
    protected EditText pwdInput;
    protected TextView pwdErrorView;
    protected EditText pwdAgainInput;
    protected TextView pwdAgainErrorView;
    protected Button confirmButton;

    //是否开始倒计时
    private boolean countingDown;
    /**
     * Held so onDestroy can cancel the countdown; each successful send replaces it with a new
     * helper.
     */
    private StCountdownHelper mCountdownHelper;

    //短信验证码类型
    protected int smsType = -1;

    private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_title_left) {
                onBackPressed();
            } else if (id == com.galravo.dhag.R.id.btn_sendSmsVerificationCode) {
                // An invalid or empty number is ignored here, and only the error hint signals it.
                // The captcha dialog's confirm callback is what actually sends the code.
                if (StPhoneNoUtil.isMobilePhoneNO(phoneNumInput.getText().toString().trim())) {
                    showImageCaptchaDialog(null, new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            sendSmsVerificationCode();
                        }
                    });
                }
            } else if (id == R.id.btn_confirm) {
                // The user name and SMS code are not checked here; the button can only be clicked
                // once all five fields are non-empty.
                if (!StPhoneNoUtil.isMobilePhoneNO(phoneNumInput.getText().toString().trim())) {
                    return;
                }

                String pwd = pwdInput.getText().toString().trim();
                if (!isPwdValid(pwd)) {
                    return;
                }

                String pwdAgain = pwdAgainInput.getText().toString().trim();
                // A mismatch simply returns; the mismatch hint is maintained by the text watcher.
                if (TextUtils.equals(pwd, pwdAgain)) {
                    executeConfirmClickEvent();
                }
            }
        }
    };

    /**
     * Confirm is enabled only when all five trimmed fields are non-empty, and each input's left
     * icon switches to its disabled variant while that field is empty. The password-again test is
     * written the other way round but gives the same mapping.
     */
    private void changeConfirmButtonState() {
        String usr = usrInput.getText().toString().trim();
        String phoneNum = phoneNumInput.getText().toString().trim();
        String smsCode = smsCodeInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString().trim();
        String pwdAgain = pwdAgainInput.getText().toString().trim();
        boolean enabled = !TextUtils.isEmpty(usr) && !TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(smsCode)
                && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdAgain);

        usrInput.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(TextUtils.isEmpty(usr) ? com.galravo.dhag.R.drawable.ic_user_disable : com.galravo.dhag.R.drawable.ic_user), null, null, null);
        phoneNumInput.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(TextUtils.isEmpty(phoneNum) ? com.galravo.dhag.R.drawable.ic_phone_num_disable : com.galravo.dhag.R.drawable.ic_phone_num), null, null, null);
        smsCodeInput.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(TextUtils.isEmpty(smsCode) ? com.galravo.dhag.R.drawable.ic_sms_verification_code_disable : com.galravo.dhag.R.drawable.ic_sms_verification_code), null, null, null);
        pwdInput.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(TextUtils.isEmpty(pwd) ? com.galravo.dhag.R.drawable.ic_password_disable : com.galravo.dhag.R.drawable.ic_password), null, null, null);
        pwdAgainInput.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(!TextUtils.isEmpty(pwdAgain) ? com.galravo.dhag.R.drawable.ic_password : com.galravo.dhag.R.drawable.ic_password_disable), null, null, null);

        confirmButton.setBackgroundResource(enabled ? com.galravo.dhag.R.drawable.bg_rounded_rect_red_selector : com.galravo.dhag.R.drawable.bg_rounded_rect_red_disable);
        confirmButton.setEnabled(enabled);
    }

    private void changeSendPhoneVerificationCodeButtonState() {
        // Disabled while the phone field is empty or a countdown runs, so typing during the
        // countdown cannot re-enable the button.
        boolean enable = !TextUtils.isEmpty(phoneNumInput.getText().toString().trim()) && !countingDown;
        sendSmsButton.setBackgroundResource(enable ? com.galravo.dhag.R.drawable.bg_rounded_rect_red_selector : com.galravo.dhag.R.drawable.bg_rounded_rect_red_disable);
        sendSmsButton.setEnabled(enable);
    }

    /**
     * Sets both buttons to match the fields' starting content before any edit fires the watcher.
     * It dereferences the views, so initView must have bound them by then.
     */
    private void initData() {
        //保证程序进入出于可用状态
        changeSendPhoneVerificationCodeButtonState();

        changeConfirmButtonState();
    }

    /**
     * Empty or shorter than three characters counts as valid here, and emptiness is handled by the
     * button state instead. Otherwise i runs from 1 to length-2 as the middle of each
     * three-character window, and the password is rejected when both steps are equal and at most 1
     * in size. 'x123' fails at i=2 (steps 1,1), 'cba' (steps -1,-1) and 'aaa' (steps 0,0) fail,
     * while 'ace' (steps 2,2) passes.
     */
    private boolean isPwdValid(String pwd) {
        if (!TextUtils.isEmpty(pwd) && pwd.length() >= 3) {
            boolean valid = true;
            for (int i = 1; i <= pwd.length() - 2; i++) {
                //相邻三个字符是否为公差不超过1的等差数列
                int prevDiff = pwd.charAt(i) - pwd.charAt(i - 1);
                int nextDiff = pwd.charAt(i + 1) - pwd.charAt(i);
                if (nextDiff == prevDiff && Math.abs(prevDiff) <= 1) {
                    valid = false;
                    break;
                }
            }
            return valid;
        }
        return true;
    }

    /**
     * Takes the concrete subclass to open; NEW_TASK lets a context that is not an activity start
     * it.
     */
    public static void startActivity(Context context, Class<? extends BaseActivateUsrOrRetrievePwdActivity> activityClass) {
        context.startActivity(new Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Sends the trimmed phone number as it stands at send time, together with smsType. Only a
     * successful send starts the countdown; a failure shows the server message in a single-button
     * dialog and leaves the button usable.
     */
    private void sendSmsVerificationCode() {
        SmsVerificationCodeSendHelper
                .config(this)
                .addListener(new ISmsVerificationCodeSendListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(R.string.msg_loading));
                    }

                    @Override
                    public void onSuccess() {
                        closeLoadingDialog();

                        startCountDown();
                        StToastUtil.showShort(BaseActivateUsrOrRetrievePwdActivity.this, "短信验证码发送成功");
                    }

                    @Override
                    public void onFailure(long statusCode, String errorMsg) {
                        closeLoadingDialog();
                        showSingleButtonDialog(errorMsg, null);
                    }

                })
                .sendSmsVerificationCode(phoneNumInput.getText().toString().trim(), smsType);
    }

    private void showOrHideErrorHint() {
        String phoneNum = phoneNumInput.getText().toString().trim();
        // Each hint appears only when its field is non-empty and fails its check, and the match
        // hint also needs both passwords filled, so empty fields never show errors.
        phoneNumErrorView.setVisibility(!TextUtils.isEmpty(phoneNum) && !StPhoneNoUtil.isMobilePhoneNO(phoneNum) ? View.VISIBLE : View.GONE);

        String pwd = pwdInput.getText().toString().trim();
        pwdErrorView.setVisibility(!TextUtils.isEmpty(pwd) && !isPwdValid(pwd) ? View.VISIBLE : View.GONE);

        String pwdAgain = pwdAgainInput.getText().toString().trim();
        pwdAgainErrorView.setVisibility(!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdAgain) && !TextUtils.equals(pwd, pwdAgain) ? View.VISIBLE : View.GONE);
    }

    /**
     * Each successful send creates a new helper with a maximum of 60. onStart sets the flag that
     * keeps the watcher from re-enabling the button, and onProgress disables it again and shows
     * currentTime with an s suffix, e.g. 45 shows 45s.
     */
    private void startCountDown() {
        mCountdownHelper = StCountdownHelper
                .config(this)
                .setMaxTime(60)
                .addListener(new IStCountdownListener() {
                    @Override
                    public void onStart() {
                        sendSmsButton.setEnabled(false);
                        sendSmsButton.setBackgroundResource(com.galravo.dhag.R.drawable.bg_rounded_rect_red_disable);
                        sendSmsButton.setText("60s");
                        countingDown = true;
                    }

                    @Override
                    public void onProgress(long currentTime) {
                        sendSmsButton.setEnabled(false);
                        sendSmsButton.setBackgroundResource(com.galravo.dhag.R.drawable.bg_rounded_rect_red_disable);
                        sendSmsButton.setText(currentTime + "s");
                    }

                    @Override
                    public void onCompletion() {
                        // Re-enables the button and clears the flag without rechecking the phone
                        // field; the next edit recomputes the state.
                        sendSmsButton.setBackgroundResource(com.galravo.dhag.R.drawable.bg_rounded_rect_red_selector);
                        sendSmsButton.setEnabled(true);
                        sendSmsButton.setText("发送验证码");
                        countingDown = false;
                    }

                });
        mCountdownHelper.start();
    }

    /**
     * Acts only if a countdown was ever started. Clearing the flag after cancelling lets a later
     * state check enable the button again.
     */
    private void stopCountdown() {
        if (mCountdownHelper != null) {
            mCountdownHelper.cancel();

            countingDown = false;
        }
    }

    /**
     * Called only after the phone, password-rule and password-match checks pass in the confirm
     * click.
     */
    public abstract void executeConfirmClickEvent();

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // All three updates run on each change to any of the five fields, because each state
            // depends on several fields together.
            changeSendPhoneVerificationCodeButtonState();
            changeConfirmButtonState();

            showOrHideErrorHint();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void initListener() {
        usrInput.addTextChangedListener(mTextWatcher);
        phoneNumInput.addTextChangedListener(mTextWatcher);
        smsCodeInput.addTextChangedListener(mTextWatcher);
        pwdInput.addTextChangedListener(mTextWatcher);
        pwdAgainInput.addTextChangedListener(mTextWatcher);
        sendSmsButton.setOnClickListener(mOnNonDoubleClickListener);
        confirmButton.setOnClickListener(mOnNonDoubleClickListener);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        showTitleLeftBackIcon();
        // The back icon goes through the same double-click-filtered listener, which calls
        // onBackPressed.
        setTitleLeftClickListener(mOnNonDoubleClickListener);
        hideTitleRightImage();
    }

    @Override
    protected void initView() {
        // The title is set up before the fields are bound. The three error hints start hidden and
        // are then driven by showOrHideErrorHint.
        initTitleViews();

        usrInput = findViewById(com.galravo.dhag.R.id.et_usr);
        phoneNumInput = findViewById(com.galravo.dhag.R.id.et_phoneNum);
        phoneNumErrorView = findViewById(com.galravo.dhag.R.id.tv_phoneNumError);
        smsCodeInput = findViewById(com.galravo.dhag.R.id.et_smsVerificationCode);
        sendSmsButton = findViewById(com.galravo.dhag.R.id.btn_sendSmsVerificationCode);

        pwdInput = findViewById(com.galravo.dhag.R.id.et_pwd);
        pwdErrorView = findViewById(com.galravo.dhag.R.id.tv_pwdError);
        pwdAgainInput = findViewById(com.galravo.dhag.R.id.et_pwdAgain);
        pwdAgainErrorView = findViewById(com.galravo.dhag.R.id.tv_pwdAgainError);

        confirmButton = findViewById(R.id.btn_confirm);

        phoneNumErrorView.setVisibility(View.GONE);
        pwdErrorView.setVisibility(View.GONE);
        pwdAgainErrorView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return com.galravo.dhag.R.layout.activity_activate_usr_or_retrieve_pwd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate and uses the bound views, so they must be set up by then.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a running countdown when the screen goes away.
        stopCountdown();
    }
}
