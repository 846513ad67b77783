package com.branefen.exhibitionIndustry.modules.account.ui;

import android.widget.EditText;

import com.branefen.core_architecture.encryption.DES;
import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ServerPort;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswrodActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Test
    public void aNewPasswordIsSetWithTheSmsCodeAndTheScreenCloses() throws Exception {
        backend.answer(ServerPort.METHOD_SMS_CODE, "{\"code\":0,\"message\":\"\"}");
        backend.answer(ServerPort.METHOD_RESET_PASSWORD, "{\"code\":0,\"message\":\"\"}");
        final ForgetPasswrodActivity screen = Robolectric.buildActivity(ForgetPasswrodActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed_forget_phone)).setText("13800000000");
        screen.findViewById(R.id.tb_forget_get_code).performClick();
        // The SMS request is sent asynchronously, so wait until the backend has recorded it before
        // reading it.
        LocalBackend.await(() -> backend.requests.isEmpty() ? null : true);
        assertEquals("13800000000", backend.request(0, ServerPort.METHOD_SMS_CODE).get("mobile"));

        ((EditText) screen.findViewById(R.id.ed_forget_code)).setText("5678");
        ((EditText) screen.findViewById(R.id.ed_forget_pwd)).setText("secret2");
        ((EditText) screen.findViewById(R.id.ed_forget_pwd_again)).setText("secret2");
        screen.findViewById(R.id.btn_forget_commit).performClick();
        // 成功后关闭本页，回到打开它的登录页
        LocalBackend.await(() -> screen.isFinishing() ? true : null);
        // Index 1, because the SMS request came first.
        Map<String, String> reset = backend.request(1, ServerPort.METHOD_RESET_PASSWORD);
        assertEquals("13800000000", reset.get("mobile"));
        assertEquals("5678", reset.get("checkCode"));
        // The new password travels DES-encrypted, so the expected value is encrypted the same way;
        // the phone and the code go in plain text.
        assertEquals(DES.encrypt("secret2", "YOUR_DES_KEY"), reset.get("password"));
    }
}
