/*
 * Creates ParentDetailPresenter instances for Dagger. Each get call takes a DataManager from its
 * provider, builds a new presenter with it and runs the members injector on the result. create is
 * a static shortcut for the constructor.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ParentDetailPresenter_Factory implements Factory<ParentDetailPresenter> {
    private final MembersInjector<ParentDetailPresenter> parentDetailPresenterMembersInjector;

    private final Provider<DataManager> dataManagerProvider;

    public ParentDetailPresenter_Factory(
            MembersInjector<ParentDetailPresenter> parentDetailPresenterMembersInjector,
            Provider<DataManager> dataManagerProvider) {
        // These null checks take effect only when Java assertions are enabled.
        assert parentDetailPresenterMembersInjector != null;
        this.parentDetailPresenterMembersInjector = parentDetailPresenterMembersInjector;
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public ParentDetailPresenter get() {
        // No instance is cached here, so each call returns a separate presenter.
        return MembersInjectors.injectMembers(
                parentDetailPresenterMembersInjector,
                new ParentDetailPresenter(dataManagerProvider.get()));
    }

    public static Factory<ParentDetailPresenter> create(
            MembersInjector<ParentDetailPresenter> parentDetailPresenterMembersInjector,
            Provider<DataManager> dataManagerProvider) {
        return new ParentDetailPresenter_Factory(
                parentDetailPresenterMembersInjector, dataManagerProvider);
    }
}
