/*
 * Checks that the information tab lists the server's single item for a signed-in parent, and that
 * tapping it opens a detail screen with its name, title, text and time. The login is stored first,
 * the main screen is opened on that tab, and the test waits for the list to have its adapter, its
 * item and its laid-out row before clicking.
 */
package com.zalmedor.kitaschool.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The information tab: the server's list, and a row opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void rowOpensTheInformationDetail() {
        // Stores the credentials so the main screen opens as an already signed-in parent.
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        Activity main = AppTestSupport.mainTab(R.id.main_nav_information);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The adapter is checked for null first, because it may not be set yet when polling
        // starts.
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        // The click goes to the row's lyt_parent view, which opens the detail.
        list.getChildAt(0).findViewById(R.id.lyt_parent).performClick();

        Activity detail = AppTestSupport.follow(main);
        assertEquals("Dewi Santoso", ((TextView) detail.findViewById(R.id.information_name)).getText().toString());
        assertEquals("Arrived at school", ((TextView) detail.findViewById(R.id.information_title)).getText().toString());
        assertEquals("Dewi arrived at 07:21.", ((TextView) detail.findViewById(R.id.information_desc)).getText().toString());
        String date = ((TextView) detail.findViewById(R.id.information_date)).getText().toString();
        // Only the time at the end is pinned; the message argument shows the actual text if the
        // check fails.
        assertTrue(date, date.endsWith("07:21"));
    }
}
