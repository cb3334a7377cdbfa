/*
 * Account activation screen built on the shared activate-or-retrieve-password base. It renames the
 * title and confirm button and sets the SMS type to 1. On confirm it reads the four inputs and
 * hands them to UsrActivateHelper, whose listener drives the UI: a loading dialog on start, then
 * either a success dialog whose button closes the screen or a dialog showing the failure message.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galravo.asr.R;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.business.helper.UsrActivateHelper;
import com.galravo.sdk.business.listener.IUsrActivateListener;

/**
 * 账号激活页
 */

public class ActivateUsrActivity extends BaseActivateUsrOrRetrievePwdActivity {

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        setTitleText("账号激活");
    }

    @Override
    protected void initView() {
        super.initView();
        confirmButton.setText("立即激活");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned after super.onCreate returns, so only reads of smsType made after creation see
        // 1.
        this.smsType = 1;
    }

    @Override
    public void executeConfirmClickEvent() {
        // All four values are trimmed, so leading or trailing spaces never reach the helper.
        String username = usrInput.getText().toString().trim();
        String phoneNum = phoneNumInput.getText().toString().trim();
        String smsCode = smsCodeInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString().trim();

        IUsrActivateListener iUsrActivateListener = new IUsrActivateListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onSuccess() {
                closeLoadingDialog();

                // The loading dialog is closed before this dialog opens, so the two never stack;
                // tapping the button ends the activation flow by finishing the screen.
                showSingleButtonDialog("账号激活成功", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        finish();
                    }
                });

            }

            @Override
            public void onFailure(long errorCode, String errorMsg) {
                closeLoadingDialog();

                // Uses a null click listener and does not finish, so the user stays on the
                // filled-in form and can correct it and confirm again.
                showSingleButtonDialog(errorMsg, null);
            }
        };

        UsrActivateHelper.config(this)
                .addListener(iUsrActivateListener)
                .activateUsr(username, phoneNum, smsCode, pwd);
    }

    public static void startActivity(Context fromActivity) {
        // FLAG_ACTIVITY_NEW_TASK lets callers pass any Context, including a non-Activity one.
        fromActivity.startActivity(new Intent(fromActivity, ActivateUsrActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
