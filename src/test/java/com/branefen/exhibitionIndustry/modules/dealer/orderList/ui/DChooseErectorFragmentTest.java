package com.branefen.exhibitionIndustry.modules.dealer.orderList.ui;

import android.os.Looper;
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

import java.time.Duration;

import zrc.widget.ZrcListView;

import static com.branefen.exhibitionIndustry.modules.dealer.DealerScreens.loadMore;
import static com.branefen.exhibitionIndustry.modules.dealer.DealerScreens.pull;
import static com.branefen.exhibitionIndustry.modules.dealer.DealerScreens.row;
import static com.branefen.exhibitionIndustry.modules.dealer.DealerScreens.tenRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of the installer chooser list.
 */
@RunWith(RobolectricTestRunner.class)
public class DChooseErectorFragmentTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Test
    public void withNoInstallersTheChooserSaysSoAndTheRowCannotBePicked() throws Exception {
        backend.answer(ServerPort.METHOD_INSTALLERS, "{\"code\":0,\"message\":\"\",\"installersCount\":0,\"page\":{\"curPage\":1},\"installers\":[]}");
        DChooseErectorActivity chooser = Robolectric.buildActivity(DChooseErectorActivity.class).setup().get();
        ListView installers = (ListView) chooser.findViewById(R.id.d_choose_erector_fragment);
        // With no installers, the list still has one row, which holds the empty note.
        View empty = row(installers, 0);
        TextView note = (TextView) empty.findViewById(R.id.d_choose_erector_item_tv_empty);
        assertEquals(View.VISIBLE, note.getVisibility());
        assertEquals("暂无安装师", note.getText().toString());

        // 手指点在这一行上
        float x = empty.getLeft() + empty.getWidth() / 2f;
        float y = empty.getTop() + empty.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        installers.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        installers.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Running the main looper for a second lets any delayed click handling happen before
        // checking that the chooser did not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void afterAFailedRefreshOrLoadMoreTheListStillRefreshesAndLoadsTheNextPage() throws Exception {
        backend.answer(ServerPort.METHOD_INSTALLERS, tenRows("installers"));
        DChooseErectorActivity chooser = Robolectric.buildActivity(DChooseErectorActivity.class).setup().get();
        ZrcListView installers = (ZrcListView) chooser.findViewById(R.id.d_choose_erector_fragment);
        row(installers, 0);
        backend.answer(ServerPort.METHOD_INSTALLERS, "{\"code\":1,\"message\":\"稍后再试\"}");
        // From here every installer request fails. Both load-more attempts must still ask for page
        // 2.
        assertEquals("2", loadMore(installers, backend, ServerPort.METHOD_INSTALLERS, 1).get("curPage"));
        assertEquals("2", loadMore(installers, backend, ServerPort.METHOD_INSTALLERS, 2).get("curPage"));

        // The first load plus the two load-mores are installer requests 1 to 3, so the first pull
        // must produce request 4.
        assertNotNull(pull(installers, backend, ServerPort.METHOD_INSTALLERS, 4));
        assertNotNull(pull(installers, backend, ServerPort.METHOD_INSTALLERS, 5));
        // A code 500 answer must not stop refresh; two more pulls must still reach the server.
        backend.answer(ServerPort.METHOD_INSTALLERS, "{\"code\":500,\"message\":\"\"}");
        assertNotNull(pull(installers, backend, ServerPort.METHOD_INSTALLERS, 6));
        assertNotNull(pull(installers, backend, ServerPort.METHOD_INSTALLERS, 7));
    }
}
