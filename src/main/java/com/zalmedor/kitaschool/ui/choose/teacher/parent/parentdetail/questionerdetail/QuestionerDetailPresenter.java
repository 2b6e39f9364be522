package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.questionerdetail;

import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.ui.base.BasePresenter;

import javax.inject.Inject;

/**
 * Presenter of the questioner detail screen; the screen loads its questions and answers itself.
 */
public class QuestionerDetailPresenter extends BasePresenter<QuestionerDetailMvpView> {

    private final DataManager mDataManager;

    @Inject
    public QuestionerDetailPresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }
}
