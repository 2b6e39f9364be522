/*
 * Builds CreateAccountPresenter instances for dependency injection. get() constructs a presenter
 * around the DataManager taken from the provider, then runs the members injector on it before
 * returning it. Each get() call makes a new presenter. create() is a static shortcut for the
 * constructor.
 */
package com.zalmedor.kitaschool.ui.register.createaccount;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreateAccountPresenter_Factory implements Factory<CreateAccountPresenter> {
  private final MembersInjector<CreateAccountPresenter> createAccountPresenterMembersInjector;

  private final Provider<DataManager> dataManagerProvider;

  public CreateAccountPresenter_Factory(
      MembersInjector<CreateAccountPresenter> createAccountPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null argument is stored
    // and surfaces only when get() uses it.
    assert createAccountPresenterMembersInjector != null;
    this.createAccountPresenterMembersInjector = createAccountPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public CreateAccountPresenter get() {
    return MembersInjectors.injectMembers(
        createAccountPresenterMembersInjector,
        new CreateAccountPresenter(dataManagerProvider.get()));
  }

  public static Factory<CreateAccountPresenter> create(
      MembersInjector<CreateAccountPresenter> createAccountPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    return new CreateAccountPresenter_Factory(createAccountPresenterMembersInjector, dataManagerProvider);
  }
}
