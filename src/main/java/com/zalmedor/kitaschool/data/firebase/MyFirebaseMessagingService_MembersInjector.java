/*
 * Assigns the package-private dataManager field of MyFirebaseMessagingService from a Provider,
 * either through an instance made by create or through the static injectMDataManager.
 */
package com.zalmedor.kitaschool.data.firebase;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyFirebaseMessagingService_MembersInjector implements MembersInjector<MyFirebaseMessagingService> {
  private final Provider<DataManager> mDataManagerProvider;

  public MyFirebaseMessagingService_MembersInjector(Provider<DataManager> mDataManagerProvider) {
    // The assert runs only when assertions are enabled, and otherwise a null provider fails later
    // at get().
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
  }

  public static MembersInjector<MyFirebaseMessagingService> create(Provider<DataManager> mDataManagerProvider) {
      return new MyFirebaseMessagingService_MembersInjector(mDataManagerProvider);
  }

  @Override
  public void injectMembers(MyFirebaseMessagingService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() again on each injection, so whether services share one DataManager depends on
    // the provider.
    instance.dataManager = mDataManagerProvider.get();
  }

  /**
   * Has no null check, unlike injectMembers, so a null instance throws NullPointerException when
   * the field is assigned.
   */
  public static void injectMDataManager(MyFirebaseMessagingService instance, Provider<DataManager> mDataManagerProvider) {
    instance.dataManager = mDataManagerProvider.get();
  }
}
