/*
 * Contract that CreateAccountPresenter drives: progress display, success with the server's account
 * JSON, failures with error codes, password validation, code-to-message lookup and device id
 * retrieval.
 */
package com.zalmedor.kitaschool.ui.register.createaccount;

import com.zalmedor.kitaschool.ui.base.MvpView;

import org.json.JSONObject;

public interface CreateAccountMvpView extends MvpView {
    void showProgressDialog();

    void stopProgressDialog();

    void showCreateAccountSuccessful(JSONObject data);

    void showCreateAccountFailed(String ks_code);

    void showError(String ks_code);

    boolean validateCreateAccount(String password, String repassword);

    String getMessage(String ks_code);

    void getDeviceImei();
}
