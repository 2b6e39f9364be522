/*
 * Dagger factory that builds ForgotPasswordPresenter: get() constructs it with a DataManager from
 * the provider and then hands it to the members injector, which returns the same instance. The
 * constructor's asserts only check for null when Java assertions are enabled, and create() just
 * wraps the constructor.
 */
package com.zalmedor.kitaschool.ui.forgotpassword;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Every get() builds a new presenter from a fresh DataManager provider value.
 */
public final class ForgotPasswordPresenter_Factory implements Factory<ForgotPasswordPresenter> {
  private final MembersInjector<ForgotPasswordPresenter> membersInjector;
  private final Provider<DataManager> dataManagerProvider;

  public ForgotPasswordPresenter_Factory(
      MembersInjector<ForgotPasswordPresenter> membersInjector, Provider<DataManager> dataManagerProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public ForgotPasswordPresenter get() {
    // Construction comes first, so members injection runs on a fully built presenter.
    return MembersInjectors.injectMembers(membersInjector, new ForgotPasswordPresenter(dataManagerProvider.get()));
  }

  public static Factory<ForgotPasswordPresenter> create(
      MembersInjector<ForgotPasswordPresenter> membersInjector, Provider<DataManager> dataManagerProvider) {
    return new ForgotPasswordPresenter_Factory(membersInjector, dataManagerProvider);
  }
}
