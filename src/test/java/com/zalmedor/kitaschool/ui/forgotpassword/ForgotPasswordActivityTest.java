/*
 * Runs the whole recovery path: from the login screen to the forgot-password screen, then to the
 * recovery screen, then back to a login with the new password. The recovery screen is started for
 * a result, so the test builds it from the captured intent and hands its result code back to the
 * forgot-password screen by hand. Each screen's validation is tried with bad input before the
 * valid input is sent. The code the fake server mailed is read from its state.
 */
package com.zalmedor.kitaschool.ui.forgotpassword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.login.LoginActivity;
import com.zalmedor.kitaschool.ui.recoverypassword.RecoveryPasswordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Forgot password from the login screen: the mailed recovery code and a new password, then a login with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Writes text straight into an EditText of the given activity.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void recoveredPasswordLogsIn() {
        Activity login = AppTestSupport.start(LoginActivity.class, null);
        login.findViewById(R.id.link_forgot_password).performClick();
        Activity forgot = AppTestSupport.follow(login);
        // Sending with an empty email sets the validation_1 error on the email field and sends no
        // request.
        forgot.findViewById(R.id.btn_send).performClick();
        assertEquals(forgot.getString(R.string.validation_1), ((EditText) forgot.findViewById(R.id.input_email)).getError().toString());
        type(forgot, R.id.input_email, ServerRule.PARENT);
        forgot.findViewById(R.id.btn_send).performClick();
        // Returns the intent the forgot-password screen used to start the recovery screen for a
        // result; Robolectric records it but does not launch it.
        Intent next = AppTestSupport.startedForResult(forgot, RecoveryPasswordActivity.class);
        Activity recovery = Robolectric.buildActivity(RecoveryPasswordActivity.class, next).setup().get();

        // A wrong code with matching passwords is refused with validation_10 on the code field.
        type(recovery, R.id.input_code, "123");
        type(recovery, R.id.input_password, "fresh1");
        type(recovery, R.id.input_repassword, "fresh1");
        recovery.findViewById(R.id.btn_save).performClick();
        assertEquals(recovery.getString(R.string.validation_10), ((EditText) recovery.findViewById(R.id.input_code)).getError().toString());
        type(recovery, R.id.input_code, AppTestSupport.server.state.mailed(ServerRule.PARENT));
        recovery.findViewById(R.id.btn_save).performClick();
        // The recovery screen finishes once the server accepts the mailed code and the new
        // password.
        AppTestSupport.idleUntil(recovery::isFinishing);
        // Robolectric does not pass results between activities on its own, so the recovery
        // screen's result code is delivered by hand, which makes the forgot-password screen finish
        // too.
        shadowOf(forgot).receiveResult(next, shadowOf(recovery).getResultCode(), null);
        AppTestSupport.idleUntil(forgot::isFinishing);

        type(login, R.id.input_email, ServerRule.PARENT);
        type(login, R.id.input_password, "fresh1");
        login.findViewById(R.id.btn_login).performClick();
        // Login finishes only after a successful sign-in, so reaching this shows the new password
        // works.
        AppTestSupport.idleUntil(login::isFinishing);
    }
}
