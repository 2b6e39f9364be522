/*
 * Callbacks the edit-profile presenter makes on its screen: validation that gates the request,
 * progress on and off, three outcome reports, and error-code lookup.
 */
package com.zalmedor.kitaschool.ui.profile.editprofile;

import com.zalmedor.kitaschool.ui.base.MvpView;

public interface EditProfileMvpView extends MvpView {

    void showProgressDialog();

    void stopProgressDialog();

    void showEditProfileSuccessful();

    void showEditProfileFailed(String ks_code);

    void showError(String ks_code);

    boolean validateEditProfile(String fullName, String phone);

    String getMessage(String ks_code);
}
