package com.branefen.exhibitionIndustry.modules.passwordfindcar;

import android.content.Intent;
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

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Map_FindCarActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    private static String text(Map_FindCarActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theCarsPositionIsShownForTheCommand() throws Exception {
        backend.answer(ServerPort.METHOD_CAR_POSITION,
                "{\"code\":0,\"message\":\"\",\"longitude\":\"113.95\",\"latitude\":\"22.54\",\"address\":\"深圳市南山区科技园\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Map_FindCarActivity.class).putExtra("command", "888888");
        final Map_FindCarActivity screen = Robolectric.buildActivity(Map_FindCarActivity.class, intent).setup().get();

        // The address starts empty, so a non-empty address means the answer has been applied.
        LocalBackend.await(() -> text(screen, R.id.tv_findcar_address).isEmpty() ? null : true);
        assertEquals("888888", backend.requests.get(0).get("command"));
        assertEquals("深圳市南山区科技园", text(screen, R.id.tv_findcar_address));
        // Longitude and latitude are shown exactly as the answer's strings, with no reformatting.
        assertEquals("113.95", text(screen, R.id.tv_findcar_longitude));
        assertEquals("22.54", text(screen, R.id.tv_findcar_latitude));
    }
}
