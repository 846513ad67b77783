package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrderListActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    /**
     * %d fills totalPage. The one row carries activationTime, which the row should show.
     */
    private static final String ONE_ORDER = "{\"code\":0,\"message\":\"\",\"page\":{\"totalPage\":%d},\"workorderList\":["
            + "{\"workorderNo\":\"GD11\",\"installTime\":\"2020-01-01\",\"activationTime\":\"2020-01-02 10:00\"}]}";

    /**
     * 打开激活记录，等列表有了数据
     */
    private ListView open(MyOrderListActivity screen) throws Exception {
        final ListView list = screen.findViewById(R.id.listview);
        // The adapter is null until the first answer is handled, so both null and empty keep
        // waiting.
        return LocalBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list : null);
    }

    /**
     * 在列表上向上滑动(加载更多)，等加载结束
     */
    private void swipeUp(MyOrderListActivity screen) throws Exception {
        final ListView list = screen.findViewById(R.id.listview);
        View layout = screen.findViewById(R.id.swipeRefreshLayout);
        long now = SystemClock.uptimeMillis();
        // A press at y=400 released at y=100 is a 300 px upward swipe on the refresh layout, which
        // starts a load-more.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
        // The footer is taken as the loading marker: no footer means the load has ended.
        LocalBackend.await(() -> list.getFooterViewsCount() == 0 ? true : null);
    }

    @Test
    public void theActivationRecordsShowWhenEachOrderWasActivated() throws Exception {
        backend.answer(ServerPort.METHOD_WORK_ORDER_LIST, String.format(ONE_ORDER, 1));
        MyOrderListActivity screen = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        ListView list = open(screen);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("激活时间: 2020-01-02 10:00", ((TextView) row.findViewById(R.id.item_order_time)).getText().toString());
        // A record with an activation time shows no expired mark.
        assertEquals(View.GONE, row.findViewById(R.id.item_order_expired).getVisibility());
    }

    @Test
    public void loadingMoreAfterTheLastPageSaysThereIsNoMore() throws Exception {
        backend.answer(ServerPort.METHOD_WORK_ORDER_LIST, String.format(ONE_ORDER, 1));
        MyOrderListActivity screen = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        ListView list = open(screen);
        swipeUp(screen);
        assertEquals("没有更多内容了", ShadowToast.getTextOfLatestToast());
        // With totalPage 1 there is no page 2, so the list keeps its single row.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        // totalPage 5 means page 2 exists and a load-more asks for it.
        backend.answer(ServerPort.METHOD_WORK_ORDER_LIST, String.format(ONE_ORDER, 5));
        MyOrderListActivity screen = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        open(screen);
        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network the page 2 load fails. The network is put back before the next
        // swipe.
        shadowOf(network).setActiveNetworkInfo(null);
        swipeUp(screen);
        shadowOf(network).setActiveNetworkInfo(connected);
        swipeUp(screen);
        // The last request must ask for curPage 2 again, so a failed page is not skipped.
        assertEquals("2", backend.requests.get(backend.requests.size() - 1).get("curPage"));
    }

    @Test
    public void theRecordsStillShowAfterTheScreenIsRecreated() throws Exception {
        // An empty list shows the no-data image. After recreate() the image must show again.
        backend.answer(ServerPort.METHOD_WORK_ORDER_LIST, "{\"code\":0,\"message\":\"\",\"page\":{\"totalPage\":1},\"workorderList\":[]}");
        ActivityController<MyOrderListActivity> controller = Robolectric.buildActivity(MyOrderListActivity.class).setup();
        LocalBackend.await(() -> controller.get().findViewById(R.id.iv_order_no_data).isShown() ? true : null);
        controller.recreate();
        final MyOrderListActivity screen = controller.get();
        assertNotNull(LocalBackend.await(() -> screen.findViewById(R.id.iv_order_no_data).isShown() ? true : null));
    }
}
