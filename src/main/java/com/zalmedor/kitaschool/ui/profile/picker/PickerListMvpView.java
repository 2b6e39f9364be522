/*
 * View contract for the picker list screen; beyond MvpView, it adds only toolbar setup.
 */
package com.zalmedor.kitaschool.ui.profile.picker;

import com.zalmedor.kitaschool.ui.base.MvpView;

public interface PickerListMvpView extends MvpView {
    void initToolbar();
}
