package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ServerPort;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicesBindActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    private DevicesBindActivity open() {
        return Robolectric.buildActivity(DevicesBindActivity.class,
                new Intent().putExtra("intent_key_order_id", "GD11")).setup().get();
    }

    @Test
    public void theScreenShowsItsOwnControlsAndNotThoseOfTheBindAndActivationScreen() {
        DevicesBindActivity screen = open();
        assertTrue(screen.findViewById(R.id.ed_device_sn1).isShown());
        assertTrue(screen.findViewById(R.id.bind_devices_btn_submit).isShown());
        assertFalse(screen.findViewById(R.id.topbar).isShown());
    }

    @Test
    public void aScanWithoutAResultOrAfterTheScreenWasRecreatedLeavesTheNumbersAsTheyAre() {
        DevicesBindActivity screen = open();
        screen.findViewById(R.id.iv_device1_search_icon).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("", ((EditText) screen.findViewById(R.id.ed_device_sn1)).getText().toString());

        DevicesBindActivity recreated = open();
        recreated.onActivityResult(10002, Activity.RESULT_OK, new Intent().putExtra("result_text", "SN:8420000001"));
        assertEquals("", ((EditText) recreated.findViewById(R.id.ed_device_sn1)).getText().toString());
    }

    @Test
    public void aFirstNumberEndingWithAColonIsRefused() {
        DevicesBindActivity screen = open();
        ((EditText) screen.findViewById(R.id.ed_device_sn1)).setText("8420000001:");
        ((EditText) screen.findViewById(R.id.ed_device1_code)).setText("123456");
        ((EditText) screen.findViewById(R.id.ed_device_sn2)).setText("7420000001");
        ((EditText) screen.findViewById(R.id.ed_device2_code)).setText("134567");
        screen.findViewById(R.id.bind_devices_btn_submit).performClick();
        assertEquals(screen.getString(R.string.device_activation_sn1_error),
                ((TextView) screen.findViewById(R.id.tv_devices_bind_error_tips)).getText().toString());
    }

    /**
     * 激活页面(绑定成功后打开)，已选好photos中的图片
     */
    private MainActivationActivity openActivation(ActivityController<MainActivationActivity> controller, File... photos) throws Exception {
        MainActivationActivity screen = controller.setup().get();
        for (File photo : photos) {
            FileOutputStream out = new FileOutputStream(photo);
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            screen.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("filePath", photo.getPath()));
        }
        return screen;
    }

    private static ActivityController<MainActivationActivity> activation() {
        return Robolectric.buildActivity(MainActivationActivity.class, new Intent().putExtra("intent_key_order_id", "GD11")
                .putExtra("intent_key_sn_id", "8420000001").putExtra("intent_key_subsn_id", "7420000001"));
    }

    @Test
    public void aPhotoThatCanNoLongerBeReadIsSkippedAndTheOtherPhotosAreUploaded() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        backend.answer(ServerPort.METHOD_UPLOAD_IMAGE, "{\"code\":0,\"message\":\"\"}");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File[] photos = {new File(dir, "a.jpg"), new File(dir, "b.jpg"), new File(dir, "c.jpg")};
        final MainActivationActivity screen = openActivation(activation(), photos);
        FileOutputStream out = new FileOutputStream(photos[1]);
        out.write("不是图片".getBytes("UTF-8"));
        out.close();

        screen.findViewById(R.id.activation_btn_submit).performClick();
        assertNotNull(LocalBackend.await(() -> screen.isFinishing() ? true : null));
        assertEquals(2, backend.requests.size());
    }

    @Test
    public void leavingTheScreenStopsThePositionCheck() throws Exception {
        ActivityController<MainActivationActivity> controller = activation();
        MainActivationActivity screen = openActivation(controller);
        screen.findViewById(R.id.include_progress2).findViewById(R.id.ff_common_progress_right).performClick();
        assertTrue(checkRunning());
        controller.pause().stop().destroy();
        assertNotNull(LocalBackend.await(() -> checkRunning() ? null : true));
    }

    private static boolean checkRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof MainActivationActivity.CheckPosThread && thread.isAlive()) return true;
        }
        return false;
    }
}
