package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.galravo.app.activity.ActivateUsrActivity;
import com.galravo.app.activity.LoginActivity;
import com.galravo.app.activity.MainActivity;
import com.galravo.app.activity.RetrievePwdActivity;
import com.galravo.app.activity.SplashActivity;
import com.galravo.base.business.token.StTokenManager;
import com.galravo.base.util.StGraphicVerificationCode;
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.dhag.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动、账号激活、登录、找回密码、登出和登录超时，经由App自己的页面连接后台替身
 */
@RunWith(StandInRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    private static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static MainActivity signIn(String username, String password) {
        LoginActivity login = openLogin();
        View root = login.getWindow().getDecorView();
        Ui.type(root, R.id.et_usr, username);
        Ui.type(root, R.id.et_pwd, password);
        Ui.click(root, R.id.btn_login);
        Host.waitUntil("login", login::isFinishing);
        return Host.launchNext(MainActivity.class);
    }

    @Test
    public void startGoesFromSplashToLoginOnceStorageIsGranted() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.advance(300);
        assertTrue(Host.launchNext(LoginActivity.class).findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void splashClosesWhenStorageIsDenied() {
        shadowOf(Host.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onRequestPermissionsResult(0x1111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        assertEquals("请前往打开文件存储权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activateAccountChecksCaptchaRulesAndSmsCode() {
        Host.backOffice("/backoffice/accounts", "{\"username\":\"act01\",\"phone\":\"13811110001\",\"name\":\"赵一\"}");
        LoginActivity login = openLogin();
        Ui.click(login.getWindow().getDecorView(), R.id.tv_activateUsr);
        ActivateUsrActivity activate = Host.launchNext(ActivateUsrActivity.class);
        View root = activate.getWindow().getDecorView();

        Ui.type(root, R.id.et_usr, "act01");
        Ui.type(root, R.id.et_phoneNum, "1381111");
        assertTrue(activate.findViewById(R.id.tv_phoneNumError).isShown());
        Ui.type(root, R.id.et_phoneNum, "13811110001");
        assertFalse(activate.findViewById(R.id.tv_phoneNumError).isShown());

        // 图形验证码：输错显示错误并换一张，输对才发短信
        Ui.click(root, R.id.btn_sendSmsVerificationCode);
        String firstCode = StGraphicVerificationCode.getInstance().getCode();
        Ui.type(Ui.dialogView(), R.id.et_graphicVerificationCode, "xxxx");
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        assertTrue(Ui.dialogView().findViewById(R.id.tv_graphicVerificationCodeError).isShown());
        assertNotEquals(firstCode, StGraphicVerificationCode.getInstance().getCode());
        Ui.type(Ui.dialogView(), R.id.et_graphicVerificationCode, StGraphicVerificationCode.getInstance().getCode().toUpperCase());
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        Host.waitUntil("the SMS", () -> "短信验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("60s", Ui.text(root, R.id.btn_sendSmsVerificationCode));

        Ui.type(root, R.id.et_smsVerificationCode, Host.smsCode("13811110001", 1));
        Ui.type(root, R.id.et_pwd, "abc123");
        assertTrue(activate.findViewById(R.id.tv_pwdError).isShown());
        Ui.type(root, R.id.et_pwd, "a1b2c3");
        Ui.type(root, R.id.et_pwdAgain, "a1b2c4");
        assertTrue(activate.findViewById(R.id.tv_pwdAgainError).isShown());
        Ui.type(root, R.id.et_pwdAgain, "a1b2c3");
        assertFalse(activate.findViewById(R.id.tv_pwdAgainError).isShown());

        Ui.click(root, R.id.btn_confirm);
        Host.waitUntil("activation", () -> Ui.dialog() != null && Ui.dialogView().findViewById(R.id.tv_content) != null
                && "账号激活成功".equals(Ui.text(Ui.dialogView(), R.id.tv_content)));
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        assertTrue(activate.isFinishing());
        assertTrue(signIn("act01", "a1b2c3") != null);
    }

    @Test
    public void signInShowsServerMessageThenStoresTokenAndUsername() {
        Host.activatedAccount("login01", "13811110002", "q1w2e3");
        LoginActivity login = openLogin();
        View root = login.getWindow().getDecorView();
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        Ui.type(root, R.id.et_usr, "login01");
        Ui.type(root, R.id.et_pwd, "wrong1");
        Ui.click(root, R.id.btn_login);
        Host.waitUntil("the error", () -> Ui.dialog() != null && "用户名或密码错误".equals(Ui.text(Ui.dialogView(), R.id.tv_content)));
        assertFalse(login.isFinishing());

        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        Ui.type(root, R.id.et_pwd, "q1w2e3");
        Ui.click(root, R.id.btn_login);
        Host.waitUntil("login", login::isFinishing);
        assertEquals(32, StTokenManager.getSdkToken(login).length());
        assertEquals("login01", StSharedPreferenceUtil.getInstance(login).getString("username", ""));
        Host.launchNext(MainActivity.class);
    }

    @Test
    public void retrievePasswordThenSignInWithTheNewOne() {
        Host.activatedAccount("reset01", "13811110003", "old135");
        LoginActivity login = openLogin();
        Ui.click(login.getWindow().getDecorView(), R.id.tv_retrievePwd);
        RetrievePwdActivity retrieve = Host.launchNext(RetrievePwdActivity.class);
        View root = retrieve.getWindow().getDecorView();
        Ui.type(root, R.id.et_usr, "reset01");
        Ui.type(root, R.id.et_phoneNum, "13811110003");
        Ui.click(root, R.id.btn_sendSmsVerificationCode);
        Ui.type(Ui.dialogView(), R.id.et_graphicVerificationCode, StGraphicVerificationCode.getInstance().getCode());
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        Host.waitUntil("the SMS", () -> "短信验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        Ui.type(root, R.id.et_smsVerificationCode, Host.smsCode("13811110003", 2));
        Ui.type(root, R.id.et_pwd, "new246");
        Ui.type(root, R.id.et_pwdAgain, "new246");
        Ui.click(root, R.id.btn_confirm);
        Host.waitUntil("reset", () -> Ui.dialog() != null && "重置密码成功".equals(Ui.text(Ui.dialogView(), R.id.tv_content)));
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        assertTrue(retrieve.isFinishing());

        signIn("reset01", "new246");
    }

    @Test
    public void logoutReturnsToLoginAndAnUnknownTokenLeadsToLogin() {
        Host.activatedAccount("out01", "13811110004", "z9x8c7");
        MainActivity main = signIn("out01", "z9x8c7");
        Host.waitUntil("the counts", () -> !Ui.text(main.getWindow().getDecorView(), R.id.tv_completedListCount).isEmpty());

        // 登出
        Ui.click(main.getWindow().getDecorView(), R.id.iv_title_left);
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        assertTrue(main.isFinishing());
        Host.launchNext(LoginActivity.class);
        String oldToken = StTokenManager.getSdkToken(main);

        // 已失效的token：接口返回2909，登录超时弹窗引导到登录页
        Host.waitUntil("the logout call", () -> Host.post("/app/order/list/count", "{}", oldToken).contains("2909"));
        StTokenManager.init(main, oldToken);
        MainActivity stale = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitUntil("the timeout dialog", () -> Ui.dialog() != null
                && "登录超时,请重新登录".equals(Ui.text(Ui.dialogView(), R.id.tv_content)));
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        Activity next = Host.launchNext(LoginActivity.class);
        assertTrue(stale.isFinishing());
        assertTrue(next.findViewById(R.id.et_usr).isShown());
    }
}
