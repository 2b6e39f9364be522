/*
 * Robolectric tests cover the leave request form, run against ServerRule's fake server. One test
 * reaches the form through the parent home's leave tab and sends a leave with a reason. It then
 * checks that the tab lists the leave and that the server stores it first, with the form's shown
 * date. The other two tests open the form directly. They check that an empty reason sends nothing,
 * and that a refused request leaves the form open with a toast.
 */
package com.zalmedor.kitaschool.ui.choose.parent.leave.leaveadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.ui.choose.parent.ParentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A parent's leave request, from the leave tab of the parent home. */
@RunWith(RobolectricTestRunner.class)
public class LeaveAddActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Builds and sets up the form directly, without the parent home, with the child in the "data"
     * extra.
     */
    private LeaveAddActivity open(ChooseData child) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveAddActivity.class).putExtra("data", child);
        return Robolectric.buildActivity(LeaveAddActivity.class, intent).setup().get();
    }

    /**
     * Asks the fake server's permit_list call for the leaves of source 1 and source_id 1, and
     * returns the data array. The first test expects the newest leave at index 0.
     */
    private JsonArray leaves() {
        JsonObject q = new JsonObject();
        q.addProperty("source", 1);
        q.addProperty("source_id", 1);
        return api.call("permit_list", q).getAsJsonArray("data");
    }

    @Test
    public void requestFromTheLeaveTabIsListedThere() throws Exception {
        Intent home = new Intent(AppTestSupport.context(), ParentActivity.class)
                .putExtra(ParentActivity.KEY_DATA, api.signIn(ServerRule.PARENT, "parent123", 1));
        ParentActivity parent = AppTestSupport.start(ParentActivity.class, home);
        parent.findViewById(R.id.nav_leave).performClick();
        // The seeded leave with reason Fever shows the tab has loaded before the add menu is used.
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(parent.findViewById(R.id.frame_content)).contains("Fever"));

        shadowOf(parent).clickMenuItem(R.id.action_add);
        // The form is started for a result, so its intent is captured and the form is built by
        // hand.
        ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
        LeaveAddActivity activity = Robolectric.buildActivity(LeaveAddActivity.class, request.intent).setup().get();
        // permit_leave picks the leave type, which is later expected stored as the leave string.
        activity.findViewById(R.id.permit_leave).performClick();
        ((EditText) activity.findViewById(R.id.desc)).setText("Family wedding");
        activity.findViewById(R.id.btn_save).performClick();
        AppTestSupport.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Returning the form's result code and intent to the home makes the tab reload and list
        // the new reason.
        shadowOf(parent).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(parent.findViewById(R.id.frame_content)).contains("Family wedding"));
        JsonObject newest = leaves().get(0).getAsJsonObject();
        assertEquals(activity.getString(R.string.leave), newest.get("permit_type").getAsString());
        assertEquals(((TextView) activity.findViewById(R.id.date)).getText().toString(), newest.get("date").getAsString());
    }

    @Test
    public void withoutReasonNothingIsSent() throws Exception {
        LeaveAddActivity activity = open(api.signIn(ServerRule.PARENT, "parent123", 1));
        activity.findViewById(R.id.btn_save).performClick();
        // With no reason there is nothing to wait for, so the test idles a fixed 500 ms before
        // checking.
        AppTestSupport.idleFor(500);

        assertFalse(activity.isFinishing());
        // One leave means only the seeded leave exists.
        assertEquals(1, leaves().size());
    }

    @Test
    public void refusalIsShownAndTheFormStays() throws Exception {
        ChooseData notMine = api.signIn(ServerRule.PARENT, "parent123", 1);
        // With source_id changed to 2, the server answers with a refusal, shown as the ks_ser_5
        // toast, and the form stays open.
        notMine.setSourceId(2);
        LeaveAddActivity activity = open(notMine);
        ((EditText) activity.findViewById(R.id.desc)).setText("Fever");
        activity.findViewById(R.id.btn_save).performClick();

        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.ks_ser_5), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
