/*
 * Builds RegisterPresenter instances for Dagger: each get call creates a new presenter from the
 * DataManager provider and then runs member injection on it.
 */
package com.zalmedor.kitaschool.ui.register;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class RegisterPresenter_Factory implements Factory<RegisterPresenter> {
  private final MembersInjector<RegisterPresenter> registerPresenterMembersInjector;

  private final Provider<DataManager> dataManagerProvider;

  public RegisterPresenter_Factory(
      MembersInjector<RegisterPresenter> registerPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    // These asserts fire only when Java assertions are enabled.
    assert registerPresenterMembersInjector != null;
    this.registerPresenterMembersInjector = registerPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public RegisterPresenter get() {
    // Constructor injection happens first; injectMembers then fills any injected fields and
    // returns the same instance.
    return MembersInjectors.injectMembers(
        registerPresenterMembersInjector, new RegisterPresenter(dataManagerProvider.get()));
  }

  public static Factory<RegisterPresenter> create(
      MembersInjector<RegisterPresenter> registerPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    return new RegisterPresenter_Factory(registerPresenterMembersInjector, dataManagerProvider);
  }
}
