package com.branefen.exhibitionIndustry.modules.dealer;

import android.view.View;
import android.widget.ListView;

import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.common.ServerPort;

import java.util.Map;
import java.util.concurrent.Callable;

import zrc.widget.ZrcListView;

/**
 * 服务商页面测试共用：等列表显示出一行
 */
public class DealerScreens {

    /**
     * 列表中第i条(不算下拉刷新的头)，等服务器的回答到了、列表排好后返回这一行
     */
    public static View row(final ListView list, final int i) throws Exception {
        // Polled until it returns a row. Null means row i is not there yet.
        return LocalBackend.await(new Callable<View>() {
            @Override
            public View call() {
                // Data rows are getCount() minus footers. Row i exists once that exceeds headers +
                // i; with 1 header, 0 footers and i = 0, getCount() must be at least 2.
                if (list.getCount() - list.getFooterViewsCount() <= list.getHeaderViewsCount() + i) {
                    return null;
                }
                // Lists in these tests are not laid out on their own. Measuring and laying out at
                // 480x800 creates the child views, and the child index is shifted by the first
                // visible position.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
            }
        });
    }

    /**
     * 下拉刷新，直到服务器收到第n个method请求，返回它的表单；5秒内没有收到时为null
     */
    public static Map<String, String> pull(final ZrcListView list, LocalBackend backend, String method, int n) throws Exception {
        // notPage is null, so any curPage counts. Every counted request must still carry a curPage
        // field.
        return asked(backend, method, null, n, new Runnable() {
            @Override
            public void run() {
                list.refresh();
            }
        });
    }

    /**
     * 拉到列表底(加载更多)，直到服务器收到第n个翻页(curPage不是1)的method请求，返回它的表单；5秒内没有收到时为null
     */
    public static Map<String, String> loadMore(final ListView list, LocalBackend backend, String method, int n) throws Exception {
        return asked(backend, method, "1", n, new Runnable() {
            @Override
            public void run() {
                // Selecting the last data row and laying out again scrolls the list to its bottom,
                // which starts a load-more.
                list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
            }
        });
    }

    private static Map<String, String> asked(final LocalBackend backend, final String method, final String notPage, final int n,
                                             final Runnable gesture) throws Exception {
        return LocalBackend.await(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() {
                int count = 0;
                synchronized (backend.requests) {
                    for (Map<String, String> form : backend.requests) {
                        // n counts matching requests from the start of the test, so earlier
                        // requests in the same test use up some of the count.
                        if (method.equals(form.get(ServerPort.PARAM_METHOD)) && !form.get("curPage").equals(notPage) && ++count == n) {
                            return form;
                        }
                    }
                }
                // The gesture runs only when the nth request is not there yet, so each poll
                // repeats it until the request arrives.
                gesture.run();
                return null;
            }
        });
    }

    /**
     * 一页10行的回答，列表在key下，每行有安装师与工单号
     */
    public static String tenRows(String key) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"installerName\":\"师傅").append(i).append("\",\"installerId\":").append(i)
                    .append(",\"workorderNo\":\"GD").append(i).append("\"}");
        }
        // The page carries curPage 1 and no totalPage. The ten rows have installerId 0 to 9 and
        // work orders GD0 to GD9.
        return "{\"code\":0,\"message\":\"\",\"page\":{\"curPage\":1},\"" + key + "\":[" + rows + "]}";
    }
}
