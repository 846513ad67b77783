package com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.ui;

import android.app.Activity;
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

import java.util.Map;
import java.util.concurrent.Callable;

import zrc.widget.ZrcListView;

import static com.branefen.exhibitionIndustry.modules.dealer.DealerScreens.loadMore;
import static com.branefen.exhibitionIndustry.modules.dealer.DealerScreens.pull;
import static com.branefen.exhibitionIndustry.modules.dealer.DealerScreens.row;
import static com.branefen.exhibitionIndustry.modules.dealer.DealerScreens.tenRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DErectorFragmentTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    private DErectorActivity erectors;

    @Before
    public void setUp() {
        // These defaults give one installer, 李师傅 with id 8 and 9 finished tasks, and a task answer
        // of 3 received, 1 overdue and 9 finished with an empty list.
        backend.answer(ServerPort.METHOD_INSTALLERS, "{\"code\":0,\"message\":\"\",\"merchantName\":\"城东店\",\"installersCount\":1,"
                + "\"page\":{\"curPage\":1},\"installers\":[{\"installerName\":\"李师傅\",\"installerId\":8,"
                + "\"bindMobile\":\"13800000008\",\"unfinishedCount\":4,\"finishedCount\":9}]}");
        backend.answer(ServerPort.METHOD_INSTALL_WORK_ORDER, "{\"code\":0,\"message\":\"\",\"receivedCount\":3,"
                + "\"overdueCount\":1,\"finishedCount\":9,\"page\":{\"curPage\":1},\"list\":[]}");
        erectors = Robolectric.buildActivity(DErectorActivity.class).setup().get();
    }

    /**
     * 点安装师列表第一行的按钮，打开它开始的任务页
     */
    private Activity tasksFromButton(int button) throws Exception {
        row((ListView) erectors.findViewById(R.id.list_view), 0).findViewById(button).performClick();
        // The started intent is only recorded, so the tasks page is built from it here.
        return Robolectric.buildActivity(DManagerOrderListActivity.class, shadowOf(erectors).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theTasksPageKeepsItsInstallerAndKindWhenTheSystemRecreatesIt() throws Exception {
        row((ListView) erectors.findViewById(R.id.list_view), 0).findViewById(R.id.d_erector_list_item_btn_finished).performClick();
        // recreate() runs right after setup. The page must end with one fragment and the same
        // installer and kind.
        DManagerOrderListActivity tasks = Robolectric.buildActivity(DManagerOrderListActivity.class,
                shadowOf(erectors).getNextStartedActivity()).setup().recreate().get();
        assertEquals(1, tasks.getSupportFragmentManager().getFragments().size());
        // The record text joins the installer's name with finishedCount 9 from the task answer.
        assertEquals("安装师：李师傅,已完成任务9个", text(tasks, R.id.d_erector_orderlist_tv_record));
    }

    @Test
    public void aFailedLoadMoreOfTasksIsAskedAgainForTheSamePage() throws Exception {
        // A full page of ten rows is sent so that a load-more is possible.
        backend.answer(ServerPort.METHOD_INSTALL_WORK_ORDER, tenRows("list"));
        ListView list = (ListView) tasksFromButton(R.id.d_erector_list_item_btn_finished).findViewById(R.id.d_erector_orderlist_listview);
        row(list, 0);
        // From here every task request fails. Both load-more attempts must still ask for page 2,
        // not page 3.
        backend.answer(ServerPort.METHOD_INSTALL_WORK_ORDER, "{\"code\":1,\"message\":\"稍后再试\"}");
        assertEquals("2", loadMore(list, backend, ServerPort.METHOD_INSTALL_WORK_ORDER, 1).get("curPage"));
        assertEquals("2", loadMore(list, backend, ServerPort.METHOD_INSTALL_WORK_ORDER, 2).get("curPage"));
    }

    /**
     * Waits until the text view is filled, since labels stay empty until the answer arrives.
     */
    private static String text(final Activity screen, final int id) throws Exception {
        return LocalBackend.await(new Callable<String>() {
            @Override
            public String call() {
                String text = ((TextView) screen.findViewById(id)).getText().toString();
                return text.isEmpty() ? null : text;
            }
        });
    }

    @Test
    public void theUnfinishedButtonShowsThatInstallersReceivedAndOverdueTasks() throws Exception {
        Activity tasks = tasksFromButton(R.id.d_erector_list_item_btn_unfinished);
        assertEquals("城东店", text(erectors, R.id.d_erector_tv_shop));
        assertEquals("共1位技术安装师", text(erectors, R.id.d_erector_tv_count));

        Map<String, String> asked = backend.awaitRequest(ServerPort.METHOD_INSTALL_WORK_ORDER);
        // installerId 8 comes from the row. The unfinished button sends type 1; the finished
        // button sends type 2.
        assertEquals("8", asked.get("installerId"));
        assertEquals("1", asked.get("type"));
        assertEquals("未完成任务", text(tasks, R.id.tv_title));
        // 3 received and 1 overdue come from the task answer, not from the installer's
        // unfinishedCount of 4.
        assertEquals("安装师：李师傅,已接收任务3个，逾期1个任务", text(tasks, R.id.d_erector_orderlist_tv_record));
    }

    @Test
    public void theFinishedButtonShowsThatInstallersFinishedTasks() throws Exception {
        Activity tasks = tasksFromButton(R.id.d_erector_list_item_btn_finished);
        assertEquals("2", backend.awaitRequest(ServerPort.METHOD_INSTALL_WORK_ORDER).get("type"));
        assertEquals("已完成任务", text(tasks, R.id.tv_title));
        assertEquals("安装师：李师傅,已完成任务9个", text(tasks, R.id.d_erector_orderlist_tv_record));
    }

    @Test
    public void aDealerWithoutInstallersIsToldThereAreNone() throws Exception {
        backend.answer(ServerPort.METHOD_INSTALLERS, "{\"code\":0,\"message\":\"\",\"merchantName\":\"城东店\",\"installersCount\":0,"
                + "\"page\":{\"curPage\":1},\"installers\":[]}");
        Activity none = Robolectric.buildActivity(DErectorActivity.class).setup().get();
        // With no installers, the list still has one row, and it carries the 暂无安装师 note.
        TextView name = row((ListView) none.findViewById(R.id.list_view), 0).findViewById(R.id.d_erector_list_item_tv_name);
        assertEquals("暂无安装师", name.getText().toString());
    }

    @Test
    public void afterAFailedRefreshOrLoadMoreTheListStillRefreshesAndLoadsTheNextPage() throws Exception {
        backend.answer(ServerPort.METHOD_INSTALLERS, tenRows("installers"));
        ZrcListView list = (ZrcListView) Robolectric.buildActivity(DErectorActivity.class).setup().get().findViewById(R.id.list_view);
        row(list, 0);
        backend.answer(ServerPort.METHOD_INSTALLERS, "{\"code\":1,\"message\":\"稍后再试\"}");
        assertEquals("2", loadMore(list, backend, ServerPort.METHOD_INSTALLERS, 1).get("curPage"));
        assertEquals("2", loadMore(list, backend, ServerPort.METHOD_INSTALLERS, 2).get("curPage"));

        // pull counts installer requests from the start of the test. asked + 1 is taken as the
        // first request after those already made.
        int asked = backend.requests.size();
        assertNotNull(pull(list, backend, ServerPort.METHOD_INSTALLERS, asked + 1));
        assertNotNull(pull(list, backend, ServerPort.METHOD_INSTALLERS, asked + 2));
        // A code 500 answer must not stop refresh; two more pulls must still reach the server.
        backend.answer(ServerPort.METHOD_INSTALLERS, "{\"code\":500,\"message\":\"\"}");
        assertNotNull(pull(list, backend, ServerPort.METHOD_INSTALLERS, asked + 3));
        assertNotNull(pull(list, backend, ServerPort.METHOD_INSTALLERS, asked + 4));
    }
}
