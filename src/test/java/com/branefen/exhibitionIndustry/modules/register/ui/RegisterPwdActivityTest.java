package com.branefen.exhibitionIndustry.modules.register.ui;

import android.content.Intent;
import android.widget.EditText;

import com.branefen.core_architecture.encryption.DES;
import com.branefen.exhibitionIndustry.AppHost;
import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.branefen.exhibitionIndustry.modules.login.ui.LoginActivity;
import com.branefen.exhibitionIndustry.modules.register.model.RegisterModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterPwdActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    private RegisterPwdActivity screen;

    @Before
    public void setUp() {
        // 第一步(RegisterMainActivity)交来的数据
        RegisterModel model = new RegisterModel();
        // The model as the first step builds it. merchantNum is set as well, although it is not
        // asserted.
        model.setInstallerName("张三");
        model.setBindMobile("13800000000");
        model.setProvinceId(44);
        model.setProvinceName("广东");
        model.setMerchantId(7);
        model.setMerchantName("深圳车联");
        model.setMerchantNum("13700000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterPwdActivity.class)
                .putExtra("phoneNum", "13700000000").putExtra("userPhoneNum", "13800000000")
                .putExtra(RegisterModel.class.getSimpleName(), model);
        screen = Robolectric.buildActivity(RegisterPwdActivity.class, intent).setup().get();
    }

    /**
     * The password is typed twice, and both entries are submitted together.
     */
    private void submit(String password, String again) {
        ((EditText) screen.findViewById(R.id.register_pwd)).setText(password);
        ((EditText) screen.findViewById(R.id.register_pwd_comfim)).setText(again);
        screen.findViewById(R.id.register_pwd_btn_submit).performClick();
    }

    @Test
    public void theInstallerIsRegisteredWithTheDesPasswordThenTheProviderIsToldBySms() throws Exception {
        // Both answers are needed because a successful registration sends the register request and
        // then the SMS.
        backend.answer(ServerPort.METHOD_REGISTER_INSTALLER, "{\"code\":0,\"message\":\"\"}");
        backend.answer(ServerPort.METHOD_SEND_VER_CODE, "{\"code\":0,\"message\":\"\"}");
        submit("secret1", "secret1");

        Intent next = AppHost.nextStartedActivity(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IsLogout", false));
        // Order matters: the register request is index 0 and the SMS is index 1.
        Map<String, String> register = backend.request(0, ServerPort.METHOD_REGISTER_INSTALLER);
        assertEquals("张三", register.get("installerName"));
        assertEquals("13800000000", register.get("bindMobile"));
        // The numbers travel as strings in the form.
        assertEquals("44", register.get("provinceId"));
        assertEquals("广东", register.get("provinceName"));
        assertEquals("7", register.get("merchantId"));
        assertEquals("深圳车联", register.get("merchantName"));
        // The password is sent as DES.encrypt of the typed text with this key string, not as
        // typed.
        assertEquals(DES.encrypt("secret1", "YOUR_DES_KEY"), register.get("password"));
        // 通知短信发给服务商，带上安装师的手机与姓名
        Map<String, String> sms = backend.request(1, ServerPort.METHOD_SEND_VER_CODE);
        assertEquals("13700000000", sms.get("mobile"));
        // Type 2 is the notice to the provider, unlike type 1 for a registration code.
        assertEquals("2", sms.get("type"));
        assertEquals("13800000000", sms.get("otherMobile"));
        assertEquals("张三", sms.get("name"));
    }

    @Test
    public void aRefusedRegistrationSendsNoSmsAndStays() throws Exception {
        backend.answer(ServerPort.METHOD_REGISTER_INSTALLER, "{\"code\":1,\"message\":\"该手机号已注册\"}");
        submit("secret1", "secret1");

        assertNotNull(LocalBackend.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()) ? true : null));
        // Only the register request was made. A refusal sends no SMS.
        assertEquals(1, backend.requests.size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void thePasswordMustBe6To16CharactersAndConfirmed() {
        // 5 characters are too short; the message allows 6 to 16.
        submit("12345", "12345");
        assertEquals("密码必须为6-16位数字、字母", ShadowToast.getTextOfLatestToast());
        // Both entries are 7 characters and pass the length check, so only the mismatch is
        // reported.
        submit("secret1", "secret2");
        assertEquals(screen.getString(R.string.register_pwd_not_match), ShadowToast.getTextOfLatestToast());
    }
}
