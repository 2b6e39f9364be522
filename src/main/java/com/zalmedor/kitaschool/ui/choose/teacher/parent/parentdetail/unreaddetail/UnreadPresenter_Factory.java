/*
 * Dagger factory for UnreadPresenter. Each get() builds a new presenter from the provider's
 * DataManager and runs the members injector on it; no instance is kept.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.unreaddetail;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Every get() builds a new presenter from a fresh DataManager provider value.
 */
public final class UnreadPresenter_Factory implements Factory<UnreadPresenter> {
  private final MembersInjector<UnreadPresenter> membersInjector;
  private final Provider<DataManager> dataManagerProvider;

  /**
   * These asserts run only when Java assertions are enabled. With assertions off, a null argument
   * is stored and fails later in get().
   */
  public UnreadPresenter_Factory(
      MembersInjector<UnreadPresenter> membersInjector, Provider<DataManager> dataManagerProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public UnreadPresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new UnreadPresenter(dataManagerProvider.get()));
  }

  public static Factory<UnreadPresenter> create(
      MembersInjector<UnreadPresenter> membersInjector, Provider<DataManager> dataManagerProvider) {
    return new UnreadPresenter_Factory(membersInjector, dataManagerProvider);
  }
}
