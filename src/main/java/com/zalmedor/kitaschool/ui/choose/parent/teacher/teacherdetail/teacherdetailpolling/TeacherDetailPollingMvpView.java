/*
 * Declares what the polling screen must provide: progress dialog control, toolbar setup, save
 * result and error display, error message lookup and pre-save validation.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.teacherdetailpolling;

import com.zalmedor.kitaschool.ui.base.MvpView;

public interface TeacherDetailPollingMvpView extends MvpView {

    void showProgressDialog();

    void stopProgressDialog();

    void initToolbar();

    void showSaveSuccessful(Boolean result);

    void showError(String errorCode);

    String getMessage(String errorCode);

    boolean validateSave();
}
