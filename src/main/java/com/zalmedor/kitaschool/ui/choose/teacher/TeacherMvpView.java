/*
 * View contract the teacher activity fulfils: toolbar setup and tab selection by menu id.
 */
package com.zalmedor.kitaschool.ui.choose.teacher;

import com.zalmedor.kitaschool.ui.base.MvpView;

public interface TeacherMvpView extends MvpView {
    void initToolbar();

    void selectMenu(int id, boolean isRestoring);
}
