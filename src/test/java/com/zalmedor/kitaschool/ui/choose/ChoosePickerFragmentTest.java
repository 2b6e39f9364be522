/*
 * Checks the home grid of a picker account. home stores the picker's login, opens MainActivity,
 * waits for the child list and drains the activities started on launch. Each test then clicks a
 * row and reads what it starts: a subscribed child opens PickerDetailActivity with its pickup
 * data, and an unsubscribed one starts nothing and shows a toast.
 */
package com.zalmedor.kitaschool.ui.choose;

import static com.zalmedor.kitaschool.AppTestSupport.idleUntil;
import static com.zalmedor.kitaschool.AppTestSupport.row;
import static com.zalmedor.kitaschool.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.model.ChoosePickupData;
import com.zalmedor.kitaschool.ui.choose.picker.PickerDetailActivity;
import com.zalmedor.kitaschool.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home grid of a picker account: the children it picks up. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePickerFragmentTest {
    @Rule
    public ServerRule api = new ServerRule();

    private MainActivity home() {
        AppTestSupport.storeLogin("picker@pelangi.test", "picker123");
        MainActivity main = AppTestSupport.start(MainActivity.class, new Intent(AppTestSupport.context(), MainActivity.class));
        idleUntil(() -> shown(grid(main)).contains("Bima Santoso"));
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue
        // before the row click.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the help screen and the permission request that MainActivity opens on start
        }
        return main;
    }

    private static View grid(MainActivity main) {
        return main.findViewById(R.id.frame_content).findViewById(R.id.recyclerView);
    }

    @Test
    public void subscribedChildOpensItsPickup() {
        // Subscribing student 1 before launch makes that child's row open the pickup screen.
        AppTestSupport.subscribe("students", "student_id", 1);
        MainActivity main = home();
        row(grid(main), "Dewi Santoso").findViewById(R.id.lyt_parent).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PickerDetailActivity.class.getName(), next.getComponent().getClassName());
        // The chooseData extra carries source id 1 and a first pickup with status 0.
        ChoosePickupData child = (ChoosePickupData) next.getSerializableExtra("chooseData");
        assertEquals(1, child.getSourceId().intValue());
        assertEquals(0, child.getPickup().get(0).getStatus().intValue());
    }

    @Test
    public void unsubscribedChildShowsTheMessage() {
        MainActivity main = home();
        row(grid(main), "Bima Santoso").findViewById(R.id.lyt_parent).performClick();

        // For the unsubscribed child nothing is started, and the not-subscribed toast is the only
        // result.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.akun_ini_belum_berlangganan), ShadowToast.getTextOfLatestToast());
    }
}
