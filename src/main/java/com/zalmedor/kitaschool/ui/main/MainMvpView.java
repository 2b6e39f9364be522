/*
 * Contract of the main view: displaying ribots or errors, double-press exit, tab selection and
 * socket ping.
 */
package com.zalmedor.kitaschool.ui.main;

import com.zalmedor.kitaschool.data.model.Ribot;
import com.zalmedor.kitaschool.ui.base.MvpView;

import java.util.List;

public interface MainMvpView extends MvpView {

    void showError();

    void showRibots(List<Ribot> ribots);

    void showRibotsEmpty();

    void doExitApp();

    void selectMenu(int menuId, boolean login);

    void pingSocket();

}
