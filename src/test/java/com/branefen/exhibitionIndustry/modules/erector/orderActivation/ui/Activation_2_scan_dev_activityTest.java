package com.branefen.exhibitionIndustry.modules.erector.orderActivation.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.branefen.exhibitionIndustry.AppHost;
import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.application.MyApplication;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderDetailResultModel;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activation_2_scan_dev_activityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Before
    public void setUp() {
        // The screen takes the work order from the application-wide detail model. GD11 is the
        // workorderNo the requests must carry.
        MyApplication.getApplication().seteOrderDetailModel(new Gson().fromJson(
                "{\"code\":0,\"workOrderInfo\":{\"workorderNo\":\"GD11\"}}", EOrderDetailResultModel.class));
    }

    /**
     * "intent_key_string" selects the device step: "1" for the first device, "2" for the step that
     * follows it.
     */
    private static Activation_2_scan_dev_activity open(String deviceType) {
        return Robolectric.buildActivity(Activation_2_scan_dev_activity.class,
                new Intent().putExtra("intent_key_string", deviceType)).setup().get();
    }

    /**
     * 点扫描按钮，扫描页返回code，再看SN框里的内容
     */
    private static String scan(Activation_2_scan_dev_activity screen, String code) {
        screen.findViewById(R.id.iv_mine).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        // The scan button starts the scanner for a result with request code 10002.
        assertEquals(10002, capture.requestCode);
        // The scanner returns its text under "result_text".
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("result_text", code));
        return ((EditText) screen.findViewById(R.id.e_activate_2_sn)).getText().toString();
    }

    @Test
    public void aScanIsTakenOnlyWhenItsFirstDigitFitsTheDeviceOfTheStep() throws Exception {
        // A rejected scan leaves the SN box empty. Step "1" refuses a leading 7 and takes a
        // leading 9. Step "2" refuses a leading 8 and takes a leading 7.
        Activation_2_scan_dev_activity gt700 = open("1");
        assertEquals("", scan(gt700, "7420000001"));
        assertEquals("9420000001", scan(gt700, "9420000001"));
        Activation_2_scan_dev_activity gt702 = open("2");
        assertEquals("", scan(gt702, "8420000001"));
        assertEquals("7420000001", scan(gt702, "7420000001"));
    }

    @Test
    public void aCheckedGt700IsActivatedAndTheGt702StepFollows() throws Exception {
        backend.answer(ServerPort.METHOD_GPS_CHECK_DEVICE, "{\"code\":0,\"message\":\"\"}");
        backend.answer(ServerPort.METHOD_ACTIVE_DEVICE, "{\"code\":0,\"message\":\"\"}");
        Activation_2_scan_dev_activity screen = open("1");
        ((EditText) screen.findViewById(R.id.e_activate_2_sn)).setText("8420000001");
        ((EditText) screen.findViewById(R.id.e_activate_2_check)).setText("1234");
        screen.findViewById(R.id.e_activate_2_btn).performClick();
        Intent next = AppHost.nextStartedActivity(screen);
        // Request 0 must be the device check and request 1 the activation, so activation only
        // follows a passed check.
        Map<String, String> check = backend.request(0, ServerPort.METHOD_GPS_CHECK_DEVICE);
        assertEquals("GD11", check.get("workorderNo"));
        assertEquals("1", check.get("deviceType"));
        assertEquals("8420000001", check.get("sn"));
        assertEquals("1234", check.get("checkCode"));
        backend.request(1, ServerPort.METHOD_ACTIVE_DEVICE);
        assertEquals(Activation_2_scan_dev_activity.class.getName(), next.getComponent().getClassName());
        // After activation the same screen opens again for step "2".
        assertEquals("2", next.getStringExtra("intent_key_string"));
        // The activated SN is written into the shared order detail model for the later steps.
        assertEquals("8420000001", MyApplication.getApplication().getOrderDetailModel().getWorkorderInfo().getSn());
    }

    @Test
    public void whenTheServerRefusesToStartTheFixStepTheBackArrowComesBack() throws Exception {
        backend.answer(ServerPort.METHOD_KICK_START, "{\"code\":1,\"message\":\"设备不在线\"}");
        final Activation_3_check_install_activity fix = Robolectric.buildActivity(Activation_3_check_install_activity.class).setup().get();
        // The checkbox is ticked first, so the button sends the kick-start.
        fix.findViewById(R.id.e_activation_3_ll_checkbox).performClick();
        fix.findViewById(R.id.e_activate_3_btn).performClick();
        assertEquals("GD11", backend.awaitRequest(ServerPort.METHOD_KICK_START).get("workorderNo"));
        assertEquals(Boolean.TRUE, LocalBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Null until the back arrow is visible again.
                return fix.findViewById(R.id.iv_back).getVisibility() == View.VISIBLE ? true : null;
            }
        }));
    }
}
