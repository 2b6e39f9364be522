/*
 * Sets the presenter field of a MessageSettingsActivity from a Provider of
 * MessageSettingsPresenter, as a Dagger MembersInjector. The provider is handed in once, through
 * the constructor or create. Each injectMembers call then asks it for a presenter and assigns it;
 * whether that is a new object depends on the provider.
 */
package com.zalmedor.kitaschool.ui.profile.messagesettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageSettingsActivity_MembersInjector implements MembersInjector<MessageSettingsActivity> {
    private final Provider<MessageSettingsPresenter> mMessageSettingsPresenterProvider;

    public MessageSettingsActivity_MembersInjector(Provider<MessageSettingsPresenter> mMessageSettingsPresenterProvider) {
        assert mMessageSettingsPresenterProvider != null;
        this.mMessageSettingsPresenterProvider = mMessageSettingsPresenterProvider;
    }

    public static MembersInjector<MessageSettingsActivity> create(Provider<MessageSettingsPresenter> mMessageSettingsPresenterProvider) {
        return new MessageSettingsActivity_MembersInjector(mMessageSettingsPresenterProvider);
    }

    @Override
    public void injectMembers(MessageSettingsActivity instance) {
        // A null target is rejected with a NullPointerException before the provider is asked for
        // anything.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.presenter = this.mMessageSettingsPresenterProvider.get();
        }
    }

    /**
     * Unlike injectMembers, this static form has no null check and uses the provider passed in,
     * not a stored one.
     */
    public static void injectMMessageSettingsPresenter(MessageSettingsActivity instance, Provider<MessageSettingsPresenter> mMessageSettingsPresenterProvider) {
        instance.presenter = mMessageSettingsPresenterProvider.get();
    }
}
