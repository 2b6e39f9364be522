/*
 * Builds MessageSettingsPresenter instances for Dagger. get takes a DataManager from its provider
 * and passes it to the constructor. It then runs the members injector over the new object and
 * returns it. Both collaborators are fixed when the factory is made, through the constructor or
 * create.
 */
package com.zalmedor.kitaschool.ui.profile.messagesettings;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class MessageSettingsPresenter_Factory implements Factory<MessageSettingsPresenter> {
    private final MembersInjector<MessageSettingsPresenter> messageSettingsPresenterMembersInjector;
    private final Provider<DataManager> dataManagerProvider;

    public MessageSettingsPresenter_Factory(MembersInjector<MessageSettingsPresenter> messageSettingsPresenterMembersInjector, Provider<DataManager> dataManagerProvider) {
        // These asserts take effect only when the JVM has assertions enabled; otherwise a null
        // argument is stored and only fails once get uses it.
        assert messageSettingsPresenterMembersInjector != null;
        this.messageSettingsPresenterMembersInjector = messageSettingsPresenterMembersInjector;
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public MessageSettingsPresenter get() {
        // Constructor injection happens first, so the members injector works on a presenter whose
        // DataManager is already set.
        return MembersInjectors.injectMembers(this.messageSettingsPresenterMembersInjector, new MessageSettingsPresenter(this.dataManagerProvider.get()));
    }

    public static Factory<MessageSettingsPresenter> create(MembersInjector<MessageSettingsPresenter> messageSettingsPresenterMembersInjector, Provider<DataManager> dataManagerProvider) {
        return new MessageSettingsPresenter_Factory(messageSettingsPresenterMembersInjector, dataManagerProvider);
    }
}
