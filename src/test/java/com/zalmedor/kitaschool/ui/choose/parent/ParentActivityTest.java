/*
 * A Robolectric test starts from the signed-in home grid, taps the first child there, and follows
 * the launch into ParentActivity. It switches to the news tab, then opens each of three boom-menu
 * entries in turn. For each entry it checks that the launched screen carries the same child in
 * "dataChoose". Last, it starts the fee screen from the first captured launch, opens its first
 * row, and checks the placeholder photo.
 */
package com.zalmedor.kitaschool.ui.choose.parent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.ui.choose.parent.rincian_absensi.RincianAbsensiActivity;
import com.zalmedor.kitaschool.ui.choose.parent.savings.SavingsActivity;
import com.zalmedor.kitaschool.ui.choose.parent.spp.SPPActivity;
import com.zalmedor.kitaschool.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The parent home, opened from the home grid by tapping a child at school. */
@RunWith(RobolectricTestRunner.class)
public class ParentActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    /** The home grid of the signed-in parent, with Dewi tapped. */
    private MainActivity tapDewi() {
        // The parent's login is stored before MainActivity starts so the grid loads that account's
        // children. The wait below expects exactly two.
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        MainActivity main = AppTestSupport.start(MainActivity.class, new Intent(AppTestSupport.context(), MainActivity.class));
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        AppTestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        // Robolectric does not lay views out by itself, so the grid is measured and laid out at
        // 1080x1920. This creates the row views that getChildAt(0) needs.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // The grid first launches the help screen. Taking that intent off the queue leaves the
        // child's launch as the next one for follow().
        shadowOf(main).getNextStartedActivity(); // the help screen
        grid.getChildAt(0).findViewById(R.id.lyt_parent).performClick();
        return main;
    }

    @Test
    public void childFromTheGridOpensTabsAndMenu() throws Exception {
        AppTestSupport.subscribe("students", "student_id", 1);
        MainActivity main = tapDewi();
        ParentActivity home = (ParentActivity) AppTestSupport.follow(main);
        assertEquals("Dewi Santoso", ((ChooseData) home.getIntent().getSerializableExtra(ParentActivity.KEY_DATA)).getName());

        home.findViewById(R.id.nav_news).performClick();
        assertEquals(home.getString(R.string.nav_news), home.getSupportActionBar().getTitle());
        Intent fees = null;
        Class<?>[] menu = {SPPActivity.class, SavingsActivity.class, RincianAbsensiActivity.class};
        for (int i = 0; i < menu.length; i++) {
            // The boom menu opens a dialog each time, so it is reopened for every entry. Its
            // buttons sit in order inside the dialog's content view, and index i matches menu[i].
            home.findViewById(R.id.bmb).performClick();
            ViewGroup buttons = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            buttons.getChildAt(i).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(menu[i].getName(), next.getComponent().getClassName());
            assertEquals("Dewi Santoso", ((ChooseData) next.getSerializableExtra("dataChoose")).getName());
            // Only the first launch, the fee screen, is kept to be started below.
            if (i == 0) fees = next;
        }

        // The fee notice finds the child among the grid's children: Dewi's placeholder photo.
        SPPActivity list = AppTestSupport.start(SPPActivity.class, fees);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Waits until two rows exist as child views, not only as adapter items.
        AppTestSupport.idleUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        ImageView photo = AppTestSupport.follow(list).findViewById(R.id.photo);
        // The photo is checked by the drawable resource it was created from, student_female, not
        // by its pixels.
        assertEquals(R.drawable.student_female, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }
}
