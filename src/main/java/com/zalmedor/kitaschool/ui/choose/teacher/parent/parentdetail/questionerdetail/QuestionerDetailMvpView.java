/*
 * View operations that QuestionerDetailActivity implements: loading indicators, error toasts by
 * code, a save result, and toolbar setup.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.questionerdetail;

import com.zalmedor.kitaschool.ui.base.MvpView;

import org.json.JSONObject;

public interface QuestionerDetailMvpView extends MvpView {

    void showProgressDialog();

    void stopProgressDialog();

    void showProgressBar();

    void stopProgressBar();

    void showError(String error_code);

    void showSaveSuccessful(JSONObject jsonObject);

    void initToolbar();

}
