/*
 * Opens the fee list as a parent, taps the first notice and follows the started intent into
 * SPPDetailActivity. Tapping the payment button must end with a success toast, a finishing screen
 * and the fee row on the server marked as submitted.
 */
package com.zalmedor.kitaschool.ui.choose.parent.spp.spp_detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.choose.parent.spp.SPPActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A fee notice opened from the fee list: the parent confirms having paid it. */
@RunWith(RobolectricTestRunner.class)
public class SPPDetailActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void paymentIsConfirmed() throws Exception {
        Intent intent = new Intent(AppTestSupport.context(), SPPActivity.class)
                .putExtra("dataChoose", api.signIn(ServerRule.PARENT, "parent123", 1));
        SPPActivity list = AppTestSupport.start(SPPActivity.class, intent);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // This waits on the RecyclerView's child views rather than the adapter count, because the
        // click below needs a row view to exist.
        AppTestSupport.idleUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        // follow turns the intent started by the row click into the running activity, which is
        // cast to SPPDetailActivity.
        SPPDetailActivity detail = (SPPDetailActivity) AppTestSupport.follow(list);

        detail.findViewById(R.id.btn_payment).performClick();
        // The screen finishing is the signal that the confirm request has returned; the toast and
        // server row are checked only after it.
        AppTestSupport.idleUntil(detail::isFinishing);
        assertEquals(detail.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        JsonObject fee = AppTestSupport.server.state.one("fees", "payment_id", "1");
        // After confirmation the fee row with payment_id "1" has submitted_by set to 2.
        assertEquals(2, fee.get("submitted_by").getAsInt());
    }
}
