package com.branefen.exhibitionIndustry.modules.profile.ui;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.branefen.core_architecture.component.timeButton.TimeButton;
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

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModifyBindPhoneActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Before
    public void setUp() {
        // This logs in as an installer (loginType 1) with a saved password, so the test can later
        // check that the password is cleared.
        AppHost.logIn("{\"userName\":\"13800000000\",\"password\":\"secret1\",\"loginType\":\"1\"}");
    }

    @Test
    public void aNewPhoneIsBoundWithItsSmsCodeAndTheUserLogsInAgain() throws Exception {
        backend.answer(ServerPort.METHOD_SMS_CODE, "{\"code\":0,\"message\":\"\"}");
        backend.answer(ServerPort.METHOD_CHANGE_BIND_MOBILE, "{\"code\":0,\"message\":\"\"}");
        ModifyBindPhoneActivity screen = Robolectric.buildActivity(ModifyBindPhoneActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed_modify_phone)).setText("13900000000");
        TimeButton getCode = (TimeButton) screen.findViewById(R.id.tb_modify_phone_get_code);
        // Checked before the click: a disabled button ignores the click, so no SMS request would
        // be sent.
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // The lambda returns null until the backend has recorded a request. The SMS request is the
        // first one, index 0.
        LocalBackend.await(() -> backend.requests.isEmpty() ? null : true);
        assertEquals("13900000000", backend.request(0, ServerPort.METHOD_SMS_CODE).get("mobile"));

        ((EditText) screen.findViewById(R.id.ed_modify_phone_code)).setText("5678");
        screen.findViewById(R.id.btn_modify_phone_comfire).performClick();
        // 换绑成功后退出登录，确认对话框后回到登录页
        MaterialDialog done = LocalBackend.await(() -> (MaterialDialog) ShadowDialog.getLatestDialog());
        // Index 1, because the SMS code request came first.
        Map<String, String> change = backend.request(1, ServerPort.METHOD_CHANGE_BIND_MOBILE);
        assertEquals("13900000000", change.get("mobile"));
        assertEquals("5678", change.get("checkCode"));
        // The saved password is already empty once the bind succeeds, before the dialog is
        // confirmed.
        assertEquals("", UserManager.getUserInfo().getPassword());
        done.getActionButton(DialogAction.POSITIVE).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Confirming the dialog opens the login screen with IsLogout set.
        assertTrue(next.getBooleanExtra("IsLogout", false));
    }
}
