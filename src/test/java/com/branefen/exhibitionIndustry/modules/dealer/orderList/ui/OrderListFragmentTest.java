package com.branefen.exhibitionIndustry.modules.dealer.orderList.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ServerPort;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.branefen.exhibitionIndustry.modules.dealer.DealerScreens.loadMore;
import static com.branefen.exhibitionIndustry.modules.dealer.DealerScreens.row;
import static com.branefen.exhibitionIndustry.modules.dealer.DealerScreens.tenRows;

@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest {

    /**
     * One order GD21. %1$d is filled with the status that orders() is given, so the list row and
     * the detail dialog always agree on it.
     */
    private static final String ORDERS = "{\"code\":0,\"message\":\"\",\"page\":{\"curPage\":1},\"workorderList\":"
            + "[{\"workorderNo\":\"GD21\",\"workorderStatus\":%1$d,\"customerName\":\"王五\",\"carType\":\"轿车\",\"createTime\":\"2016-05-01\"}]}";

    private static final String DETAIL = "{\"code\":0,\"message\":\"\",\"workOrderInfo\":{\"workorderNo\":\"GD21\","
            + "\"workorderStatus\":%1$d,\"customerName\":\"王五\",\"carType\":\"轿车\",\"shopName\":\"城东店\"}}";

    /**
     * The installer at position 1 is 李师傅 with installerId 8, which is the id the assignment test
     * expects to be sent.
     */
    private static final String INSTALLERS = "{\"code\":0,\"message\":\"\",\"merchantName\":\"城东店\",\"installersCount\":2,"
            + "\"page\":{\"curPage\":1},\"installers\":[{\"installerName\":\"张师傅\",\"installerId\":7,\"bindMobile\":\"13800000007\"},"
            + "{\"installerName\":\"李师傅\",\"installerId\":8,\"bindMobile\":\"13800000008\"}]}";

    @Rule
    public final LocalBackend backend = new LocalBackend();

    /**
     * The installer and assignment answers are shared by every test. Each test answers the list
     * and detail itself through orders().
     */
    @Before
    public void setUp() {
        backend.answer(ServerPort.METHOD_INSTALLERS, INSTALLERS);
        backend.answer(ServerPort.METHOD_ASSIGN_ORDER, "{\"code\":0,\"message\":\"\"}");
    }

    /**
     * 打开服务商的工单列表，服务器给出一条工单
     */
    private OrderListActivity orders(int workorderStatus) {
        // Both answers are in place before the screen is built, so whatever the screen asks for
        // while it is being created finds them.
        backend.answer(ServerPort.METHOD_ORDER_LIST, String.format(ORDERS, workorderStatus));
        backend.answer(ServerPort.METHOD_ORDER_DETAIL, String.format(DETAIL, workorderStatus));
        return Robolectric.buildActivity(OrderListActivity.class).setup().get();
    }

    /**
     * 第一页"待分派"的列表
     */
    private static ListView toBeAssigned(OrderListActivity orders) {
        return tab(orders, 0);
    }

    /**
     * FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". Here a page's
     * root view is the ListView itself.
     */
    private static ListView tab(OrderListActivity orders, int i) {
        return (ListView) orders.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.e_orderlist_view_pager + ":" + i).getView();
    }

    /**
     * 点开"待分派"中第一条工单的详情
     */
    private Dialog openFirstOrder(OrderListActivity orders) throws Exception {
        row(toBeAssigned(orders), 0).findViewById(R.id.e_orderlist_rl_click).performClick();
        // The callable returns null while no dialog is showing, so the result is the detail dialog
        // only once it is actually open.
        return LocalBackend.await(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                Dialog shown = ShadowDialog.getLatestDialog();
                return shown != null && shown.isShowing() ? shown : null;
            }
        });
    }

    @Test
    public void aDealerAssignsAnUnassignedOrderToTheInstallerPickedInTheChooser() throws Exception {
        OrderListActivity orders = orders(0);
        View assign = openFirstOrder(orders).findViewById(R.id.e_orderlist_detail_dialog_btn_sure);
        assertTrue(assign.isShown() && assign.isEnabled());
        assign.performClick();

        Intent toChooser = shadowOf(orders).getNextStartedActivity();
        assertEquals(DChooseErectorActivity.class.getName(), toChooser.getComponent().getClassName());
        DChooseErectorActivity chooser = Robolectric.buildActivity(DChooseErectorActivity.class, toChooser).setup().get();
        ListView installers = (ListView) chooser.findViewById(R.id.d_choose_erector_fragment);
        // The position skips the list's header views and lands on the second installer, whose id
        // is 8.
        installers.performItemClick(row(installers, 1), installers.getHeaderViewsCount() + 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());

        // Robolectric does not carry the chooser's result back by itself. receiveResult hands it
        // to the orders screen as its activity result.
        shadowOf(orders).receiveResult(toChooser, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        Map<String, String> assigned = backend.awaitRequest(ServerPort.METHOD_ASSIGN_ORDER);
        assertEquals("GD21", assigned.get("workorderNo"));
        // Form values are strings, so installerId 8 is sent as "8".
        assertEquals("8", assigned.get("installerId"));
        assertEquals(orders.getString(R.string.common_assign_success), LocalBackend.await(new Callable<String>() {
            @Override
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        }));
    }

    @Test
    public void anOrderInStatus1OffersNoAssignment() throws Exception {
        // With status 1 the order cannot be assigned from either the detail dialog or the row
        // button.
        OrderListActivity orders = orders(1);
        assertFalse(openFirstOrder(orders).findViewById(R.id.e_orderlist_detail_dialog_btn_sure).isEnabled());
        assertFalse(row(toBeAssigned(orders), 0).findViewById(R.id.e_orderlist_item_btn).isEnabled());
    }

    @Test
    public void leavingTheChooserWithoutAPickAssignsNothing() throws Exception {
        OrderListActivity orders = orders(0);
        openFirstOrder(orders).findViewById(R.id.e_orderlist_detail_dialog_btn_sure).performClick();
        // Backing out of the chooser gives RESULT_CANCELED with no data.
        shadowOf(orders).receiveResult(shadowOf(orders).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // Null here means no assignment request was sent.
        assertNull(backend.awaitRequest(ServerPort.METHOD_ASSIGN_ORDER));
    }

    @Test
    public void theTabsKeepTheirStatesWhenTheSystemRecreatesTheScreen() throws Exception {
        backend.answer(ServerPort.METHOD_ORDER_LIST, String.format(ORDERS, 0));
        // recreate() rebuilds the activity and its restored pager pages. Tab 1 must still show the
        // receive-time title rather than the title of tab 0.
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().recreate().get();
        TextView timeTitle = (TextView) row(tab(orders, 1), 0).findViewById(R.id.e_orderlits_item_tv_timeTitle);
        assertEquals(orders.getString(R.string.common_state_time_title_receive), timeTitle.getText().toString());
    }

    @Test
    public void aFailedLoadMoreIsAskedAgainForTheSamePage() throws Exception {
        // A full ten-row first page makes a second page worth asking for. After the failed answer
        // (code 1), the retry must ask for curPage 2 again, not 3.
        backend.answer(ServerPort.METHOD_ORDER_LIST, tenRows("workorderList"));
        ListView list = toBeAssigned(Robolectric.buildActivity(OrderListActivity.class).setup().get());
        // Reading row 0 first makes the first page land while the ten-row answer is still in
        // place.
        row(list, 0);
        backend.answer(ServerPort.METHOD_ORDER_LIST, "{\"code\":1,\"message\":\"稍后再试\"}");
        assertEquals("2", loadMore(list, backend, ServerPort.METHOD_ORDER_LIST, 1).get("curPage"));
        assertEquals("2", loadMore(list, backend, ServerPort.METHOD_ORDER_LIST, 2).get("curPage"));
    }
}
