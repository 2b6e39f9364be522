/*
 * Dagger factory that builds a PreferencesHelperGlobal from the Context supplied by its Provider.
 * get() does no caching, so each call returns a new instance; static create is the entry point
 * used to obtain a factory.
 */
package com.zalmedor.kitaschool.data.local;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesHelperGlobal_Factory
    implements Factory<PreferencesHelperGlobal> {
  private final Provider<Context> contextProvider;

  public PreferencesHelperGlobal_Factory(Provider<Context> contextProvider) {
    // The assert only runs when Java assertions are enabled; otherwise a null provider is stored
    // and fails later inside get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferencesHelperGlobal get() {
    return new PreferencesHelperGlobal(contextProvider.get());
  }

  public static Factory<PreferencesHelperGlobal> create(Provider<Context> contextProvider) {
    return new PreferencesHelperGlobal_Factory(contextProvider);
  }
}
