/*
 * Starts SavingsActivity with a parent sign-in result in the "dataChoose" extra and waits for the
 * server-backed movement list to load. It then checks the balance text and the row count. The
 * ServerRule field gives each test its own sign-in and backend calls.
 */
package com.zalmedor.kitaschool.ui.choose.parent.savings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The child's savings, opened as the parent home's boom menu opens them ("dataChoose"). */
@RunWith(RobolectricTestRunner.class)
public class SavingsActivityTest {
    /**
     * JUnit only applies a rule held in a public field, so this field stays public; each test
     * method gets a fresh ServerRule.
     */
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void balanceAndMovementsAreShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SavingsActivity.class)
                .putExtra("dataChoose", api.signIn(ServerRule.PARENT, "parent123", 1));
        SavingsActivity activity = Robolectric.buildActivity(SavingsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The loop only ends once the adapter holds both movements, so the balance and count below
        // are read after the server reply has been applied, not before.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);

        // 50.000 saved, 15.000 taken out.
        assertEquals("Rp 35.000", ((TextView) activity.findViewById(R.id.school_info_other)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
