/*
 * Supplies VerifyEmailPresenter instances for dependency injection. get() builds a new presenter
 * around the DataManager from its provider and passes it through the members injector before
 * returning it. create() is a static wrapper around the constructor.
 */
package com.zalmedor.kitaschool.ui.register.verifyemail;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class VerifyEmailPresenter_Factory implements Factory<VerifyEmailPresenter> {
  private final MembersInjector<VerifyEmailPresenter> verifyEmailPresenterMembersInjector;

  private final Provider<DataManager> dataManagerProvider;

  public VerifyEmailPresenter_Factory(
      MembersInjector<VerifyEmailPresenter> verifyEmailPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    // These asserts run only with Java assertions enabled; without them a null argument is stored
    // and fails only when get() uses it.
    assert verifyEmailPresenterMembersInjector != null;
    this.verifyEmailPresenterMembersInjector = verifyEmailPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public VerifyEmailPresenter get() {
    // A new presenter is built on every call, so each injected screen receives its own instance
    // unless a scope caches the result.
    return MembersInjectors.injectMembers(
        verifyEmailPresenterMembersInjector,
        new VerifyEmailPresenter(dataManagerProvider.get()));
  }

  public static Factory<VerifyEmailPresenter> create(
      MembersInjector<VerifyEmailPresenter> verifyEmailPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    return new VerifyEmailPresenter_Factory(verifyEmailPresenterMembersInjector, dataManagerProvider);
  }
}
