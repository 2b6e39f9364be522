/*
 * Walks one user through registration under Robolectric by clicking buttons and building each next
 * activity from the Intent its predecessor started. Each form first gets bad input to check its
 * field error, then valid input to move on. Mailed tokens and the stored account are read from
 * AppTestSupport.server.state, and late replies are awaited with idleUntil.
 */
package com.zalmedor.kitaschool.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.ui.login.LoginActivity;
import com.zalmedor.kitaschool.ui.main.MainActivity;
import com.zalmedor.kitaschool.ui.register.createaccount.CreateAccountActivity;
import com.zalmedor.kitaschool.ui.register.verifyemail.VerifyEmailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registration from the login screen: email, the mailed token (resent once), a password, then logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Typed as the address and reused as the key for mailed tokens and the stored account, so all
     * three uses must match.
     */
    private static final String EMAIL = "ani@pelangi.test";

    @Test
    public void registerVerifyAndCreateTheAccount() {
        // Granted before the first screen starts, so the screens find it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity login = AppTestSupport.start(LoginActivity.class, null);
        login.findViewById(R.id.link_register).performClick();
        Activity register = AppTestSupport.follow(login);
        EditText email = register.findViewById(R.id.input_email);
        email.setText("ani@");
        register.findViewById(R.id.btn_register).performClick();
        // An address with nothing after the at sign is refused with validation_1 on the field
        // itself.
        assertEquals(register.getString(R.string.validation_1), email.getError().toString());
        email.setText(EMAIL);
        register.findViewById(R.id.btn_register).performClick();
        // Kept so the verify result can later be delivered back against this same request.
        Intent next = AppTestSupport.startedForResult(register, VerifyEmailActivity.class);
        Activity verify = Robolectric.buildActivity(VerifyEmailActivity.class, next).setup().get();

        String first = AppTestSupport.server.state.mailed(EMAIL);
        verify.findViewById(R.id.link_resend).performClick();
        // The resend is answered asynchronously, so the test waits for the success toast before
        // reading the mailbox again.
        AppTestSupport.idleUntil(() -> verify.getString(R.string.verify_resend_success).equals(ShadowToast.getTextOfLatestToast()));
        String token = AppTestSupport.server.state.mailed(EMAIL);
        // Each resend mails a new token, and only this second one is entered below.
        assertNotEquals(first, token);

        EditText input = verify.findViewById(R.id.input_token);
        input.setText("123");
        verify.findViewById(R.id.btn_verify).performClick();
        // A three-character token is refused with validation_3.
        assertEquals(verify.getString(R.string.validation_3), input.getError().toString());
        input.setText(token);
        verify.findViewById(R.id.btn_verify).performClick();
        AppTestSupport.idleUntil(verify::isFinishing);
        // Separately built activities do not pass results to each other, so the verify result code
        // is handed to the register screen by hand, which then starts account creation.
        shadowOf(register).receiveResult(next, shadowOf(verify).getResultCode(), null);
        Activity create = Robolectric.buildActivity(CreateAccountActivity.class, shadowOf(register).peekNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.input_password)).setText("ani123");
        EditText repeat = create.findViewById(R.id.input_repassword);
        repeat.setText("ani124");
        create.findViewById(R.id.btn_save).performClick();
        // Differing passwords mark the repeat field with validation_6.
        assertEquals(create.getString(R.string.validation_6), repeat.getError().toString());
        repeat.setText("ani123");
        create.findViewById(R.id.btn_save).performClick();
        AppTestSupport.idleUntil(create::isFinishing);

        // The server stores the password exactly as typed.
        assertEquals("ani123", AppTestSupport.server.state.one("accounts", "email", EMAIL).get("password").getAsString());
        assertTrue(new PreferencesHelper(create).isLoggedIn());
        // Finishing account creation reaches the main screen two started activities later.
        assertTrue(AppTestSupport.follow(AppTestSupport.follow(create)) instanceof MainActivity);
    }
}
