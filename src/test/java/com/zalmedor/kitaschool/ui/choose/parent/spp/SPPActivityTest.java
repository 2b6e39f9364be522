/*
 * Opens the fee notice list as a signed-in parent and waits for two notices from the server. It
 * lays the list out so row views exist, then reads the first row's title and status. It taps that
 * row and checks that the started intent targets SPPDetailActivity and carries that notice as a
 * serialized SPPData under "data".
 */
package com.zalmedor.kitaschool.ui.choose.parent.spp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.model.SPPData;
import com.zalmedor.kitaschool.ui.choose.parent.spp.spp_detail.SPPDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The child's fee notices, opened as the parent home's boom menu opens them ("dataChoose"). */
@RunWith(RobolectricTestRunner.class)
public class SPPActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void noticesAreListedAndATapOpensTheNotice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SPPActivity.class)
                .putExtra("dataChoose", api.signIn(ServerRule.PARENT, "parent123", 1));
        SPPActivity activity = Robolectric.buildActivity(SPPActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waiting on the adapter count only proves the data arrived; row views come from the
        // measure and layout that follow.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Without a measure and layout pass the RecyclerView attaches no children, so
        // getChildAt(0) would return null and the lookups below would throw.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        TextView name = list.getChildAt(0).findViewById(R.id.title);
        TextView status = list.getChildAt(0).findViewById(R.id.date);
        assertEquals("School fee, this month", name.getText().toString());
        // The status view shows more text after a comma, so only the part before the first comma
        // is compared with the unpaid label.
        assertEquals(activity.getString(R.string.unpaid), status.getText().toString().split(",")[0]);

        list.getChildAt(0).performClick();
        // getNextStartedActivity removes and returns the intent that the row click just started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SPPDetailActivity.class.getName(), next.getComponent().getClassName());
        // The payment id is a String, so it is compared with "1" and not with the number 1.
        assertEquals("1", ((SPPData) next.getSerializableExtra("data")).getPayment_id());
    }
}
