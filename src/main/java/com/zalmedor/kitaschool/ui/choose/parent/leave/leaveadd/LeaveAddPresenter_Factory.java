/*
 * Creates a LeaveAddPresenter each time get() is called: it builds the presenter from a
 * DataManager taken from the provider, then hands it to the members injector before returning it.
 * The static create method is the entry point that wires in both the injector and the provider.
 */
package com.zalmedor.kitaschool.ui.choose.parent.leave.leaveadd;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class LeaveAddPresenter_Factory implements Factory<LeaveAddPresenter> {
  private final MembersInjector<LeaveAddPresenter> leaveAddPresenterMembersInjector;

  private final Provider<DataManager> dataManagerProvider;

  public LeaveAddPresenter_Factory(
      MembersInjector<LeaveAddPresenter> leaveAddPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    // Java asserts run only when assertions are enabled. Without them, a null argument is stored
    // here and only fails later, inside get().
    assert leaveAddPresenterMembersInjector != null;
    this.leaveAddPresenterMembersInjector = leaveAddPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public LeaveAddPresenter get() {
    // No instance is cached, so each call yields a new presenter, built with whatever the
    // DataManager provider returns at that moment.
    return MembersInjectors.injectMembers(
        leaveAddPresenterMembersInjector,
        new LeaveAddPresenter(dataManagerProvider.get()));
  }

  public static Factory<LeaveAddPresenter> create(
      MembersInjector<LeaveAddPresenter> leaveAddPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    return new LeaveAddPresenter_Factory(leaveAddPresenterMembersInjector, dataManagerProvider);
  }
}
