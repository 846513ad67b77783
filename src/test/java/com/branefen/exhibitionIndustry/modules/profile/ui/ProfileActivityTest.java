package com.branefen.exhibitionIndustry.modules.profile.ui;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Before
    public void setUp() {
        AppHost.logIn("{\"userName\":\"13800000000\",\"password\":\"secret1\",\"loginType\":\"1\"}");
    }

    private static String text(ProfileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theAccountIsShownFromTheServer() throws Exception {
        backend.answer(ServerPort.METHOD_ACCOUNT_INFO,
                "{\"code\":0,\"message\":\"\",\"merchantName\":\"深圳车联\",\"mobile\":\"13800000000\",\"name\":\"张三\"}");
        final ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        LocalBackend.await(() -> text(screen, R.id.profile_tv_shop).isEmpty() ? null : true);
        assertEquals("1", backend.requests.get(0).get("loginType"));
        assertEquals("深圳车联", text(screen, R.id.profile_tv_shop));
        assertEquals("13800000000", text(screen, R.id.profile_tv_tele));
        assertEquals("张三", text(screen, R.id.profile_tv_username));
    }

    @Test
    public void loggingOutForgetsThePasswordAndOpensTheLogin() {
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        screen.findViewById(R.id.profile_exit).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IsLogout", false));
        // 账号留在登录页上，密码不再保存
        assertEquals("13800000000", UserManager.getUserInfo().getUserName());
        assertEquals("", UserManager.getUserInfo().getPassword());
    }
}
