package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ServerPort;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyOrderListActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Test
    public void theActivationRecordsShowWhenEachOrderWasActivated() throws Exception {
        backend.answer(ServerPort.METHOD_WORK_ORDER_LIST, "{\"code\":0,\"message\":\"\",\"page\":{\"totalPage\":1},\"workorderList\":["
                + "{\"workorderNo\":\"GD11\",\"installTime\":\"2020-01-01\",\"activationTime\":\"2020-01-02 10:00\"}]}");
        MyOrderListActivity screen = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.listview);
        LocalBackend.await(() -> list.getAdapter().getCount() > 0 ? true : null);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("激活时间: 2020-01-02 10:00", ((TextView) row.findViewById(R.id.item_order_time)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.item_order_expired).getVisibility());
    }
}
