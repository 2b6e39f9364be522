/*
 * Opens the announcement with the poll through TeacherDetailActivityTest.openFromTab and taps the
 * poll link on its card to reach TeacherDetailPollingActivity. It ticks two options and saves
 * twice: first without a reason, which must be refused with a toast, then with a reason. The
 * stored answer must hold the chosen indices joined by a comma and the reason text, and the screen
 * must finish with a success toast.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.teacherdetailpolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.TeacherDetailActivity;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.TeacherDetailActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The poll of an announcement, answered from the poll card of its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class TeacherDetailPollingActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void answerWithItsReasonIsStored() throws Exception {
        // The detail screen is reached the same way the detail tests reach it, through the parent
        // home's teachers tab.
        TeacherDetailActivity detail = TeacherDetailActivityTest.openFromTab(api, "Class trip day");
        ViewGroup cards = detail.findViewById(R.id.item_picker);
        // The poll card is filled from the server, so its question text must appear before the
        // cards are searched.
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(cards).contains("Which day suits you"));
        // Only the card whose poll link is visible is clicked; the other cards hold a txt_plng
        // view that is not shown.
        for (int i = 0; i < cards.getChildCount(); i++) {
            View poll = cards.getChildAt(i).findViewById(R.id.txt_plng);
            if (poll.isShown()) poll.performClick();
        }
        TeacherDetailPollingActivity poll = (TeacherDetailPollingActivity) AppTestSupport.follow(detail);
        // Rows 0 and 2 are ticked, which become the stored index string "0,2".
        RecyclerView options = poll.findViewById(R.id.listPolling);
        ((CheckBox) options.getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
        ((CheckBox) options.getChildAt(2).findViewById(R.id.checkbox)).setChecked(true);

        // Monday asks for a reason.
        shadowOf(poll).clickMenuItem(R.id.action_add_polling);
        // The first save without notes must be refused with the validation_7 toast.
        assertEquals(poll.getString(R.string.validation_7), ShadowToast.getTextOfLatestToast());

        ((EditText) poll.findViewById(R.id.input_notes)).setText("Grandma drives on Monday");
        shadowOf(poll).clickMenuItem(R.id.action_add_polling);
        // Finishing marks that the save request has completed, so the server state can be read
        // after it.
        AppTestSupport.idleUntil(poll::isFinishing);
        // Among the answers to announcement 2, the one with source_id 1 is taken. get() throws if
        // no such answer was stored.
        JsonObject answer = AppTestSupport.server.state.where("answers", "staff_news_id", "2").stream()
                .filter(a -> a.get("source_id").getAsInt() == 1).findFirst().get();
        // The ticked option positions are stored as one comma-joined string in tick order.
        assertEquals("0,2", answer.get("index").getAsString());
        assertEquals("Grandma drives on Monday", answer.get("reason").getAsString());
        assertTrue(poll.getString(R.string.successfully_save_data).equals(ShadowToast.getTextOfLatestToast()));
    }
}
