package com.branefen.exhibitionIndustry.modules.passwordfindcar;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ServerPort;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarInformationlistActivityTest {

    /**
     * Two devices. The picked result joins their SNs with "|" in list order:
     * "8420000001|7420000001".
     */
    private static final String CAR = "{\"name\":\"张三\",\"standno\":\"LSVAA4182E2012345\",\"orderno\":\"SQ1\",\"device\":["
            + "{\"type\":\"有线设备\",\"sn\":\"8420000001\"},{\"type\":\"无线设备\",\"sn\":\"7420000001\"}]}";

    @Rule
    public final LocalBackend backend = new LocalBackend();

    private CarInformationlistActivity open(String cars) throws Exception {
        backend.answer(ServerPort.METHOD_CAR_LIST, "{\"code\":0,\"message\":\"\",\"vehicleList\":[" + cars + "]}");
        // The screen sends this extra to the server as the "command" field.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarInformationlistActivity.class).putExtra("command", "888888");
        final CarInformationlistActivity screen = Robolectric.buildActivity(CarInformationlistActivity.class, intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listview);
        // Waits until the first answer has been turned into an adapter.
        LocalBackend.await(() -> list.getAdapter() == null ? null : true);
        return screen;
    }

    @Test
    public void theCarsOfTheCommandAreListedAndThePickedOneGoesBackWithItsDevices() throws Exception {
        CarInformationlistActivity screen = open(CAR);
        Map<String, String> sent = backend.requests.get(0);
        assertEquals("888888", sent.get("command"));
        // The first load sends index "0". A search by frame number sends "2".
        assertEquals("0", sent.get("index"));

        ListView list = (ListView) screen.findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(screen.isFinishing());
        // The result code is 1, not Activity.RESULT_OK (-1).
        assertEquals(1, shadowOf(screen).getResultCode());
        Intent picked = shadowOf(screen).getResultIntent();
        assertEquals("张三", picked.getStringExtra("name"));
        assertEquals("LSVAA4182E2012345", picked.getStringExtra("standno"));
        assertEquals("8420000001|7420000001", picked.getStringExtra("sn"));
    }

    @Test
    public void aSearchByFrameNumberThatFindsNothingShowsNoData() throws Exception {
        // The command finds no cars, so the list starts empty.
        final CarInformationlistActivity screen = open("");
        // 搜索类型选“车架号”
        screen.findViewById(R.id.spinner_tv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.spinner_tv1).performClick();
        ((EditText) screen.findViewById(R.id.sousuo_et)).setText("LSVAA4182E2012345");
        screen.findViewById(R.id.search_icon).performClick();

        LocalBackend.await(() -> screen.findViewById(R.id.nodata_rel).getVisibility() == View.VISIBLE ? true : null);
        // The search is the second request, after the initial load.
        Map<String, String> sent = backend.requests.get(1);
        assertEquals("2", sent.get("index"));
        assertEquals("LSVAA4182E2012345", sent.get("term"));
        // With no match the list is hidden and the no-data view is shown instead.
        assertEquals(View.GONE, screen.findViewById(R.id.listview).getVisibility());
        assertEquals("没有搜索到匹配的车辆数据", ShadowToast.getTextOfLatestToast());
    }
}
