package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.galravo.app.activity.ActivateUsrActivity;
import com.galravo.base.util.StIdCardNumUtil;
import com.galravo.base.util.StPhoneNoUtil;
import com.galravo.dhag.R;
import com.galravo.sdk.business.helper.LoginHelper;
import com.galravo.sdk.business.listener.ILoginListener;
import com.galravo.sdk.business.result.LoginResult;
import com.galravo.sdk.util.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * 账号与网络层所依赖的规则：手机号和密码规则、响应解析、无网络
 */
@RunWith(StandInRunner.class)
public class RulesTest {

    @Test
    public void phoneNumberMustBeElevenDigitsStartingWithOne() {
        assertTrue(StPhoneNoUtil.isMobilePhoneNO("13800000001"));
        assertFalse(StPhoneNoUtil.isMobilePhoneNO("23800000001"));
        assertFalse(StPhoneNoUtil.isMobilePhoneNO("1380000000"));
        assertFalse(StPhoneNoUtil.isMobilePhoneNO("1380000000a"));
    }

    @Test
    public void idCardNumberNeedsItsBirthDateAndCheckCharacter() {
        assertTrue(StIdCardNumUtil.isIdCardNumValid("11010519491231002X"));
        assertTrue(StIdCardNumUtil.isIdCardNumValid("11010519491231002x"));
        assertTrue(StIdCardNumUtil.isIdCardNumValid("110101199003074477"));
        assertFalse(StIdCardNumUtil.isIdCardNumValid("110101199003074478")); // 校验位
        assertFalse(StIdCardNumUtil.isIdCardNumValid("110101199002304470")); // 2月30日
        assertFalse(StIdCardNumUtil.isIdCardNumValid("11010119900307447"));
        assertFalse(StIdCardNumUtil.isIdCardNumValid("1101011990030744X7"));
        assertFalse(StIdCardNumUtil.isIdCardNumValid(""));
    }

    @Test
    public void passwordMayNotHoldThreeConsecutiveOrEqualCharacters() {
        Host.prepare();
        ActivateUsrActivity activity = Robolectric.buildActivity(ActivateUsrActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        View error = activity.findViewById(R.id.tv_pwdError);
        String[] invalid = {"x1aaa", "cba9", "9abc"};
        for (String pwd : invalid) {
            Ui.type(root, R.id.et_pwd, pwd);
            assertTrue(pwd, error.isShown());
        }
        String[] valid = {"ace135", "a1b2c3", "ab"};
        for (String pwd : valid) {
            Ui.type(root, R.id.et_pwd, pwd);
            assertFalse(pwd, error.isShown());
        }
    }

    @Test
    public void responsesWithoutBodyCodeOrMsgAreNotResults() {
        assertNull(JsonParser.json2Result(new LoginResult(), null));
        assertNull(JsonParser.json2Result(new LoginResult(), ""));
        assertNull(JsonParser.json2Result(new LoginResult(), "<html>502</html>"));
        assertNull(JsonParser.json2Result(new LoginResult(), "{\"code\":0}"));
        // 成功时result里缺少必需字段也不是结果
        assertNull(JsonParser.json2Result(new LoginResult(), "{\"code\":0,\"msg\":\"ok\",\"result\":{\"name\":\"x\"}}"));

        LoginResult timeout = (LoginResult) JsonParser.json2Result(new LoginResult(), "{\"code\":2909,\"msg\":\"登录超时\"}");
        assertEquals(2909, timeout.getCode());
        LoginResult ok = (LoginResult) JsonParser.json2Result(new LoginResult(),
                "{\"code\":0,\"msg\":\"ok\",\"result\":{\"name\":\"张三\",\"token\":\"t\",\"role\":2,\"channel\":\"bank\"}}");
        assertEquals(2, ok.getRole());
        assertEquals("bank", ok.getChannel());
    }

    @Test
    public void withoutNetworkHelpersFailWith9001BeforeAnyRequest() {
        Context app = Host.app();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StringBuilder got = new StringBuilder();
        LoginHelper.config(app).addListener(new ILoginListener() {
            @Override
            public void onStart() {
                got.append("start ");
            }

            @Override
            public void onFailure(long errorCode, String errorMsg) {
                got.append(errorCode).append(' ').append(errorMsg);
            }

            @Override
            public void onSuccess(int role, String name, String token, String channel) {
                got.append("success");
            }
        }).login("agent01", "pwd", "device");
        assertEquals("9001 无网络，请检查后重试", got.toString());
    }
}
