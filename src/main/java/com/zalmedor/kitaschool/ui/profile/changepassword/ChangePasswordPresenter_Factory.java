/*
 * Builds a ChangePasswordPresenter on request. get() takes a DataManager from its provider, passes
 * it to the constructor, runs the members injector over the new object and returns it. Each get()
 * call constructs a new presenter. The constructor's null checks run only when assertions are
 * enabled.
 */
package com.zalmedor.kitaschool.ui.profile.changepassword;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ChangePasswordPresenter_Factory implements Factory<ChangePasswordPresenter> {
  private final MembersInjector<ChangePasswordPresenter> membersInjector;
  private final Provider<DataManager> dataManagerProvider;

  public ChangePasswordPresenter_Factory(
      MembersInjector<ChangePasswordPresenter> membersInjector, Provider<DataManager> dataManagerProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public ChangePasswordPresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new ChangePasswordPresenter(dataManagerProvider.get()));
  }

  public static Factory<ChangePasswordPresenter> create(
      MembersInjector<ChangePasswordPresenter> membersInjector, Provider<DataManager> dataManagerProvider) {
    return new ChangePasswordPresenter_Factory(membersInjector, dataManagerProvider);
  }
}
