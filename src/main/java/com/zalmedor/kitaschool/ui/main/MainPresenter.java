package com.zalmedor.kitaschool.ui.main;

import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.injection.ConfigPersistent;
import com.zalmedor.kitaschool.ui.base.BasePresenter;

import javax.inject.Inject;

/**
 * Presenter of the main screen. MainActivity only attaches and detaches it.
 */
@ConfigPersistent
public class MainPresenter extends BasePresenter<MainMvpView> {

    private final DataManager mDataManager;

    @Inject
    public MainPresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }
}
