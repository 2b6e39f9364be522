package com.zalmedor.kitaschool.ui.login;

import com.zalmedor.kitaschool.ui.base.MvpView;

import org.json.JSONObject;

public interface LoginMvpView extends MvpView {

    void showProgressDialog();

    void stopProgressDialog();

    /**
     * data is the whole login reply; it must contain "email" and "apk_login_id".
     */
    void showLoginSuccessful(JSONObject data);

    void showLoginFailed(String ks_code);

    void showError(String ks_code);

    boolean validateLogin(String email, String password);

    String getMessage(String ks_code);
}
