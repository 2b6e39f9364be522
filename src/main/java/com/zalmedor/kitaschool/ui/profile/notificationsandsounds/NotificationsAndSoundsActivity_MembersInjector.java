/*
 * Sets the presenter field of a NotificationsAndSoundsActivity from a Provider of
 * NotificationsAndSoundsPresenter, implementing Dagger's MembersInjector. The provider is stored
 * once, through the constructor or create. Each injectMembers call fetches a presenter from it and
 * assigns it; whether that is a new object depends on the provider's scope.
 */
package com.zalmedor.kitaschool.ui.profile.notificationsandsounds;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationsAndSoundsActivity_MembersInjector implements MembersInjector<NotificationsAndSoundsActivity> {
    private final Provider<NotificationsAndSoundsPresenter> mNotificationsAndSoundsPresenterProvider;

    public NotificationsAndSoundsActivity_MembersInjector(Provider<NotificationsAndSoundsPresenter> mNotificationsAndSoundsPresenterProvider) {
        assert mNotificationsAndSoundsPresenterProvider != null;
        this.mNotificationsAndSoundsPresenterProvider = mNotificationsAndSoundsPresenterProvider;
    }

    public static MembersInjector<NotificationsAndSoundsActivity> create(Provider<NotificationsAndSoundsPresenter> mNotificationsAndSoundsPresenterProvider) {
        return new NotificationsAndSoundsActivity_MembersInjector(mNotificationsAndSoundsPresenterProvider);
    }

    @Override
    public void injectMembers(NotificationsAndSoundsActivity instance) {
        // A null target is refused with a NullPointerException before the provider is asked for
        // anything.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.presenter = this.mNotificationsAndSoundsPresenterProvider.get();
        }
    }

    /**
     * Static variant with no null check; it calls the provider it is given rather than the stored
     * one.
     */
    public static void injectMNotificationsAndSoundsPresenter(NotificationsAndSoundsActivity instance, Provider<NotificationsAndSoundsPresenter> mNotificationsAndSoundsPresenterProvider) {
        instance.presenter = mNotificationsAndSoundsPresenterProvider.get();
    }
}
