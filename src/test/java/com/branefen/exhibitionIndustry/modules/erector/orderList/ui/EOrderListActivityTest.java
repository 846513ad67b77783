package com.branefen.exhibitionIndustry.modules.erector.orderList.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.AppHost;
import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.application.MyApplication;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.branefen.exhibitionIndustry.modules.erector.orderActivation.ui.Activation_1_scan_order_activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import static com.branefen.exhibitionIndustry.modules.dealer.DealerScreens.loadMore;
import static com.branefen.exhibitionIndustry.modules.dealer.DealerScreens.tenRows;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EOrderListActivityTest {

    /**
     * The distributed and receive times differ, so each tab shows which one it uses. Tab 0 shows
     * distributedTime 2024-01-02 and tab 1 shows receiveTime 2024-01-03.
     */
    private static final String LIST = "{\"code\":0,\"message\":\"\",\"page\":{\"curPage\":1},\"workorderList\":[{"
            + "\"workorderNo\":\"GD21\",\"customerName\":\"张三\",\"carType\":\"轿车\",\"createTime\":\"2024-01-01\","
            + "\"distributedTime\":\"2024-01-02\",\"receiveTime\":\"2024-01-03\"}]}";

    @Rule
    public final LocalBackend backend = new LocalBackend();

    private EOrderListActivity screen;

    @Before
    public void setUp() {
        // One answer serves both tabs. The tabs differ only in the state they send.
        backend.answer(ServerPort.METHOD_ORDER_LIST, LIST);
        screen = Robolectric.buildActivity(EOrderListActivity.class).setup().get();
    }

    /**
     * 第tab个标签页(0 待接收，1 待激活)的第一行，等它从服务器装入
     */
    private View firstRow(int tab) throws Exception {
        final ListView list = list(tab);
        return LocalBackend.await(new Callable<View>() {
            @Override
            public View call() {
                // ListView creates child rows only during layout, so every poll measures and lays
                // the list out at 480×800. Without this, getChildAt would return null.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                // A count above headers plus footers means at least one data row exists. The child
                // right after the headers is that first row.
                return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                        ? list.getChildAt(list.getHeaderViewsCount()) : null;
            }
        });
    }

    private ListView list(int tab) {
        Fragment page = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.e_orderlist_view_pager + ":" + tab);
        // Unlike the dealer list, the ListView sits inside the page under list_view.
        return (ListView) page.getView().findViewById(R.id.list_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabLoadsTheOrdersOfItsStateWithTheButtonThatStateOffers() throws Exception {
        View toReceive = firstRow(0);
        View toActivate = firstRow(1);
        Set<String> states = new HashSet<String>();
        // Every list request asks for page 1, and together the two tabs send states "1" and "2".
        for (Map<String, String> form : backend.requests) {
            assertEquals("1", form.get("curPage"));
            states.add(form.get("state"));
        }
        assertEquals(new HashSet<String>(Arrays.asList("1", "2")), states);
        assertEquals("GD21", text(toReceive, R.id.e_orderlits_item_tv_num));
        assertEquals("张三", text(toReceive, R.id.e_orderlist_item_tv_name));
        assertEquals("轿车", text(toReceive, R.id.e_orderlist_tv_item_ctype));
        assertEquals("2024-01-02", text(toReceive, R.id.e_orderlist_item_tv_time));
        assertEquals("接收", text(toReceive, R.id.e_orderlist_item_btn));
        assertEquals("2024-01-03", text(toActivate, R.id.e_orderlist_item_tv_time));
        assertEquals("激活", text(toActivate, R.id.e_orderlist_item_btn));
    }

    @Test
    public void receivingAnOrderSendsItsNumberAndTakesItOffTheList() throws Exception {
        backend.answer(ServerPort.METHOD_RECEIVE_ORDER, "{\"code\":0,\"message\":\"\"}");
        firstRow(0).findViewById(R.id.e_orderlist_item_btn).performClick();
        assertEquals("GD21", backend.awaitRequest(ServerPort.METHOD_RECEIVE_ORDER).get("workorderNo"));
        // The list is taken before the toast arrives, so its count after the toast shows whether
        // the received order was removed.
        final ListView list = list(0);
        assertEquals(screen.getString(R.string.common_arrive_success), LocalBackend.await(new Callable<String>() {
            @Override
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        }));
        // A received order leaves the to-receive tab: no data rows remain.
        assertEquals(0, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void activatingAnOrderKeepsItsDetailAndStartsTheFirstActivationStep() throws Exception {
        backend.answer(ServerPort.METHOD_ORDER_DETAIL, "{\"code\":0,\"message\":\"\",\"workOrderInfo\":"
                + "{\"workorderNo\":\"GD21\",\"customerName\":\"张三\",\"frameNo\":\"LSVAA4182E2012345\"}}");
        firstRow(1).findViewById(R.id.e_orderlist_item_btn).performClick();
        Intent next = AppHost.nextStartedActivity(screen);
        assertEquals("GD21", backend.awaitRequest(ServerPort.METHOD_ORDER_DETAIL).get("workorderNo"));
        assertEquals(Activation_1_scan_order_activity.class.getName(), next.getComponent().getClassName());
        // The detail's frame number is kept in the application model for the activation steps.
        assertEquals("LSVAA4182E2012345",
                MyApplication.getApplication().getOrderDetailModel().getWorkorderInfo().getFrameNo());
    }

    @Test
    public void theTabsKeepTheirStatesWhenTheSystemRecreatesTheScreen() throws Exception {
        // After recreation each tab must still show the button of its own state.
        screen = Robolectric.buildActivity(EOrderListActivity.class).setup().recreate().get();
        assertEquals("接收", text(firstRow(0), R.id.e_orderlist_item_btn));
        assertEquals("激活", text(firstRow(1), R.id.e_orderlist_item_btn));
    }

    @Test
    public void aFailedLoadMoreIsAskedAgainForTheSamePage() throws Exception {
        // This answer is set before the screen is rebuilt, so the first page has ten rows.
        backend.answer(ServerPort.METHOD_ORDER_LIST, tenRows("workorderList"));
        screen = Robolectric.buildActivity(EOrderListActivity.class).setup().get();
        firstRow(0);
        // After a failed answer (code 1), the next load-more must repeat curPage 2.
        backend.answer(ServerPort.METHOD_ORDER_LIST, "{\"code\":1,\"message\":\"稍后再试\"}");
        assertEquals("2", loadMore(list(0), backend, ServerPort.METHOD_ORDER_LIST, 1).get("curPage"));
        assertEquals("2", loadMore(list(0), backend, ServerPort.METHOD_ORDER_LIST, 2).get("curPage"));
    }
}
