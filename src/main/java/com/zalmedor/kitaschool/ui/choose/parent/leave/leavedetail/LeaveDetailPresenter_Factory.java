/*
 * Creates a LeaveDetailPresenter on every get() call: it builds the presenter with a DataManager
 * from the provider, then passes it through the members injector. The activity's members injector
 * uses such a provider to fill the presenter field.
 */
package com.zalmedor.kitaschool.ui.choose.parent.leave.leavedetail;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class LeaveDetailPresenter_Factory implements Factory<LeaveDetailPresenter> {
  private final MembersInjector<LeaveDetailPresenter> leaveDetailPresenterMembersInjector;

  private final Provider<DataManager> dataManagerProvider;

  public LeaveDetailPresenter_Factory(
      MembersInjector<LeaveDetailPresenter> leaveDetailPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    // The asserts only check arguments when assertions are enabled. Otherwise a null gets stored
    // and only fails once get() runs.
    assert leaveDetailPresenterMembersInjector != null;
    this.leaveDetailPresenterMembersInjector = leaveDetailPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public LeaveDetailPresenter get() {
    // The injector runs after the constructor, so any field injection sees a presenter whose
    // DataManager is already set.
    return MembersInjectors.injectMembers(
        leaveDetailPresenterMembersInjector,
        new LeaveDetailPresenter(dataManagerProvider.get()));
  }

  public static Factory<LeaveDetailPresenter> create(
      MembersInjector<LeaveDetailPresenter> leaveDetailPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    return new LeaveDetailPresenter_Factory(leaveDetailPresenterMembersInjector, dataManagerProvider);
  }
}
