package com.branefen.exhibitionIndustry.modules.passwordfindcar;

import android.content.Intent;
import android.widget.EditText;

import com.branefen.exhibitionIndustry.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The command typed here is passed on unchanged, first to the car list and then to the map screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordFindcarActivityTest {

    @Test
    public void theCommandListsTheCarsAndThePickedCarOpensItsPosition() {
        PasswordFindcarActivity screen = Robolectric.buildActivity(PasswordFindcarActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed_findcar_command)).setText("888888");
        screen.findViewById(R.id.btn_findcar_next).performClick();

        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(CarInformationlistActivity.class.getName(), list.getComponent().getClassName());
        // The car list gets exactly the typed command as its "command" extra.
        assertEquals("888888", list.getStringExtra("command"));
        // 车辆信息列表选中车辆后以1返回
        shadowOf(screen).receiveResult(list, 1, new Intent().putExtra("name", "张三")
                .putExtra("standno", "LSVAA4182E2012345").putExtra("sn", "8420000001|7420000001"));
        // Robolectric delivers receiveResult at once, so the map screen has already been started
        // here.
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(Map_FindCarActivity.class.getName(), map.getComponent().getClassName());
        // The map screen also gets the typed command. Nothing from the picked car's result is
        // checked here.
        assertEquals("888888", map.getStringExtra("command"));
    }
}
