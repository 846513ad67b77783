package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ServerPort;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import static com.branefen.exhibitionIndustry.AppHost.awaitEnded;
import static com.branefen.exhibitionIndustry.AppHost.running;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicesBindAndActivationActivityTest {

    /**
     * One ZH order with one device to bind; the 9038 test rewrites it into a GH order with two.
     */
    private static final String ORDER = "{\"code\":0,\"message\":\"\",\"workOrderInfo\":{\"workorderId\":\"11\","
            + "\"workorderNo\":\"GD11\",\"frameNo\":\"LSVAA4182E2012345\",\"orderType\":\"ZH\",\"bindDeviceCount\":\"1\"}}";

    /**
     * 设备的检测计时器(每秒一次，每30秒再检测)
     */
    private static final String TIMER = "DeviceActivationItemView$TimeThread";

    @Rule
    public final LocalBackend backend = new LocalBackend();

    private ActivityController<DevicesBindAndActivationActivity> controller;
    private DevicesBindAndActivationActivity screen;
    private View row;

    /**
     * Default answers; a test may replace one before calling open, as the 9023 and 9038 tests do.
     */
    @Before
    public void setUp() {
        backend.answer(ServerPort.METHOD_DEVICE_CODE, "{\"code\":0,\"message\":\"\",\"checkCode\":\"123456\"}");
        backend.answer(ServerPort.METHOD_SINGLE_DEVICE_CHECK, "{\"code\":0,\"message\":\"\"}");
        backend.answer(ServerPort.METHOD_BIND_DEVICE, "{\"code\":0,\"message\":\"\"}");
    }

    private void open(String isUpload) throws Exception {
        open(isUpload, ORDER, "GT700");
    }

    /**
     * 打开工单order的设备绑定页，devices为要装的设备名称(多个以+相连)，row为第一个设备
     */
    private void open(String isUpload, String order, String devices) throws Exception {
        // Answered per test because this flag decides whether the top-right button reads 激活 or
        // 下一步.
        backend.answer(ServerPort.METHOD_IS_UPLOAD_IMAGE, "{\"code\":0,\"message\":\"\",\"isUpload\":\"" + isUpload + "\"}");
        Intent start = new Intent().putExtra("intent_key_string", order).putExtra("intent_key_bind_device_name", devices);
        controller = Robolectric.buildActivity(DevicesBindAndActivationActivity.class, start).setup();
        screen = controller.get();
        // The screen asks for the upload flag while opening; waiting here makes sure it has
        // arrived before the test acts.
        backend.awaitRequest(ServerPort.METHOD_IS_UPLOAD_IMAGE);
        // Only the first device row is driven; in the GH order it is the main device, GT700.
        row = ((ViewGroup) screen.findViewById(R.id.lv_devices_bind_list)).getChildAt(0);
    }

    /**
     * 等SN的验证码自动填入，再选第一个安装位置
     *
     * @return 选中的安装位置
     */
    private String awaitCodeAndPlace(String sn) throws Exception {
        // Entering or scanning an SN requests its code, which then fills the row asynchronously.
        assertEquals(sn, backend.awaitRequest(ServerPort.METHOD_DEVICE_CODE).get("sn"));
        LocalBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(row, R.id.ed_device_code).isEmpty() ? null : true;
            }
        });
        row.findViewById(R.id.tv_dev_install_addr).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog)).performItemClick(null, 0, 0);
        return text(row, R.id.tv_dev_install_addr);
    }

    /**
     * 扫描第一个设备的SN，等验证码、选安装位置，再点绑定并检测
     *
     * @return 选中的安装位置
     */
    private String scanAndVerify() throws Exception {
        row.findViewById(R.id.ff_device_bind_search).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        // 10002 is the scan request code; the photo upload uses 10003.
        assertEquals(10002, capture.requestCode);
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("result_text", "8420000001"));
        String position = awaitCodeAndPlace("8420000001");
        row.findViewById(R.id.ff_device_verify).performClick();
        return position;
    }

    /**
     * 扫描、检测通过，再点右上角
     */
    private String verifyAndActivate() throws Exception {
        String position = scanAndVerify();
        // The check carries the SN, the filled-in code, the device name from the intent and the
        // workorderId, not the GD number.
        Map<String, String> check = backend.awaitRequest(ServerPort.METHOD_SINGLE_DEVICE_CHECK);
        assertEquals("8420000001", check.get("sn"));
        assertEquals("123456", check.get("checkCode"));
        assertEquals("GT700", check.get("deviceName"));
        assertEquals("11", check.get("workorderId"));
        LocalBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Activation is pressed only after the log shows the check passed; before that it
                // is refused, as the activation-refusal test shows.
                return text(row, R.id.tv_device_verify_log).contains("检测通过") ? true : null;
            }
        });
        screen.findViewById(R.id.ff_topbar_right).performClick();
        return position;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * 等日志里出现content；5秒内没有出现时为null
     */
    private String awaitLog(final String content) throws Exception {
        return LocalBackend.await(new Callable<String>() {
            @Override
            public String call() {
                String log = text(row, R.id.tv_device_verify_log);
                return log.contains(content) ? log : null;
            }
        });
    }

    /**
     * Waits for a MaterialDialog that is showing, since the latest dialog may still be the
     * position picker.
     */
    private MaterialDialog successDialog() throws Exception {
        return LocalBackend.await(new Callable<MaterialDialog>() {
            @Override
            public MaterialDialog call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof MaterialDialog && dialog.isShowing() ? (MaterialDialog) dialog : null;
            }
        });
    }

    @Test
    public void aScannedDeviceGetsItsCodePassesItsCheckIsBoundAndTheDetailsCanBeViewed() throws Exception {
        open("false");
        String position = verifyAndActivate();
        Map<String, String> bind = backend.awaitRequest(ServerPort.METHOD_BIND_DEVICE);
        assertEquals("11", bind.get("workorderId"));
        // devices is a JSON string holding an object with a devices array, not the array itself.
        JSONObject device = new JSONObject(bind.get("devices")).getJSONArray("devices").getJSONObject(0);
        assertEquals("GT700", device.getString("deviceName"));
        assertEquals("8420000001", device.getString("sn"));
        assertEquals("123456", device.getString("checkCode"));
        assertEquals(position, device.getString("devicePosition"));
        // The only device of a ZH order is sent as the main one.
        assertEquals(true, device.getBoolean("isMain"));
        MaterialDialog dialog = successDialog();
        assertEquals("工单激活成功", dialog.getContentView().getText().toString());
        assertEquals("回到首页", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        // The negative button opens the detail screen for the same workorderId.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivationSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("intent_key_order_id"));
    }

    @Test
    public void aTypedSnOfAnotherDeviceTypeGetsItsCodeButIsRefusedBeforeItsCheck() throws Exception {
        open("false");
        ((EditText) row.findViewById(R.id.ed_device_sn)).setText("7420000001");
        awaitCodeAndPlace("7420000001");
        row.findViewById(R.id.ff_device_verify).performClick();
        // The type check against the ordered device is local: the code request went out, but no
        // check request follows.
        assertEquals("所输入的SN与GT700类型不一致，请检查", ShadowToast.getTextOfLatestToast());
        // awaitRequest gives null when no such request arrives in time.
        assertNull(backend.awaitRequest(ServerPort.METHOD_SINGLE_DEVICE_CHECK));
    }

    @Test
    public void theOrderIsNotActivatedBeforeEveryDevicePassedItsCheck() throws Exception {
        open("false");
        // Pressed before any device has been checked.
        screen.findViewById(R.id.ff_topbar_right).performClick();
        assertEquals("请在所有设备检测通过后，再激活该工单", ShadowToast.getTextOfLatestToast());
        assertNull(backend.awaitRequest(ServerPort.METHOD_BIND_DEVICE));
    }

    @Test
    public void whenPhotosAreRequiredActivationGoesThroughThePhotoUploadFirst() throws Exception {
        open("true");
        final View rightText = screen.findViewById(R.id.tv_topbar_right);
        // The button reads 激活 until the upload flag arrives, so wait for any other text.
        assertEquals("下一步", LocalBackend.await(new Callable<String>() {
            @Override
            public String call() {
                String text = ((TextView) rightText).getText().toString();
                return text.equals("激活") ? null : text;
            }
        }));
        verifyAndActivate();
        ShadowActivity.IntentForResult upload = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UploadImageActivity.class.getName(), upload.intent.getComponent().getClassName());
        assertEquals(10003, upload.requestCode);
        assertEquals("LSVAA4182E2012345", upload.intent.getStringExtra("intent_key_frame_no"));
        assertEquals("11", upload.intent.getStringExtra("intent_key_order_id"));
        assertEquals("ZH", upload.intent.getStringExtra("intent_key_order_type"));
        assertEquals("gps", upload.intent.getStringExtra("intent_key_view_tag"));
        // There is no bind until the upload returns RESULT_OK.
        assertNull(backend.awaitRequest(ServerPort.METHOD_BIND_DEVICE));
        shadowOf(screen).receiveResult(upload.intent, Activity.RESULT_OK, null);
        assertEquals("11", backend.awaitRequest(ServerPort.METHOD_BIND_DEVICE).get("workorderId"));
        // 回到首页：已开的首页回到最上面，不再有第二个
        successDialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertTrue(home.getBooleanExtra("intent_key_go_main", false));
        // singleTask in the manifest is what brings the open home screen to the front instead of
        // stacking a second one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, screen.getPackageManager().resolveActivity(home, 0).activityInfo.launchMode);
    }

    @Test
    public void closingTheScreenDuringACheckStopsItsTimer() throws Exception {
        // A failing check keeps the timer alive for the 30-second recheck.
        backend.answer(ServerPort.METHOD_SINGLE_DEVICE_CHECK, "{\"code\":9023,\"message\":\"设备未定位\"}");
        open("false");
        scanAndVerify();
        awaitLog("30秒后再次自动检测。");
        assertTrue(running(TIMER));
        // Destroying the screen must end the timer thread, so it does not outlive the page.
        controller.pause().stop().destroy();
        assertEquals(Boolean.TRUE, awaitEnded(TIMER));
    }

    @Test
    public void theMainDeviceOfAGhOrderKeepsCheckingAfter9038() throws Exception {
        // A GH order checks its devices through the HT method.
        backend.answer(ServerPort.METHOD_SINGLE_DEVICE_CHECK_HT, "{\"code\":9038,\"message\":\"子设备未定位\"}");
        open("false", ORDER.replace("\"ZH\"", "\"GH\"").replace("\"bindDeviceCount\":\"1\"", "\"bindDeviceCount\":\"2\""),
                "GT700+GT703B");
        scanAndVerify();
        assertEquals("GT700", backend.awaitRequest(ServerPort.METHOD_SINGLE_DEVICE_CHECK_HT).get("deviceName"));
        // 母设备不当作子设备停下：不记失败，计时器继续，30秒后再检测
        assertNull(awaitLog("子设备未定位"));
        assertTrue(running(TIMER));
        // Destroys the screen so the still-running timer ends together with the test.
        controller.pause().stop().destroy();
    }
}
