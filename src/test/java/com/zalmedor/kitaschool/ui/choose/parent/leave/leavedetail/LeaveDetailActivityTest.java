/*
 * A Robolectric test stores a sick leave with a photo through the server's permit_add call. It
 * then opens the parent home's leave tab, taps the leave's detail button, and follows the launch
 * into LeaveDetailActivity. It checks that the reason is shown. It also checks that, once the
 * photo's progress view is gone, the image view holds a drawable.
 */
package com.zalmedor.kitaschool.ui.choose.parent.leave.leavedetail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.choose.parent.ParentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** A leave request opened from the leave tab of the parent home, with the photo sent with it. */
@RunWith(RobolectricTestRunner.class)
public class LeaveDetailActivityTest {
    // A 1x1 PNG.
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void photoFromTheServerIsShown() throws Exception {
        Intent home = new Intent(AppTestSupport.context(), ParentActivity.class)
                .putExtra(ParentActivity.KEY_DATA, api.signIn(ServerRule.PARENT, "parent123", 1));
        // The leave uses source 1 and source_id 1, the child the parent signs in with, so it
        // appears on that child's leave tab, dated today.
        JsonObject leave = new JsonObject();
        leave.addProperty("source", 1);
        leave.addProperty("source_id", 1);
        leave.addProperty("account_id", 1);
        leave.addProperty("permit_type", "Sick");
        leave.addProperty("date", LocalDate.now().toString());
        leave.addProperty("desc", "Rash, doctor's note attached");
        // The photo goes in as the PNG string constant.
        leave.addProperty("photo", PNG);
        // The leave is added before the home starts, so the tab's first load already includes it.
        api.call("permit_add", leave);
        ParentActivity parent = AppTestSupport.start(ParentActivity.class, home);
        parent.findViewById(R.id.nav_leave).performClick();
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(parent.findViewById(R.id.frame_content)).contains("Rash, doctor's note attached"));
        RecyclerView list = parent.findViewById(R.id.recyclerView);

        // The new leave is expected in the first row.
        list.getChildAt(0).findViewById(R.id.bt_detail).performClick();
        LeaveDetailActivity detail = (LeaveDetailActivity) AppTestSupport.follow(parent);
        assertTrue(AppTestSupport.texts(detail.findViewById(android.R.id.content)).contains("Rash, doctor's note attached"));
        View spinner = detail.findViewById(R.id.leave_photo_progress);
        // The photo loads after the detail opens. Its progress view turning GONE marks that
        // loading has ended.
        AppTestSupport.idleUntil(() -> spinner.getVisibility() == View.GONE);
        assertNotNull(((ImageView) detail.findViewById(R.id.leave_photo)).getDrawable());
    }
}
