/*
 * Fills the presenter field of a LeaveDetailActivity with a value from the presenter provider.
 * injectMembers rejects a null activity. The static helper sets the same field for a given
 * provider without that null check.
 */
package com.zalmedor.kitaschool.ui.choose.parent.leave.leavedetail;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LeaveDetailActivity_MembersInjector implements MembersInjector<LeaveDetailActivity> {
  private final Provider<LeaveDetailPresenter> mLeaveDetailPresenterProvider;

  public LeaveDetailActivity_MembersInjector(
      Provider<LeaveDetailPresenter> mLeaveDetailPresenterProvider) {
    assert mLeaveDetailPresenterProvider != null;
    this.mLeaveDetailPresenterProvider = mLeaveDetailPresenterProvider;
  }

  public static MembersInjector<LeaveDetailActivity> create(
      Provider<LeaveDetailPresenter> mLeaveDetailPresenterProvider) {
    return new LeaveDetailActivity_MembersInjector(mLeaveDetailPresenterProvider);
  }

  @Override
  public void injectMembers(LeaveDetailActivity instance) {
    // Fails fast with a clear message rather than a bare dereference error.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked each time, so what gets injected depends on how the provider is
    // scoped.
    instance.presenter = mLeaveDetailPresenterProvider.get();
  }

  public static void injectMLeaveDetailPresenter(
      LeaveDetailActivity instance, Provider<LeaveDetailPresenter> mLeaveDetailPresenterProvider) {
    instance.presenter = mLeaveDetailPresenterProvider.get();
  }
}
