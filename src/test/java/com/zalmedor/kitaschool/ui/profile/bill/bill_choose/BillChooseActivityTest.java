package com.zalmedor.kitaschool.ui.profile.bill.bill_choose;

import static com.zalmedor.kitaschool.AppTestSupport.idleUntil;
import static com.zalmedor.kitaschool.AppTestSupport.row;
import static com.zalmedor.kitaschool.AppTestSupport.shown;
import static com.zalmedor.kitaschool.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.profile.bill.BillActivity;
import com.zalmedor.kitaschool.ui.profile.bill.bill_payment.BillPaymentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing what to pay from the invoices screen: ticked items, a voucher, the tenor, a new invoice. */
@RunWith(RobolectricTestRunner.class)
public class BillChooseActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    /** Opens the spinner's list as a tap does and taps the entry. */
    private static void choose(MaterialSpinner spinner, String entry) {
        long now = SystemClock.uptimeMillis();
        spinner.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View item = row(list, entry);
        int position = list.indexOfChild(item) + list.getFirstVisiblePosition();
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void tickedItemsWithVoucherAndTenorMakeTheInvoice() {
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        BillActivity bills = AppTestSupport.start(BillActivity.class, new Intent(AppTestSupport.context(), BillActivity.class));
        shadowOf(bills).clickMenuItem(R.id.action_add);
        BillChooseActivity choose = Robolectric.buildActivity(BillChooseActivity.class,
                shadowOf(bills).getNextStartedActivityForResult().intent).setup().get();
        View rows = choose.findViewById(R.id.recyclerView);
        idleUntil(() -> shown(rows).contains("Agus Wijaya"));
        for (String name : new String[]{"Dewi Santoso", "Bima Santoso", "Agus Wijaya"}) {
            assertTrue(name, ((CheckBox) row(rows, name).findViewById(R.id.checkbox)).isChecked());
        }

        row(rows, "Dewi Santoso").findViewById(R.id.voucher).performClick();
        MaterialDialog voucher = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) voucher.getCustomView()).setText("PELANGI10");
        voucher.getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(() -> choose.getString(R.string.success_send_voucher).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = AppTestSupport.server.state.one("vouchers", "voucher_code", "PELANGI10");
        assertEquals("1", sent.get("kids").getAsString());
        assertEquals("0", sent.get("picker").getAsString());
        idleUntil(() -> shown(rows).contains("Agus Wijaya"));

        ((CheckBox) row(rows, "Agus Wijaya").findViewById(R.id.checkbox)).performClick();
        choose((MaterialSpinner) choose.findViewById(R.id.spinner_tenor), "3 " + choose.getString(R.string.months_subscription));
        choose.findViewById(R.id.btn_payment).performClick();
        idleUntil(() -> AppTestSupport.server.state.one("invoices", "invoice_id", "INV-2-2") != null);

        JsonObject invoice = AppTestSupport.server.state.one("invoices", "invoice_id", "INV-2-2");
        assertEquals("3", invoice.get("tenor").getAsString());
        assertEquals("150000", invoice.get("total_bill").getAsString());
        assertEquals(0, invoice.getAsJsonObject("note").getAsJsonArray("picker").size());
        Activity payment = AppTestSupport.follow(choose);
        assertEquals(BillPaymentActivity.class, payment.getClass());
        assertTrue(texts(payment.findViewById(R.id.name)).contains("INV-2-2"));
        idleUntil(() -> shown(payment.findViewById(R.id.recyclerView)).contains("Bank Transfer BCA"));
    }
}
