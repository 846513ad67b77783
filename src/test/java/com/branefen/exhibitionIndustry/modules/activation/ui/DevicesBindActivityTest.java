package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.content.Intent;

import com.branefen.exhibitionIndustry.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DevicesBindActivityTest {

    @Test
    public void theScreenShowsItsOwnControlsAndNotThoseOfTheBindAndActivationScreen() {
        DevicesBindActivity screen = Robolectric.buildActivity(DevicesBindActivity.class,
                new Intent().putExtra("intent_key_order_id", "GD11")).setup().get();
        assertTrue(screen.findViewById(R.id.ed_device_sn1).isShown());
        assertTrue(screen.findViewById(R.id.bind_devices_btn_submit).isShown());
        assertFalse(screen.findViewById(R.id.topbar).isShown());
    }
}
