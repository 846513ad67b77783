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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterProvinceListActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Test
    public void theProvincesFromTheServerAreListedAndThePickedOneGoesBack() throws Exception {
        // procode is returned as the id (45 for 广西) and province as the name. provinceNum is not
        // checked.
        backend.answer(ServerPort.METHOD_PROVINCE_LIST, "{\"code\":0,\"message\":\"\",\"provinceList\":["
                + "{\"province\":\"广东\",\"provinceNum\":\"粤\",\"procode\":44},{\"province\":\"广西\",\"provinceNum\":\"桂\",\"procode\":45}]}");
        final RegisterProvinceListActivity screen = Robolectric.buildActivity(RegisterProvinceListActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_area_select);
        // The lambda returns null until both provinces are listed.
        LocalBackend.await(() -> list.getAdapter().getCount() == 2 ? true : null);

        // A null convertView makes the adapter build a fresh row for position 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("广西", ((TextView) row.findViewById(R.id.item_area_city_name)).getText().toString());
        // Position 1 and id 1 pick the second province, 广西.
        list.performItemClick(row, 1, 1);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent picked = shadowOf(screen).getResultIntent();
        assertEquals("广西", picked.getStringExtra("name"));
        // The id is returned as an int. The default of -1 would show that it is missing.
        assertEquals(45, picked.getIntExtra("id", -1));
    }
}
