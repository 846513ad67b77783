package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ServerPort;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivationSuccessActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    /**
     * Reads the right-hand text of the two-column row included under the given id.
     */
    private static String right(View screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.tv_item_right)).getText().toString();
    }

    @Test
    public void theActivatedOrderIsShownWithItsDevicesAndTheirHiddenPositions() throws Exception {
        // paramJson is a JSON array stored as a string inside the JSON, hence the triple escaping.
        backend.answer(ServerPort.METHOD_ORDER_DETAIL, "{\"code\":0,\"message\":\"\",\"workOrderInfo\":{"
                + "\"workorderNo\":\"GD11\",\"brand\":\"大众\",\"carType\":\"朗逸\",\"frameNo\":\"LSVAA4182E2012345\","
                + "\"customerName\":\"张三\",\"paramJson\":\"[{\\\"sn\\\":\\\"8420000001\\\",\\\"deviceName\\\":\\\"GT700\\\","
                + "\\\"installationSite\\\":\\\"主驾驶保险盒\\\"}]\"}}");
        final ActivationSuccessActivity screen = Robolectric.buildActivity(ActivationSuccessActivity.class,
                new Intent().putExtra("intent_key_order_id", "11")).setup().get();
        final View page = screen.getWindow().getDecorView();
        // The detail loads asynchronously; the order number row is filled only once the answer is
        // shown.
        LocalBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return right(page, R.id.tv_activation_orderNo).isEmpty() ? null : true;
            }
        });
        // The detail request sends the order id under the key workorderNo, not workorderId.
        assertEquals("11", backend.requests.get(0).get("workorderNo"));
        assertEquals("GD11", right(page, R.id.tv_activation_orderNo));
        // Brand and car type are joined with no separator here, unlike the order selection list.
        assertEquals("大众朗逸", right(page, R.id.tv_activation_carBrand));
        assertEquals("LSVAA4182E2012345", right(page, R.id.tv_activation_carNo));
        assertEquals("张三", right(page, R.id.tv_activation_customName));
        assertEquals("GT700: 8420000001", ((TextView) page.findViewById(R.id.tv_activation_device1)).getText().toString());
        // paramJson holds only one device, so the second device line is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.tv_activation_device2).getVisibility());
        // Install positions stay masked until the ff_visiable_frame in that row is clicked.
        assertEquals("******", right(page, R.id.tv_activation_dev1InstallAddr));
        page.findViewById(R.id.tv_activation_dev1InstallAddr).findViewById(R.id.ff_visiable_frame).performClick();
        assertEquals("主驾驶保险盒", right(page, R.id.tv_activation_dev1InstallAddr));
    }
}
