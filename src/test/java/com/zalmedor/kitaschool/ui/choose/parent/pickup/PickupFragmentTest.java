/*
 * A Robolectric test deletes the first seeded pickup and opens the parent home's pickup tab. It
 * waits for the send button, then sends option 2 with a message. Last, it checks both the
 * refreshed list and the row stored in the fake server.
 */
package com.zalmedor.kitaschool.ui.choose.parent.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.choose.parent.ParentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pickup tab of the parent home: with no pickup today, the parent sends one. */
@RunWith(RobolectricTestRunner.class)
public class PickupFragmentTest {
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void sentChoiceIsListed() throws Exception {
        // The removal is by index, so it relies on the seed listing today's pickup for this child
        // first.
        AppTestSupport.server.state.table("pickups").remove(0); // Dewi's pickup of today
        Intent home = new Intent(AppTestSupport.context(), ParentActivity.class)
                .putExtra(ParentActivity.KEY_DATA, api.signIn(ServerRule.PARENT, "parent123", 1));
        ParentActivity parent = AppTestSupport.start(ParentActivity.class, home);
        parent.findViewById(R.id.nav_pickup).performClick();
        View send = parent.findViewById(R.id.bottomButton);
        // isShown is true only when the button and all its parents are visible. So this waits
        // until the tab has loaded and found no pickup.
        AppTestSupport.idleUntil(send::isShown);

        parent.findViewById(R.id.lyt_pickup_option_2).performClick();
        ((TextView) parent.findViewById(R.id.pickup_message)).setText("Leaving the office now");
        send.performClick();
        View list = parent.findViewById(R.id.recyclerView);
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(list).contains("Leaving the office now"));

        // The list shows the option's label string, not its number.
        assertTrue(AppTestSupport.texts(list).contains(parent.getString(R.string.pickup_option_2)));
        JsonObject row = AppTestSupport.server.state.where("pickups", "source_id", 1).get(0);
        assertEquals(2, row.get("status").getAsInt());
        // Rows sent by this parent account are expected to carry person_id 2. The pickup detail
        // test also filters by that value.
        assertEquals(2, row.get("person_id").getAsInt());
    }
}
