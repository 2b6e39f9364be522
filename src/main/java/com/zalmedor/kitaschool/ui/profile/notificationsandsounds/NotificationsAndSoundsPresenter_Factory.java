/*
 * Supplies NotificationsAndSoundsPresenter instances to Dagger. Each get call pulls a DataManager
 * from its provider, constructs a new presenter with it, runs the members injector over it and
 * returns it. Two calls therefore give two distinct presenters. Both dependencies are fixed when
 * the factory is made, through the constructor or create.
 */
package com.zalmedor.kitaschool.ui.profile.notificationsandsounds;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class NotificationsAndSoundsPresenter_Factory implements Factory<NotificationsAndSoundsPresenter> {
    private final MembersInjector<NotificationsAndSoundsPresenter> notificationsAndSoundsPresenterMembersInjector;
    private final Provider<DataManager> dataManagerProvider;

    public NotificationsAndSoundsPresenter_Factory(MembersInjector<NotificationsAndSoundsPresenter> notificationsAndSoundsPresenterMembersInjector, Provider<DataManager> dataManagerProvider) {
        // These asserts take effect only when the JVM has assertions enabled; without them a null
        // passes here and fails later inside get.
        assert notificationsAndSoundsPresenterMembersInjector != null;
        this.notificationsAndSoundsPresenterMembersInjector = notificationsAndSoundsPresenterMembersInjector;
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public NotificationsAndSoundsPresenter get() {
        // Member injection runs on the already constructed presenter, after its DataManager has
        // been set by the constructor.
        return MembersInjectors.injectMembers(this.notificationsAndSoundsPresenterMembersInjector, new NotificationsAndSoundsPresenter(this.dataManagerProvider.get()));
    }

    public static Factory<NotificationsAndSoundsPresenter> create(MembersInjector<NotificationsAndSoundsPresenter> notificationsAndSoundsPresenterMembersInjector, Provider<DataManager> dataManagerProvider) {
        return new NotificationsAndSoundsPresenter_Factory(notificationsAndSoundsPresenterMembersInjector, dataManagerProvider);
    }
}
