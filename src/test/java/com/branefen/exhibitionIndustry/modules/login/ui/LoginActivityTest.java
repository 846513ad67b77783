package com.branefen.exhibitionIndustry.modules.login.ui;

import android.content.Intent;
import android.widget.EditText;

import com.branefen.exhibitionIndustry.AppHost;
import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.application.GLApplication;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.branefen.exhibitionIndustry.modules.account.UserManager;
import com.branefen.exhibitionIndustry.modules.account.ui.ApplyOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    /**
     * Returns the screen started after the login, or null when the login fails (see the failure
     * test).
     */
    private Intent login(String account, String password) throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_account)).setText(account);
        ((EditText) screen.findViewById(R.id.login_pwd)).setText(password);
        screen.findViewById(R.id.login_btn).performClick();
        return AppHost.nextStartedActivity(screen);
    }

    @Test
    public void anInstallerLogsInWithTheEncryptedPasswordAndReachesTheHomeScreen() throws Exception {
        backend.answer(ServerPort.METHOD_LOGIN, "{\"code\":0,\"message\":\"\",\"userName\":\"13800000000\",\"loginType\":\"1\"}");
        Intent next = login("13800000000", "secret1");
        assertEquals(ApplyOrderActivity.class.getName(), next.getComponent().getClassName());
        Map<String, String> sent = backend.requests.get(0);
        assertEquals("13800000000", sent.get("userName"));
        assertEquals("1", sent.get("loginType"));
        // The password goes out transformed, never as the typed text.
        assertFalse(sent.get("password").contains("secret1"));
        // 记住密码(默认勾选)时保存密码，供登录页填写与自动登录
        assertEquals("secret1", UserManager.getUserInfo().getPassword());
    }

    @Test
    public void withoutRememberPasswordTheLoginKeepsTheAccountButNotThePassword() throws Exception {
        backend.answer(ServerPort.METHOD_LOGIN, "{\"code\":0,\"message\":\"\",\"userName\":\"13800000000\",\"loginType\":\"1\"}");
        // Remember-password is switched off before the screen is built.
        GLApplication.getInstance().mConfigHelper.saveRemberPwd(false);
        assertEquals(ApplyOrderActivity.class.getName(), login("13800000000", "secret1").getComponent().getClassName());
        assertEquals("13800000000", UserManager.getUserInfo().getUserName());
        assertEquals("", UserManager.getUserInfo().getPassword());
    }

    @Test
    public void withoutRememberPasswordTheSmsCodeLoginKeepsNoPassword() throws Exception {
        backend.answer(ServerPort.METHOD_LOGIN, "{\"code\":0,\"message\":\"\",\"userName\":\"13800000000\",\"loginType\":\"1\"}");
        GLApplication.getInstance().mConfigHelper.saveRemberPwd(false);
        // The SMS screen receives the account and password as "account" and "pwd" extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginIMEIActivity.class)
                .putExtra("account", "13800000000").putExtra("pwd", "secret1");
        LoginIMEIActivity screen = Robolectric.buildActivity(LoginIMEIActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.login_imei_tv_et_imei)).setText("123456");
        screen.findViewById(R.id.login_imei_btn_commit).performClick();

        assertEquals(ApplyOrderActivity.class.getName(), AppHost.nextStartedActivity(screen).getComponent().getClassName());
        assertEquals("123456", backend.requests.get(0).get("checkCode"));
        assertEquals("", UserManager.getUserInfo().getPassword());
    }

    @Test
    public void aLoginOnANewDeviceAsksForTheSmsCode() throws Exception {
        // Code 123 sends the user to the SMS-code screen with the account carried along, and no
        // user is stored.
        backend.answer(ServerPort.METHOD_LOGIN, "{\"code\":123,\"message\":\"新设备登录\"}");
        Intent next = login("13800000000", "secret1");
        assertEquals(LoginIMEIActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("account"));
        assertNull(UserManager.getUserInfo());
    }

    @Test
    public void anAnswerWithoutAMessageStillLogsIn() throws Exception {
        // An answer with no message field must not block a successful login.
        backend.answer(ServerPort.METHOD_LOGIN, "{\"code\":0,\"userName\":\"13800000000\",\"loginType\":\"1\"}");
        Intent next = login("13800000000", "secret1");
        assertEquals(ApplyOrderActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anEmptyOrNonJsonAnswerIsShownAsAFailure() throws Exception {
        // Both an empty body and a non-JSON body must end with no next screen and the "服务不可用"
        // toast.
        for (String answer : new String[]{"", "<html>502 Bad Gateway</html>"}) {
            backend.answer(ServerPort.METHOD_LOGIN, answer);
            assertNull(login("13800000000", "secret1"));
            assertEquals("服务不可用", ShadowToast.getTextOfLatestToast());
        }
    }
}
