/*
 * View contract that RegisterPresenter drives: progress display, outcome callbacks carrying server
 * or client error codes, email validation and code-to-message lookup.
 */
package com.zalmedor.kitaschool.ui.register;

import com.zalmedor.kitaschool.ui.base.MvpView;

public interface RegisterMvpView extends MvpView {
    void showProgressDialog();

    void stopProgressDialog();

    void showRegisterSuccessful();

    void showRegisterFailed(String ks_code);

    void showError(String ks_code);

    boolean validateRegister(String email);

    String getMessage(String ks_code);
}
