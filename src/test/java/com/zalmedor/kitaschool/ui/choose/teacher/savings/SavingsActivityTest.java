/*
 * Drives the class savings screen through its pages: class balance, per-student balance, deposits
 * and withdrawals. open() signs a teacher in, starts SavingsActivity and waits until the class
 * page shows one row and the deposit page shows two. Small helpers find a page's list by fragment
 * class, reach the latest dialog, type an amount and confirm it, and read the fake server's stored
 * mutations for one student and type. Each test then goes through search, single and collective
 * entry, the insufficient-balance warning, reloading over a loading footer, and the per-student
 * history with its printable report.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.savings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.choose.teacher.savings.income.MutasiMasukFragment;
import com.zalmedor.kitaschool.ui.choose.teacher.savings.rombelbalance.RombelBalanceAdapter;
import com.zalmedor.kitaschool.ui.choose.teacher.savings.rombelbalance.RombelBalanceFragment;
import com.zalmedor.kitaschool.ui.choose.teacher.savings.student.StudentBalanceDetailActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.savings.student.StudentBalanceFragment;
import com.zalmedor.kitaschool.util.Fin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The class savings, opened from the teacher home's boom menu ("dataChoose"). */
@RunWith(RobolectricTestRunner.class)
public class SavingsActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Set by open(); every helper that reads pages needs open() to have run first.
     */
    private SavingsActivity activity;

    private void open() {
        Intent intent = new Intent(AppTestSupport.context(), SavingsActivity.class)
                .putExtra("dataChoose", api.signIn(ServerRule.TEACHER, "teach123", 2));
        activity = AppTestSupport.start(SavingsActivity.class, intent);
        // Ready means the class page shows its single class row and the deposit page shows both
        // students.
        AppTestSupport.idleUntil(() -> rows(RombelBalanceFragment.class).getChildCount() == 1
                && rows(MutasiMasukFragment.class).getChildCount() == 2);
    }

    /**
     * Looks through the fragments the activity's manager holds for the first instance of the given
     * page class; it throws AssertionError when none is found, and it needs the fragment's view to
     * have been created.
     */
    private RecyclerView rows(Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError("no page " + page);
    }

    /**
     * Casts the most recently shown dialog, so a dialog of another type at that moment ends in a
     * ClassCastException.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Both steps act on whatever dialog is latest, so the amount dialog must be the one on screen
     * when this is called.
     */
    private static void typeAndConfirm(String amount) {
        ((EditText) dialog().getCustomView().findViewById(R.id.edit_total)).setText(amount);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Mutations are filtered by student id and by type compared as strings; in these tests type
     * "1" holds deposits and type "2" holds withdrawals.
     */
    private List<JsonObject> stored(String student, String type) {
        return AppTestSupport.server.state.where("mutations", "student_id", student).stream()
                .filter(m -> m.get("type").getAsString().equals(type)).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void depositForOneStudentFoundBySearch() {
        open();
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // The lowercase-sensitive query in capitals still finds the mixed-case name, so the filter
        // ignores case.
        search.setQuery("RAFI", false);
        RecyclerView list = rows(MutasiMasukFragment.class);
        AppTestSupport.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("Rafi Hakim", AppTestSupport.texts(list.getChildAt(0)).split("\n")[0]);

        list.getChildAt(0).performClick();
        // An empty amount is refused with a toast, and nothing is added to the row.
        typeAndConfirm("");
        assertEquals("Value is not valid", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).performClick();
        typeAndConfirm("5000");
        // Saving opens a confirmation dialog, and only its positive button sends the deposit.
        activity.findViewById(R.id.btn_save).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // This student already had one deposit, so a second stored row means the new one arrived;
        // after saving, the list again shows both students.
        AppTestSupport.idleUntil(() -> stored("2", "1").size() == 2 && list.getChildCount() == 2);

        // Index 1 is the new deposit of 5000; index 0 is the student's earlier one.
        assertEquals(5000, stored("2", "1").get(1).get("nominal").getAsInt());
        // The other student still has exactly one deposit, so a deposit made for a row found by
        // search goes only to that student.
        assertEquals(1, stored("1", "1").size());
        // Amounts are shown with a dot as the thousands separator, so 5000 is shown as "Rp 5.000".
        assertTrue(AppTestSupport.texts(list.getChildAt(1)).contains("Rp 5.000"));
    }

    /**
     * A collective amount of 30000 is cancelled at its total dialog. The single 5000 typed
     * afterwards then makes the save total Rp 5.000, so the cancelled amount was not copied onto
     * any row.
     */
    @Test
    public void collectiveDepositCancelledAtItsTotalLeavesTheRowsAlone() {
        open();
        shadowOf(activity).clickMenuItem(R.id.action_add);
        typeAndConfirm("30000");
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();

        rows(MutasiMasukFragment.class).getChildAt(0).performClick();
        typeAndConfirm("5000");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Total : Rp 5.000", dialog().getContentView().getText().toString());
    }

    @Test
    public void collectiveWithdrawalBeyondABalanceIsReported() {
        open();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppTestSupport.idleFor(50);
        shadowOf(activity).clickMenuItem(R.id.action_add);
        typeAndConfirm("30000");
        // The collective amount applies to each of the two students: 30.000 × 2 = 60.000.
        assertEquals("Total : Rp 60.000", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Waits until the first student has a second withdrawal stored, then idles more so the
        // warning dialog can appear.
        AppTestSupport.idleUntil(() -> stored("1", "2").size() == 2);
        AppTestSupport.idleFor(100);

        // Dewi had 35.000 and gave 30.000; Rafi's 20.000 was too little.
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MaterialDialog
                && ((MaterialDialog) d).getTitleView().getText().toString().equals(activity.getString(R.string.warning))).findFirst().get();
        // The warning lists each student whose balance was too small as a numbered line under the
        // insufficient-balance message.
        assertEquals(activity.getString(R.string.insufficient_savings_balance) + "\n1. Rafi Hakim",
                warning.getContentView().getText().toString());
        assertEquals(30000, stored("1", "2").get(1).get("nominal").getAsInt());
        // No withdrawal was stored for the second student, because 30.000 is more than that
        // student's 20.000.
        assertEquals(0, stored("2", "2").size());
    }

    @Test
    public void classBalancesReloadedWhileTheLoadingFooterShowsAreShownAsRows() {
        open();
        RecyclerView classes = rows(RombelBalanceFragment.class);
        ((RombelBalanceAdapter) classes.getAdapter()).addLoadingFooter();
        AppTestSupport.idleUntil(() -> classes.getChildCount() == 2);

        activity.refreshData();
        // After refreshData the item count falls back to 1, so reloading replaces the footer with
        // the class row.
        AppTestSupport.idleUntil(() -> classes.getAdapter().getItemCount() == 1 && classes.getChildCount() == 1);
        // The texts helper joins the row's texts with newlines and leaves a trailing one.
        assertEquals("TK A\nRp 55.000\n", AppTestSupport.texts(classes.getChildAt(0)));
    }

    @Test
    public void balancesHistoryAndReport() throws Exception {
        open();
        RecyclerView classes = rows(RombelBalanceFragment.class);
        // The class total is the sum of the two students' balances: 35.000 + 20.000 = 55.000.
        assertEquals("TK A\nRp 55.000\n", AppTestSupport.texts(classes.getChildAt(0)));
        RecyclerView students = rows(StudentBalanceFragment.class);
        assertEquals("Dewi Santoso\nRp 35.000\n", AppTestSupport.texts(students.getChildAt(0)));

        // The detail button of the first student row opens that student's history, and follow
        // returns the activity it started.
        students.getChildAt(0).findViewById(R.id.bt_detail).performClick();
        StudentBalanceDetailActivity history = (StudentBalanceDetailActivity) AppTestSupport.follow(activity);
        RecyclerView moves = history.findViewById(R.id.recyclerView);
        AppTestSupport.idleUntil(() -> moves.getChildCount() == 2);
        assertTrue(AppTestSupport.texts(moves.getChildAt(0)).contains("Book fair"));
        // The history holds an incoming 50.000 and an outgoing 15.000, which leaves the 35.000
        // balance shown on the list.
        assertTrue(AppTestSupport.texts(moves.getChildAt(0)).contains("- Rp 15.000"));
        assertTrue(AppTestSupport.texts(moves.getChildAt(1)).contains("+ Rp 50.000"));

        shadowOf(history).clickMenuItem(R.id.action_print);
        WebView report = AppTestSupport.follow(history).findViewById(R.id.webview);
        String url = shadowOf(report).getLastLoadedUrl();
        // The WebView loads a viewer address whose "url=" parameter holds the report file's
        // address; everything after it is taken as the file URL.
        String file = url.substring(url.indexOf("url=") + 4);
        assertTrue(file.startsWith(Fin.ENDPOINT_API + "balance_student_list_detail_download/1/"));
        // Plus signs are percent-encoded before the file is fetched from the fake server.
        try (InputStream in = new URL(file.replace("+", "%2B")).openStream()) {
            // The report text begins with the student's name and a balance of 35000, matching the
            // list.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("Savings of Dewi Santoso, balance 35000"));
        }
    }
}
