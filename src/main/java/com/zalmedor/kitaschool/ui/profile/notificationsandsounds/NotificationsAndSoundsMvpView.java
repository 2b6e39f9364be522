/*
 * View contract for notifications and sounds; it adds only toolbar setup to MvpView.
 */
package com.zalmedor.kitaschool.ui.profile.notificationsandsounds;

import com.zalmedor.kitaschool.ui.base.MvpView;

public interface NotificationsAndSoundsMvpView extends MvpView {
    void initToolbar();
}
