/*
 * Two view calls: set up the toolbar, and show the tab for a menu id.
 */
package com.zalmedor.kitaschool.ui.choose.parent;

import com.zalmedor.kitaschool.ui.base.MvpView;

public interface ParentMvpView extends MvpView {
    void initToolbar();

    void selectMenu(int id, boolean initialSelection);
}
