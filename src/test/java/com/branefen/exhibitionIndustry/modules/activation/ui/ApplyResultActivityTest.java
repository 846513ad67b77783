package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.content.Intent;

import com.branefen.exhibitionIndustry.AppHost;
import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.common.ServerPort;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplyResultActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Test
    public void theOrderDetailIsHandedToTheDeviceBindingScreen() throws Exception {
        String detail = "{\"code\":0,\"message\":\"\",\"workOrderInfo\":{\"workorderId\":\"11\",\"workorderNo\":\"GD11\","
                + "\"frameNo\":\"LSVAA4182E2012345\",\"orderType\":\"ZH\",\"bindDeviceCount\":\"1\"}}";
        backend.answer(ServerPort.METHOD_ORDER_DETAIL, detail);
        Intent start = new Intent().putExtra("intent_key_order_id", "11").putExtra("intent_key_bind_device_name", "GT700");
        ApplyResultActivity screen = Robolectric.buildActivity(ApplyResultActivity.class, start).setup().get();
        // The screen fetches the detail by itself, forwards the raw answer unchanged and finishes,
        // so back does not return to it.
        Intent next = AppHost.nextStartedActivity(screen);
        // As on the other screens, the order id travels under the key workorderNo.
        assertEquals("11", backend.requests.get(0).get("workorderNo"));
        assertEquals(DevicesBindAndActivationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(detail, next.getStringExtra("intent_key_string"));
        assertEquals("GT700", next.getStringExtra("intent_key_bind_device_name"));
        assertTrue(screen.isFinishing());
    }
}
