package com.branefen.exhibitionIndustry.modules.login.ui;

import android.content.Intent;
import android.widget.EditText;

import com.branefen.exhibitionIndustry.AppHost;
import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.branefen.exhibitionIndustry.modules.account.UserManager;
import com.branefen.exhibitionIndustry.modules.account.ui.ApplyOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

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
        assertFalse(sent.get("password").contains("secret1"));
        assertEquals("secret1", UserManager.getUserInfo().getPassword());
    }

    @Test
    public void aLoginOnANewDeviceAsksForTheSmsCode() throws Exception {
        backend.answer(ServerPort.METHOD_LOGIN, "{\"code\":123,\"message\":\"新设备登录\"}");
        Intent next = login("13800000000", "secret1");
        assertEquals(LoginIMEIActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("account"));
        assertNull(UserManager.getUserInfo());
    }
}
