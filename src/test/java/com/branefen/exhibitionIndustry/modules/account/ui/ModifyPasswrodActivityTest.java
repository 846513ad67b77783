package com.branefen.exhibitionIndustry.modules.account.ui;

import android.content.Intent;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.AppHost;
import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.branefen.exhibitionIndustry.modules.account.UserManager;
import com.branefen.exhibitionIndustry.modules.login.ui.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswrodActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Before
    public void setUp() {
        // The change screen needs a logged-in user, and its loginType 1 must reach the request.
        AppHost.logIn("{\"userName\":\"13800000000\",\"password\":\"secret1\",\"loginType\":\"1\"}");
    }

    @Test
    public void aChangedPasswordLogsTheUserOut() throws Exception {
        backend.answer(ServerPort.METHOD_MODIFY_PASSWORD, "{\"code\":0,\"message\":\"\"}");
        backend.answer(ServerPort.METHOD_LOGIN_OUT, "{\"code\":0,\"message\":\"\"}");
        ModifyPasswrodActivity screen = Robolectric.buildActivity(ModifyPasswrodActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.tv_original_pw)).setText("secret1");
        ((TextView) screen.findViewById(R.id.tv_pw)).setText("secret2");
        ((TextView) screen.findViewById(R.id.tv_pw_again)).setText("secret2");
        screen.findViewById(R.id.save_btn).performClick();

        // The login screen has already been started when the click returns; the logout request may
        // come later and is awaited below.
        Intent next = AppHost.nextStartedActivity(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IsLogout", false));
        // 旧密码不再保存，登录页不再填入它
        assertEquals("", UserManager.getUserInfo().getPassword());
        Map<String, String> sent = backend.request(0, ServerPort.METHOD_MODIFY_PASSWORD);
        assertEquals("1", sent.get("loginType"));
        // Old and new passwords are sent in plain text here, unlike the DES-encrypted reset
        // password.
        assertEquals("secret1", sent.get("oldPassword"));
        assertEquals("secret2", sent.get("newPassword"));
        // 然后在服务器上退出登录
        LocalBackend.await(() -> backend.requests.size() > 1 ? true : null);
        backend.request(1, ServerPort.METHOD_LOGIN_OUT);
    }
}
