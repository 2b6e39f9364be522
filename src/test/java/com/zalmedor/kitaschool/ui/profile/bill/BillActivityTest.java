/*
 * Drives one unpaid invoice from the invoice list through its detail, the payment method list and
 * the confirmation form, and then checks the server's invoice record. Each screen is reached with
 * AppTestSupport.follow from the one before it, so the steps must run in this order. The form is
 * first sent without a proof photo to check that the invoice stays unpaid, and is then sent again
 * with a photo.
 */
package com.zalmedor.kitaschool.ui.profile.bill;

import static com.zalmedor.kitaschool.AppTestSupport.idleUntil;
import static com.zalmedor.kitaschool.AppTestSupport.row;
import static com.zalmedor.kitaschool.AppTestSupport.shown;
import static com.zalmedor.kitaschool.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The invoices of the profile tab: an unpaid one confirmed as paid by bank transfer. */
@RunWith(RobolectricTestRunner.class)
public class BillActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Depth-first search of the view tree for a Button whose text equals the given text. It
     * returns the first match in child order, or null when none matches, so two buttons with the
     * same text would be told apart only by their order.
     */
    private static Button button(View root, String text) {
        // contentEquals compares the characters, so a label held as a styled or other CharSequence
        // still matches.
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void unpaidInvoiceIsConfirmedWithPayerAccountAndProof() throws Exception {
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        BillActivity bills = AppTestSupport.start(BillActivity.class, new Intent(AppTestSupport.context(), BillActivity.class));
        // The list loads asynchronously, so its shown text is polled until the invoice's row is
        // present before that row is tapped.
        idleUntil(() -> shown(bills.findViewById(R.id.recyclerView)).contains("INV-1-2"));
        row(bills.findViewById(R.id.recyclerView), "INV-1-2").findViewById(R.id.lyt_parent).performClick();

        Activity detail = AppTestSupport.follow(bills);
        // The detail fills in after loading, so the status is awaited first; the total is then
        // expected as 180.000, with a dot grouping the thousands.
        idleUntil(() -> texts(detail.findViewById(R.id.status)).contains(detail.getString(R.string.unpaid)));
        assertTrue(texts(detail.findViewById(R.id.total_pay)).contains("180.000"));
        detail.findViewById(R.id.btn_confirm_payment).performClick();

        Activity payment = AppTestSupport.follow(detail);
        View banks = payment.findViewById(R.id.recyclerView);
        idleUntil(() -> shown(banks).contains("Bank Transfer Mandiri"));
        // The payment method screen repeats the same amount in its warning text.
        assertTrue(texts(payment.findViewById(R.id.txt_warning)).contains("180.000"));
        row(banks, "Bank Transfer Mandiri").findViewById(R.id.btn_choose).performClick();

        Activity confirm = AppTestSupport.follow(payment);
        ((EditText) confirm.findViewById(R.id.input_full_name)).setText("Budi Santoso");
        ((EditText) confirm.findViewById(R.id.input_no_bank_acc)).setText("5550001112");
        confirm.findViewById(R.id.btn_pick_photo).performClick();
        AppTestSupport.pickPhoto(confirm);
        // The photo is picked and then deleted, so the first send goes out with no proof.
        confirm.findViewById(R.id.btn_delete_photo).performClick();
        Button send = button(confirm.getWindow().getDecorView(), confirm.getString(R.string.confirm_payment));
        send.performClick();
        // The refusal is a toast shown at once, without any idling.
        assertEquals(confirm.getString(R.string.please_inser_transaction_proof), ShadowToast.getTextOfLatestToast());
        AppTestSupport.idleFor(200);
        // This invoice object is read again after the second send, so the later checks see the new
        // values only if the server updates this record in place.
        JsonObject invoice = AppTestSupport.server.state.one("invoices", "invoice_id", "INV-1-2");
        // After a short idle the invoice is still at payment_status 0, so the refused send changed
        // nothing on the server.
        assertEquals("0", invoice.get("payment_status").getAsString());

        confirm.findViewById(R.id.btn_pick_photo).performClick();
        // Picking a photo again lets the same form and button send the confirmation.
        AppTestSupport.pickPhoto(confirm);
        send.performClick();
        // The form finishing is taken as the sign that the confirmation came back.
        idleUntil(confirm::isFinishing);
        assertEquals("1", invoice.get("payment_status").getAsString());
        assertEquals("Budi Santoso", invoice.get("no_rek_customer_name").getAsString());
        assertEquals("5550001112", invoice.get("no_rek_customer").getAsString());
        // The payment account number is not typed on any screen here; it is expected from the
        // chosen transfer entry.
        assertEquals("9876543210", invoice.get("no_rek_payment").getAsString());
        assertFalse(invoice.get("proof_photo").getAsString().isEmpty());
    }
}
