package com.branefen.exhibitionIndustry.modules.dealer.orderList.ui;

import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.ui.DErectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DealerMainActivityTest {

    @Test
    public void theTwoEntriesOpenTheOrderListAndTheInstallerManagement() {
        DealerMainActivity home = Robolectric.buildActivity(DealerMainActivity.class).setup().get();
        home.findViewById(R.id.d_dealer_iv_main).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities,
        // so the second check sees only what the second entry started, not the order list again.
        assertEquals(OrderListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.d_erector_iv_main).performClick();
        assertEquals(DErectorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
