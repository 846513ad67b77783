package com.branefen.exhibitionIndustry.modules.register.ui;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterServicerLV1ActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Test
    public void theProvincesProvidersAreListedAndThePickedOneGoesBack() throws Exception {
        // merchantName, merchantId and bindMobile come back as name, id and phoneNum. contact is
        // not checked.
        backend.answer(ServerPort.METHOD_MERCHANT_LIST, "{\"code\":0,\"message\":\"\",\"merchantList\":["
                + "{\"merchantName\":\"广州车联\",\"merchantId\":6,\"bindMobile\":\"13600000000\",\"contact\":\"李四\"},"
                + "{\"merchantName\":\"深圳车联\",\"merchantId\":7,\"bindMobile\":\"13700000000\",\"contact\":\"王五\"}]}");
        // 注册页以省份的代码打开本页
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterServicerLV1Activity.class).putExtra("id", "44");
        // The province id arrives as a String extra, just as the registration page sends it.
        final RegisterServicerLV1Activity screen = Robolectric.buildActivity(RegisterServicerLV1Activity.class, intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_city_select);
        // The lambda returns null until both providers are listed.
        LocalBackend.await(() -> list.getAdapter().getCount() == 2 ? true : null);
        Map<String, String> sent = backend.requests.get(0);
        assertEquals("44", sent.get("provinceId"));
        // The list is requested from page 1, with the page number sent as a string.
        assertEquals("1", sent.get("curPage"));

        View row = list.getAdapter().getView(1, null, list);
        assertEquals("深圳车联", ((TextView) row.findViewById(R.id.item_city_provider_name)).getText().toString());
        // Position 1 and id 1 pick the second provider, 深圳车联.
        list.performItemClick(row, 1, 1);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent picked = shadowOf(screen).getResultIntent();
        assertEquals("深圳车联", picked.getStringExtra("name"));
        assertEquals(7, picked.getIntExtra("id", -1));
        // This bindMobile becomes the provider phone that the registration page passes on.
        assertEquals("13700000000", picked.getStringExtra("phoneNum"));
    }
}
