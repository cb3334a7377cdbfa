/*
 * Password-reset screen built on the shared activate-user/retrieve-password form: it sets the SMS
 * type to 2, retitles the page and the confirm button, and on confirm sends the form to
 * PwdRetrieveHelper. The confirm handler trims the username, phone number, SMS code and new
 * password, adds the device UUID, and registers a listener that shows a loading dialog while the
 * request runs. Failure shows the error text in a single-button dialog; success shows a
 * confirmation whose button closes the screen.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galravo.asr.R;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StUuidFactory;
import com.galravo.sdk.business.helper.PwdRetrieveHelper;
import com.galravo.sdk.business.listener.IPwdRetrieveListener;

/**
 * Desc: 忘记密码
 */

public class RetrievePwdActivity extends BaseActivateUsrOrRetrievePwdActivity {
    public static void startActivity(Context context) {
        // The NEW_TASK flag lets the screen be started from a Context that is not an activity.
        context.startActivity(new Intent(context, RetrievePwdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void executeConfirmClickEvent() {
        // Each field is trimmed of surrounding whitespace, so "  abc " is sent as "abc".
        String usr = usrInput.getText().toString().trim();
        String phoneNum = phoneNumInput.getText().toString().trim();
        String smsCode = smsCodeInput.getText().toString().trim();
        String newPwd = pwdInput.getText().toString().trim();
        String uuid = new StUuidFactory(RetrievePwdActivity.this).getDeviceUuid().toString();
        PwdRetrieveHelper.config(RetrievePwdActivity.this)
                .addListener(new IPwdRetrieveListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(R.string.msg_loading));
                    }

                    @Override
                    public void onFailure(long errCode, String errMsg) {
                        closeLoadingDialog();
                        // A null click listener is passed, so the dialog's button carries no extra
                        // action beyond what the dialog itself does.
                        showSingleButtonDialog(errMsg, null);
                    }

                    @Override
                    public void onSuccess() {
                        closeLoadingDialog();
                        showSingleButtonDialog("重置密码成功", new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                finish();
                            }
                        });
                    }
                }).retrievePwd(usr, phoneNum, smsCode, newPwd, uuid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set after super.onCreate returns, so anything the base class does inside its own
        // onCreate still sees the earlier value of smsType.
        smsType = 2;
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        setTitleText("忘记密码");//设置页标题
    }

    @Override
    protected void initView() {
        super.initView();
        confirmButton.setText("重置密码");
    }
}
