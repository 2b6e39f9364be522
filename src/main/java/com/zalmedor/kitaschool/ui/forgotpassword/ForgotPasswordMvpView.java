/*
 * Screen contract for password recovery: progress display, success and failure reports, input
 * validation, and turning a code string into a message for the user.
 */
package com.zalmedor.kitaschool.ui.forgotpassword;

import com.zalmedor.kitaschool.ui.base.MvpView;

public interface ForgotPasswordMvpView extends MvpView {

    void showProgressDialog();

    void stopProgressDialog();

    /**
     * The server has sent a recovery code to email.
     */
    void showForgotPasswordSuccessful(String email);

    void showForgotPasswordFailed(String ks_code);

    void showError(String ks_code);

    boolean validateForgotPassword(String email);

    String getMessage(String ks_code);
}
