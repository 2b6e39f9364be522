/*
 * View contract for message settings; it adds only toolbar setup to MvpView.
 */
package com.zalmedor.kitaschool.ui.profile.messagesettings;

import com.zalmedor.kitaschool.ui.base.MvpView;

public interface MessageSettingsMvpView extends MvpView {
    void initToolbar();
}
