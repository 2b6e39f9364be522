/*
 * Callbacks VerifyEmailPresenter uses to drive the verify screen: token validation, progress,
 * success, failure, errors and mapping error codes to messages.
 */
package com.zalmedor.kitaschool.ui.register.verifyemail;

import com.zalmedor.kitaschool.ui.base.MvpView;

public interface VerifyEmailMvpView extends MvpView {

    void showProgressDialog();

    void stopProgressDialog();

    void showVerifyEmailSuccessful();

    void showVerifyEmailFailed(String errorCode);

    void showError(String errorCode);

    boolean validateVerify(String token);

    String getMessage(String errorCode);
}
