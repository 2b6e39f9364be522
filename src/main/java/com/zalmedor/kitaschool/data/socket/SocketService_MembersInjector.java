/*
 * Fills the dataManager field of a SocketService from a DataManager provider, asking the provider
 * for a value on each injection.
 */
package com.zalmedor.kitaschool.data.socket;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SocketService_MembersInjector implements MembersInjector<SocketService> {
    private final Provider<DataManager> mDataManagerProvider;

    public SocketService_MembersInjector(Provider<DataManager> mDataManagerProvider) {
        // The assert checks only when assertions are enabled; otherwise a null provider fails
        // later, on the first injection.
        assert mDataManagerProvider != null;
        this.mDataManagerProvider = mDataManagerProvider;
    }

    public static MembersInjector<SocketService> create(
            Provider<DataManager> mDataManagerProvider) {
        return new SocketService_MembersInjector(mDataManagerProvider);
    }

    @Override
    public void injectMembers(SocketService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.dataManager = mDataManagerProvider.get();
    }

    /**
     * Static form for callers holding their own provider; unlike injectMembers it does no null
     * check on the instance.
     */
    public static void injectMDataManager(
            SocketService instance, Provider<DataManager> mDataManagerProvider) {
        instance.dataManager = mDataManagerProvider.get();
    }
}
