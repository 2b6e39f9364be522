/*
 * Contract the list presenter uses to reach its screen, adding only initToolbar to MvpView.
 */
package com.zalmedor.kitaschool.ui.profile.contactus;

import com.zalmedor.kitaschool.ui.base.MvpView;

public interface ContactUsListMvpView extends MvpView {
    void initToolbar();
}
