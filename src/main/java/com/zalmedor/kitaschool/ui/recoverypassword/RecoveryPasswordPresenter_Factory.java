/*
 * Builds a presenter by taking a DataManager from its provider, constructing the presenter with
 * it, and then running the members injector on the new instance before returning it.
 */
package com.zalmedor.kitaschool.ui.recoverypassword;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class RecoveryPasswordPresenter_Factory implements Factory<RecoveryPasswordPresenter> {
  private final MembersInjector<RecoveryPasswordPresenter> recoveryPasswordPresenterMembersInjector;
  private final Provider<DataManager> dataManagerProvider;

  public RecoveryPasswordPresenter_Factory(
      MembersInjector<RecoveryPasswordPresenter> recoveryPasswordPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {  
    assert recoveryPasswordPresenterMembersInjector != null;
    this.recoveryPasswordPresenterMembersInjector = recoveryPasswordPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public RecoveryPasswordPresenter get() {  
    // Each get() builds a new presenter; member injection runs only after the constructor has run.
    return MembersInjectors.injectMembers(
        recoveryPasswordPresenterMembersInjector,
        new RecoveryPasswordPresenter(dataManagerProvider.get()));
  }

  /**
   * Static entry point that wraps the injector and provider in a new factory without building a
   * presenter yet.
   */
  public static Factory<RecoveryPasswordPresenter> create(
      MembersInjector<RecoveryPasswordPresenter> recoveryPasswordPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {  
      return new RecoveryPasswordPresenter_Factory(recoveryPasswordPresenterMembersInjector, dataManagerProvider);
  }
}
