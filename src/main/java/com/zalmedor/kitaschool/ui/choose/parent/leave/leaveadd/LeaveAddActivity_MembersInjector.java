package com.zalmedor.kitaschool.ui.choose.parent.leave.leaveadd;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Each injection takes a fresh get() from the provider, so whether the presenter is shared depends
 * on how that provider is bound.
 */
public final class LeaveAddActivity_MembersInjector implements MembersInjector<LeaveAddActivity> {
  private final Provider<LeaveAddPresenter> presenterProvider;

  public LeaveAddActivity_MembersInjector(Provider<LeaveAddPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LeaveAddActivity> create(Provider<LeaveAddPresenter> presenterProvider) {
    return new LeaveAddActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(LeaveAddActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
