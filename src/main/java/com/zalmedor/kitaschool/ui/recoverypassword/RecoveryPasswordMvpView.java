/*
 * Callbacks the presenter drives on the recovery screen: input validation, progress display,
 * result reporting, and mapping error codes to text.
 */
package com.zalmedor.kitaschool.ui.recoverypassword;

import com.zalmedor.kitaschool.ui.base.MvpView;

public interface RecoveryPasswordMvpView extends MvpView {

    void showProgressDialog();

    void stopProgressDialog();

    void showRecoveryPasswordSuccessful();

    void showRecoveryPasswordFailed(String message);

    void showError(String message);

    /**
     * Returning false stops the presenter before any request is made.
     */
    boolean validateRecoveryPassword(String code, String email, String password, String repassword);

    String getMessage(String error);
}
