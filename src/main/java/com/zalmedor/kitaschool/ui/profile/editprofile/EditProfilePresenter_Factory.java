/*
 * Builds an EditProfilePresenter on request. get() takes a DataManager from its provider,
 * constructs a new presenter with it, runs the members injector over that object and returns it.
 * Each call yields a new instance. The constructor's null checks run only when assertions are
 * enabled.
 */
package com.zalmedor.kitaschool.ui.profile.editprofile;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class EditProfilePresenter_Factory implements Factory<EditProfilePresenter> {
  private final MembersInjector<EditProfilePresenter> membersInjector;
  private final Provider<DataManager> dataManagerProvider;

  public EditProfilePresenter_Factory(
      MembersInjector<EditProfilePresenter> membersInjector, Provider<DataManager> dataManagerProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public EditProfilePresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new EditProfilePresenter(dataManagerProvider.get()));
  }

  public static Factory<EditProfilePresenter> create(
      MembersInjector<EditProfilePresenter> membersInjector, Provider<DataManager> dataManagerProvider) {
    return new EditProfilePresenter_Factory(membersInjector, dataManagerProvider);
  }
}
