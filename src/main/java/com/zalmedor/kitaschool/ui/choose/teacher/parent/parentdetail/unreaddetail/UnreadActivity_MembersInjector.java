package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.unreaddetail;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Each injection takes a fresh get() from the provider, so whether the presenter is shared depends
 * on how that provider is bound.
 */
public final class UnreadActivity_MembersInjector implements MembersInjector<UnreadActivity> {
  private final Provider<UnreadPresenter> presenterProvider;

  public UnreadActivity_MembersInjector(Provider<UnreadPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<UnreadActivity> create(Provider<UnreadPresenter> presenterProvider) {
    return new UnreadActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(UnreadActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
