package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.business.token.StTokenManager;
import com.galravo.base.database.StApkFileManager;
import com.galravo.base.statistics.StStatisticsHelper;
import com.galravo.base.util.StActivityManager;
import com.galravo.base.util.StMd5Util;
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.base.util.StUuidFactory;
import com.galravo.dhag.R;
import com.galravo.sdk.business.helper.ApkFileDownloadHelper;
import com.galravo.sdk.business.helper.LoginHelper;
import com.galravo.sdk.business.helper.VersionUpdateHelper;
import com.galravo.sdk.business.listener.IApkFileDownloadListener;
import com.galravo.sdk.business.listener.ILoginListener;
import com.galravo.sdk.business.listener.IVersionUpdateListener;

import java.io.File;

/**
 * Desc: 登录，进入时检查版本更新
 */
public class LoginActivity extends BaseActivity {

    private EditText usrInput;
    private EditText pwdInput;
    private Button loginButton;

    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.btn_login:
                    login();
                    break;
                case R.id.tv_activateUsr: // 账号激活
                    ActivateUsrActivity.startActivity(LoginActivity.this);
                    break;
                case R.id.tv_retrievePwd: // 忘记密码
                    RetrievePwdActivity.startActivity(LoginActivity.this);
                    break;
            }
        }
    };

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeLoginButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private String getDeviceNum() {
        return new StUuidFactory(this).getDeviceUuid().toString();
    }

    private void changeLoginButtonState() {
        String usr = usrInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString().trim();
        boolean enabled = !TextUtils.isEmpty(usr) && !TextUtils.isEmpty(pwd);

        usrInput.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(TextUtils.isEmpty(usr) ? R.drawable.ic_user_disable : R.drawable.ic_user), null, null, null);
        pwdInput.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(TextUtils.isEmpty(pwd) ? R.drawable.ic_password_disable : R.drawable.ic_password), null, null, null);

        loginButton.setBackgroundResource(enabled ? R.drawable.bg_rounded_rect_red_selector : R.drawable.bg_rounded_rect_red_disable);
        loginButton.setEnabled(enabled);
    }

    /**
     * 登录，成功后保存token和用户名并进入首页
     */
    private void login() {
        String usr = usrInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString().trim();
        LoginHelper.config(this)
                .addListener(new ILoginListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(R.string.msg_loading));
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMsg) {
                        closeLoadingDialog();
                        showSingleButtonDialog(errorMsg, null);
                    }

                    @Override
                    public void onSuccess(int role, String name, String token, String channel) {
                        closeLoadingDialog();

                        StTokenManager.init(LoginActivity.this, token);
                        StSharedPreferenceUtil.getInstance(LoginActivity.this).setString(StSharedPreferenceUtil.USR, usr);
                        StSharedPreferenceUtil.getInstance(LoginActivity.this).setString(StSharedPreferenceUtil.CHANNEL, channel);
                        StStatisticsHelper.login(usr);

                        MainActivity.startActivity(LoginActivity.this);
                        finish();
                    }
                }).login(usr, pwd, getDeviceNum());
    }

    /**
     * 检查版本更新，同时保存AI资源文件的MD5
     */
    private void checkUpdate() {
        VersionUpdateHelper.config(this)
                .addListener(new IVersionUpdateListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMsg) {
                        StToastUtil.showShort(LoginActivity.this, errorMsg);
                    }

                    @Override
                    public void noUpdate() {
                    }

                    @Override
                    public void haveUpdate(String apkUrl, String apkMd5) {
                        showTwoButtonDialog(getString(R.string.tip), "发现新版本，是否立即更新？",
                                getString(R.string.cancel), "立即更新", null, new OnNonDoubleClickListener() {
                                    @Override
                                    public void onNonDoubleClick(View v) {
                                        downloadApk(apkUrl, apkMd5);
                                    }
                                });
                    }

                    @Override
                    public void getResourceInfo(String aiUrl, String aiMd5, String asrUrl, String asrMd5) {
                        StSharedPreferenceUtil.getInstance(LoginActivity.this).setString("aiFileMd5", aiMd5);
                        StSharedPreferenceUtil.getInstance(LoginActivity.this).setString("asrFileMd5", asrMd5);
                    }
                }).checkUpdate(getDeviceNum());
    }

    /**
     * 下载安装包，校验MD5后安装
     */
    private void downloadApk(String apkUrl, String apkMd5) {
        File apkFile = StApkFileManager.getInstance().getApkFile();
        OnNonDoubleClickListener retryListener = new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                downloadApk(apkUrl, apkMd5);
            }
        };
        ApkFileDownloadHelper.config(this)
                .addListener(new IApkFileDownloadListener() {
                    @Override
                    public void onStart() {
                        showUploadOrDownloadDialog("新版本下载中...");
                    }

                    @Override
                    public void onProgress(int progress) {
                        updateUploadOrDownloadDialog(progress);
                    }

                    @Override
                    public void onSuccess() {
                        closeUploadOrDownloadDialog();
                        if (apkMd5.equalsIgnoreCase(String.valueOf(StMd5Util.getFileMd5(apkFile)))) {
                            installApk(apkFile);
                        } else {
                            showTwoButtonDialog(getString(R.string.tip), "安装包校验失败", getString(R.string.cancel),
                                    getString(com.galravo.asr.R.string.retryAgain), null, retryListener);
                        }
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMsg) {
                        closeUploadOrDownloadDialog();
                        showTwoButtonDialog(getString(R.string.tip), errorMsg, getString(R.string.cancel),
                                getString(com.galravo.asr.R.string.retryAgain), null, retryListener);
                    }
                }).download(apkFile == null ? "" : apkFile.getAbsolutePath(), apkUrl);
    }

    private void installApk(File apkFile) {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        setTitleText("登  录");
        hideTitleLeftImage();
        hideTitleRightImage();
    }

    @Override
    protected void initView() {
        initTitleViews();

        usrInput = findViewById(R.id.et_usr);
        pwdInput = findViewById(R.id.et_pwd);
        loginButton = findViewById(R.id.btn_login);
        findViewById(R.id.tv_activateUsr).setOnClickListener(mOnNonDoubleClickListener);
        findViewById(R.id.tv_retrievePwd).setOnClickListener(mOnNonDoubleClickListener);
    }

    @Override
    protected void initListener() {
        // 登录页是新的起点，关闭其余页面（如登录超时后留下的页面）
        StActivityManager.getInstance().finishAllActivityExcept(this);

        usrInput.addTextChangedListener(mTextWatcher);
        pwdInput.addTextChangedListener(mTextWatcher);
        loginButton.setOnClickListener(mOnNonDoubleClickListener);
        changeLoginButtonState();

        checkUpdate();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }
}
