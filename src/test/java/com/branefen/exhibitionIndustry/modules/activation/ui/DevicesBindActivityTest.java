package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicesBindActivityTest {

    private DevicesBindActivity open() {
        return Robolectric.buildActivity(DevicesBindActivity.class,
                new Intent().putExtra("intent_key_order_id", "GD11")).setup().get();
    }

    @Test
    public void theScreenShowsItsOwnControlsAndNotThoseOfTheBindAndActivationScreen() {
        DevicesBindActivity screen = open();
        assertTrue(screen.findViewById(R.id.ed_device_sn1).isShown());
        assertTrue(screen.findViewById(R.id.bind_devices_btn_submit).isShown());
        // The topbar belongs to the bind-and-activation screen and must not show on this one.
        assertFalse(screen.findViewById(R.id.topbar).isShown());
    }

    @Test
    public void aScanWithoutAResultOrAfterTheScreenWasRecreatedLeavesTheNumbersAsTheyAre() {
        DevicesBindActivity screen = open();
        screen.findViewById(R.id.iv_device1_search_icon).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled scan must leave the field empty instead of writing an empty result into it.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("", ((EditText) screen.findViewById(R.id.ed_device_sn1)).getText().toString());

        // A fresh screen never started a scan, so a scan result delivered to it directly is
        // ignored.
        DevicesBindActivity recreated = open();
        recreated.onActivityResult(NavigatorUtil.REQUEST_CODE_QUICKMARK, Activity.RESULT_OK, new Intent().putExtra("result_text", "SN:8420000001"));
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
}
