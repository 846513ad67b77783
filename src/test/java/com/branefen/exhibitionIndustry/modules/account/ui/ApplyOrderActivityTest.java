package com.branefen.exhibitionIndustry.modules.account.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.AppHost;
import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.branefen.exhibitionIndustry.modules.activation.ui.ApplyResultActivity;
import com.branefen.exhibitionIndustry.modules.activation.ui.MultiOrderSelectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplyOrderActivityTest {

    /**
     * %1$d fills both workorderId and workorderNo (GD plus the id), so one number gives a matching
     * pair, e.g. 11 and GD11.
     */
    private static final String ORDER = "{\"brand\":\"大众\",\"carType\":\"轿车\",\"customerName\":\"张三\",\"deviceBindTime\":\"\","
            + "\"installationAddress\":\"\",\"workorderNo\":\"GD%1$d\",\"frameNo\":\"LSVAA4182E2012345\","
            + "\"installTime\":\"\",\"workorderId\":\"%1$d\",\"workorderStatus\":1,\"needInstallDevicesName\":\"GT700\"}";

    @Rule
    public final LocalBackend backend = new LocalBackend();

    /**
     * Answers the order query with the given JSON, types a frame number, presses query and returns
     * the Intent the screen then starts.
     */
    private Intent query(String answer) throws Exception {
        backend.answer(ServerPort.METHOD_QUERY_WORK_ORDER, answer);
        ApplyOrderActivity home = Robolectric.buildActivity(ApplyOrderActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.ed_apply_order_frame_no)).setText("LSVAA4182E2012345");
        home.findViewById(R.id.btn_apply_order_query).performClick();
        return AppHost.nextStartedActivity(home);
    }

    @Test
    public void oneOrderForTheFrameNumberGoesOnToItsDevices() throws Exception {
        Intent next = query("{\"code\":0,\"message\":\"\",\"workorderList\":[" + String.format(ORDER, 11) + "]}");
        // The typed frame number is sent under frameNo in the first request.
        assertEquals("LSVAA4182E2012345", backend.requests.get(0).get("frameNo"));
        assertEquals(ApplyResultActivity.class.getName(), next.getComponent().getClassName());
        // The extras carry the workorderId, not the GD number, and the order's
        // needInstallDevicesName.
        assertEquals("11", next.getStringExtra("intent_key_order_id"));
        assertEquals("GT700", next.getStringExtra("intent_key_bind_device_name"));
    }

    @Test
    public void severalOrdersAreOfferedForAChoice() throws Exception {
        Intent next = query("{\"code\":0,\"message\":\"\",\"workorderList\":[" + String.format(ORDER, 11) + "," + String.format(ORDER, 12) + "]}");
        assertEquals(MultiOrderSelectActivity.class.getName(), next.getComponent().getClassName());
        // The whole order list is passed as one string extra, so the second order, GD12, must be
        // in it.
        assertTrue(next.getStringExtra("intent_key_string").contains("GD12"));
        // 选择页的每一行显示品牌和车型
        ListView list = AppHost.open(next).findViewById(R.id.listview);
        // Position 1 is the second order; brand and car type are joined by one space.
        TextView car = list.getAdapter().getView(1, null, list).findViewById(R.id.item_order_car_brand);
        assertEquals("品牌车型：大众 轿车", car.getText().toString());
    }
}
