/*
 * Checks the home grid a parent or teacher sees. home stores a login, starts MainActivity, waits
 * until a given name is listed and drains the activities started on launch, so tap reads only the
 * activity that a row click starts. The tests cover which screen each kind of row opens, the toast
 * for an unsubscribed child, refreshing after a server change, and the add-child dialog's
 * validation and stored fields.
 */
package com.zalmedor.kitaschool.ui.choose;

import static com.zalmedor.kitaschool.AppTestSupport.idleUntil;
import static com.zalmedor.kitaschool.AppTestSupport.row;
import static com.zalmedor.kitaschool.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.ui.choose.child.ChildActivity;
import com.zalmedor.kitaschool.ui.choose.parent.ParentActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.TeacherActivity;
import com.zalmedor.kitaschool.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home grid of a parent or teacher account (MainActivity's first tab). */
@RunWith(RobolectricTestRunner.class)
public class ChooseFragmentTest {
    @Rule
    public ServerRule api = new ServerRule();

    private MainActivity home(String email, String password, String shown) {
        AppTestSupport.storeLogin(email, password);
        MainActivity main = AppTestSupport.start(MainActivity.class, new Intent(AppTestSupport.context(), MainActivity.class));
        idleUntil(() -> shown(grid(main)).contains(shown));
        // getNextStartedActivity removes each intent it returns, so this empty loop pops intents
        // until the queue is empty.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the help screen and the permission request that MainActivity opens on start
        }
        return main;
    }

    private static View grid(MainActivity main) {
        return main.findViewById(R.id.frame_content).findViewById(R.id.recyclerView);
    }

    private static Intent tap(MainActivity main, String name) {
        row(grid(main), name).findViewById(R.id.lyt_parent).performClick();
        // Returns null when the click starts nothing, which the unsubscribed case expects.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void subscribedChildrenOpenTheirScreensAndRefreshShowsChanges() {
        // Both the student and the child are subscribed on the server, so each row opens its own
        // screen instead of showing the toast.
        AppTestSupport.subscribe("students", "student_id", 1);
        AppTestSupport.subscribe("children", "child_id", 11);
        MainActivity main = home(ServerRule.PARENT, "parent123", "Bima Santoso");

        assertEquals(ParentActivity.class.getName(), tap(main, "Dewi Santoso").getComponent().getClassName());
        Intent child = tap(main, "Bima Santoso");
        assertEquals(ChildActivity.class.getName(), child.getComponent().getClassName());
        // The child screen receives the row's ChooseData, whose source id is the child id 11.
        assertEquals(11, ((ChooseData) child.getSerializableExtra("data")).getSourceId().intValue());

        // Renaming the child on the server shows in the grid only after the refresh menu item
        // reloads it.
        AppTestSupport.server.state.one("children", "child_id", 11).addProperty("full_name", "Bima S.");
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        idleUntil(() -> shown(grid(main)).contains("Bima S."));
    }

    @Test
    public void unsubscribedChildShowsTheMessageAndStays() {
        MainActivity main = home(ServerRule.PARENT, "parent123", "Dewi Santoso");
        // An unsubscribed row starts no activity and shows the not-subscribed toast instead.
        assertEquals(null, tap(main, "Dewi Santoso"));
        assertEquals(main.getString(R.string.akun_ini_belum_berlangganan), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherClassOpensTheTeacherScreen() {
        MainActivity main = home(ServerRule.TEACHER, "teach123", "Siti Rahma");
        assertEquals(TeacherActivity.class.getName(), tap(main, "Siti Rahma").getComponent().getClassName());
    }

    @Test
    public void addedChildAppearsInTheGrid() throws Exception {
        MainActivity main = home(ServerRule.PARENT, "parent123", "Dewi Santoso");
        shadowOf(main).clickMenuItem(R.id.action_add);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View form = dialog.getCustomView();
        ((EditText) form.findViewById(R.id.input_full_name)).setText("Sari Santoso");
        // Submitting with only the full name fails validation, and the nick name field carries the
        // validation_9 error.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(main.getString(R.string.validation_9), ((EditText) form.findViewById(R.id.input_nick_name)).getError());

        ((EditText) form.findViewById(R.id.input_nick_name)).setText("Sari");
        // Choosing the female row and a photo before submitting leads the server to store gender 2
        // and a non-empty photo.
        form.findViewById(R.id.lyt_gender_female).performClick();
        form.findViewById(R.id.btn_pick_photo_personal).performClick();
        AppTestSupport.pickPhoto(main);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        idleUntil(() -> shown(grid(main)).contains("Sari Santoso"));
        JsonObject added = AppTestSupport.server.state.one("children", "full_name", "Sari Santoso");
        assertEquals("Sari", added.get("nick_name").getAsString());
        assertEquals(2, added.get("gender").getAsInt());
        assertEquals(false, added.get("photo").getAsString().isEmpty());

        // The next dialog opens on the boy row and stores that, whatever the last one chose.
        shadowOf(main).clickMenuItem(R.id.action_add);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        form = dialog.getCustomView();
        ((EditText) form.findViewById(R.id.input_full_name)).setText("Raka Santoso");
        ((EditText) form.findViewById(R.id.input_nick_name)).setText("Raka");
        form.findViewById(R.id.btn_pick_photo_personal).performClick();
        AppTestSupport.pickPhoto(main);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(() -> shown(grid(main)).contains("Raka Santoso"));
        // Gender 1 is the value stored from the boy row that the new dialog opens on.
        assertEquals(1, AppTestSupport.server.state.one("children", "full_name", "Raka Santoso").get("gender").getAsInt());
    }
}
