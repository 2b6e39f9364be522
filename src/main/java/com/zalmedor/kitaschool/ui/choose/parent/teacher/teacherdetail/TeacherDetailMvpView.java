/*
 * Declares what the teacher detail view must provide: showing and stopping a progress bar and a
 * progress dialog, reporting errors and save results, setting up its toolbar, and returning a
 * message for a tag.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail;

import com.zalmedor.kitaschool.ui.base.MvpView;

import org.json.JSONObject;

public interface TeacherDetailMvpView extends MvpView {

    void showProgressBar();

    void stopProgressBar();

    void showProgressDialog();

    void stopProgressDialog();

    void showError(String string);

    void showSaveFailed(String name);

    void showSaveSuccessful(JSONObject object);

    void initToolbar();

    String getMessage(String tag);
}
