package com.branefen.exhibitionIndustry.modules.register.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.branefen.core_architecture.component.timeButton.TimeButton;
import com.branefen.exhibitionIndustry.AppHost;
import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.branefen.exhibitionIndustry.modules.register.model.RegisterModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterMainActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    private RegisterMainActivity screen;

    @Before
    public void setUp() {
        // Each test gets a fresh screen. No login is needed to register.
        screen = Robolectric.buildActivity(RegisterMainActivity.class).setup().get();
    }

    /**
     * 点开省份或服务商的选择页，把那一页选好后返回的数据交回本页
     */
    private Intent pick(int row, Intent picked) {
        // The click may open no page, for example when a provider is picked before a province.
        screen.findViewById(row).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        // When no page was opened, no result is delivered and null is returned. In that case
        // picked may be null.
        if (list != null) {
            shadowOf(screen).receiveResult(list, Activity.RESULT_OK, picked);
        }
        return list;
    }

    /**
     * The extras a province page returns: the name, and the id as an int.
     */
    private static Intent province(String name, int id) {
        return new Intent().putExtra("name", name).putExtra("id", id);
    }

    /**
     * The extras a provider page returns. phoneNum is the provider's phone.
     */
    private static Intent provider(String name, int id, String phone) {
        return new Intent().putExtra("name", name).putExtra("id", id).putExtra("phoneNum", phone);
    }

    private void type(int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * 填好姓名、手机与验证码(手机号改动时会清空验证码，所以验证码最后填)
     */
    private void fill() {
        // The phone is set before the code, because changing the phone clears the code.
        type(R.id.ed_register_name, "张三");
        type(R.id.ed_register_phone, "13800000000");
        type(R.id.register_et_check, "1234");
    }

    private String toast(final String expected) throws Exception {
        // Toasts come after an asynchronous answer. The lambda returns null until the latest toast
        // matches.
        return LocalBackend.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()) ? expected : null);
    }

    @Test
    public void aCheckedCodeOpensThePasswordStepWithTheRegistration() throws Exception {
        backend.answer(ServerPort.METHOD_EFFICACY_VER_CODE, "{\"code\":0,\"message\":\"\"}");
        Intent areaList = pick(R.id.rl_register_area, province("广东", 44));
        assertEquals(RegisterProvinceListActivity.class.getName(), areaList.getComponent().getClassName());
        Intent providerList = pick(R.id.rl_register_provider, provider("深圳车联", 7, "13700000000"));
        assertEquals(RegisterServicerLV1Activity.class.getName(), providerList.getComponent().getClassName());
        // The province is picked with the int id 44 but is passed on to the provider page as the
        // String "44".
        assertEquals("44", providerList.getStringExtra("id"));
        fill();
        screen.findViewById(R.id.register_btn_submit).performClick();

        Intent next = AppHost.nextStartedActivity(screen);
        // The code check is the first request this screen sends.
        Map<String, String> sent = backend.request(0, ServerPort.METHOD_EFFICACY_VER_CODE);
        assertEquals("13800000000", sent.get("mobile"));
        assertEquals("1234", sent.get("checkCode"));
        assertEquals(RegisterPwdActivity.class.getName(), next.getComponent().getClassName());
        // phoneNum is the provider's phone; userPhoneNum is the installer's.
        assertEquals("13700000000", next.getStringExtra("phoneNum"));
        assertEquals("13800000000", next.getStringExtra("userPhoneNum"));
        // The model is stored under the simple class name of RegisterModel.
        RegisterModel model = (RegisterModel) next.getSerializableExtra(RegisterModel.class.getSimpleName());
        assertEquals("张三", model.getInstallerName());
        assertEquals("13800000000", model.getBindMobile());
        assertEquals(44, model.getProvinceId());
        assertEquals("广东", model.getProvinceName());
        assertEquals(7, model.getMerchantId());
        assertEquals("深圳车联", model.getMerchantName());
    }

    @Test
    public void theSmsCodeIsAskedForAValidPhoneAlongWithTheProvidersPhone() throws Exception {
        backend.answer(ServerPort.METHOD_SEND_VER_CODE, "{\"code\":0,\"message\":\"\"}");
        pick(R.id.rl_register_area, province("广东", 44));
        pick(R.id.rl_register_provider, provider("深圳车联", 7, "13700000000"));
        TimeButton getCode = (TimeButton) screen.findViewById(R.id.register_btn_get_code);
        // With 7 digits the code button stays disabled; with 11 digits it is enabled.
        type(R.id.ed_register_phone, "1380000");
        assertFalse(getCode.isEnabled());
        type(R.id.ed_register_phone, "13800000000");
        assertTrue(getCode.isEnabled());
        getCode.performClick();

        assertNotNull(toast("验证码发送成功，请留意短信。"));
        Map<String, String> sent = backend.request(0, ServerPort.METHOD_SEND_VER_CODE);
        assertEquals("13800000000", sent.get("mobile"));
        // Type 1 asks for a registration code. The password step sends type 2 to notify the
        // provider.
        assertEquals("1", sent.get("type"));
        // otherMobile carries the picked provider's phone.
        assertEquals("13700000000", sent.get("otherMobile"));
    }

    @Test
    public void aRejectedCodeKeepsTheUserOnTheForm() throws Exception {
        backend.answer(ServerPort.METHOD_EFFICACY_VER_CODE, "{\"code\":1,\"message\":\"验证码错误\"}");
        pick(R.id.rl_register_area, province("广东", 44));
        pick(R.id.rl_register_provider, provider("深圳车联", 7, "13700000000"));
        fill();
        screen.findViewById(R.id.register_btn_submit).performClick();

        assertNotNull(toast("验证码错误"));
        // A rejected code starts no activity, so the form stays open.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theProviderIsChosenAfterTheProvinceAndDroppedWhenTheProvinceChanges() throws Exception {
        // With no province yet, no page opens and a toast asks for the province first.
        assertNull(pick(R.id.rl_register_provider, null));
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());

        pick(R.id.rl_register_area, province("广东", 44));
        pick(R.id.rl_register_provider, provider("深圳车联", 7, "13700000000"));
        pick(R.id.rl_register_area, province("广西", 45));
        assertEquals("广西", ((TextView) screen.findViewById(R.id.tv_register_area)).getText().toString());
        // Changing the province clears the provider that was picked before.
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_register_provider)).getText().toString());
        // 换了省份后不选服务商就不能提交
        fill();
        screen.findViewById(R.id.register_btn_submit).performClick();
        // Submitting without a provider is refused with the provider error toast.
        assertEquals(screen.getString(R.string.register_fuwushang_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCallProviderRowOnTheMerchantCodeStepDialsTheProvider() {
        // Only phoneNum is checked below. firstName just fills the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterValidateActivity.class)
                .putExtra("phoneNum", "13700000000").putExtra("firstName", "王经理");
        RegisterValidateActivity step = Robolectric.buildActivity(RegisterValidateActivity.class, intent).setup().get();
        step.findViewById(R.id.register_call_provider).performClick();

        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        // The number is dialled only after the dialog is confirmed, as a tel: URI built from the
        // phoneNum extra.
        assertEquals("tel:13700000000", shadowOf(step).getNextStartedActivity().getData().toString());
    }
}
