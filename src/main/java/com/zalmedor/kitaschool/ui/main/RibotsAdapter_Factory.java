package com.zalmedor.kitaschool.ui.main;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Every get() builds a new adapter.
 */
public final class RibotsAdapter_Factory implements Factory<RibotsAdapter> {
  private final MembersInjector<RibotsAdapter> ribotsAdapterMembersInjector;

  public RibotsAdapter_Factory(MembersInjector<RibotsAdapter> ribotsAdapterMembersInjector) {
    assert ribotsAdapterMembersInjector != null;
    this.ribotsAdapterMembersInjector = ribotsAdapterMembersInjector;
  }

  @Override
  public RibotsAdapter get() {
    return MembersInjectors.injectMembers(ribotsAdapterMembersInjector, new RibotsAdapter());
  }

  public static Factory<RibotsAdapter> create(
      MembersInjector<RibotsAdapter> ribotsAdapterMembersInjector) {
    return new RibotsAdapter_Factory(ribotsAdapterMembersInjector);
  }
}
