/*
 * Splash screen that gates entry on storage permissions. Every onResume asks for write and read
 * external storage; once they are granted it posts a 200 ms delayed jump to the login screen,
 * which then finishes the splash, and if any is denied it shows a toast and finishes. Back presses
 * are ignored while it is shown.
 */
package com.galravo.app.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;

import com.galravo.base.activity.StBaseActivity;
import com.galravo.base.util.StToastUtil;
import com.galravo.dhag.R;

/**
 * Desc: 闪屏
 */

public class SplashActivity extends BaseActivity {



    private void goToLoginPage() {
        // finish removes the splash from the back stack, so going back from login does not return
        // here.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void checkEffectivePermission() {
        checkAndRequestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},//必须授予这两个权限，否则功能无法使用
                new StBaseActivity.IPermissionRequestListener(){
                    @Override
                    public void onPermissionsGranted() {
                        jumpToLoginPage();
                    }

                    @Override
                    public void onPermissionsDenied(String[] deniedPermissions) {
                        StToastUtil.showShort(SplashActivity.this, "请前往打开文件存储权限");
                        finish();
                    }
                });
    }

    public void jumpToLoginPage() {

            // A Handler built with no arguments uses the calling thread's looper, here the main
            // thread, so goToLoginPage runs on it about 200 ms later.
            new Handler().postDelayed(() -> goToLoginPage(), 200);

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, not only on first creation, so coming back to this
        // screen repeats it.
        checkEffectivePermission();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initListener() {

    }

    /**
     * 界面view绑定
     */
    @Override
    protected void initView() {

    }
}
