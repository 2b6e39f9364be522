/*
 * Callbacks the change-password presenter makes on its screen: a validation hook that decides
 * whether any request is sent, progress on and off, three outcome reports, and the lookup from
 * error code to text.
 */
package com.zalmedor.kitaschool.ui.profile.changepassword;

import com.zalmedor.kitaschool.ui.base.MvpView;

public interface ChangePasswordMvpView extends MvpView {

    void showProgressDialog();

    void stopProgressDialog();

    void showChangePasswordSuccessful();

    void showChangePasswordFailed(String ks_code);

    void showError(String ks_code);

    boolean validateChangePassword(String oldPassword, String password, String repassword);

    String getMessage(String ks_code);
}
