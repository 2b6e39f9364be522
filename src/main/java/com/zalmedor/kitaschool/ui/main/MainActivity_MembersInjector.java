/*
 * Dagger members injector for MainActivity. It sets two fields and calls each provider exactly
 * once per injection, presenter first, then adapter. A null activity fails before either provider
 * is touched.
 */
package com.zalmedor.kitaschool.ui.main;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills MainActivity's presenter and adapter, each from a fresh get() of its provider.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainPresenter> presenterProvider;
  private final Provider<RibotsAdapter> ribotsAdapterProvider;

  public MainActivity_MembersInjector(
      Provider<MainPresenter> presenterProvider, Provider<RibotsAdapter> ribotsAdapterProvider) {
    // These asserts only run with Java assertions enabled; otherwise a null provider fails later,
    // at injection.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert ribotsAdapterProvider != null;
    this.ribotsAdapterProvider = ribotsAdapterProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MainPresenter> presenterProvider, Provider<RibotsAdapter> ribotsAdapterProvider) {
    return new MainActivity_MembersInjector(presenterProvider, ribotsAdapterProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Checked up front so no provider work happens for a null target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.ribotsAdapter = ribotsAdapterProvider.get();
  }
}
