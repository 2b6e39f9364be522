/*
 * Fills the activity's presenter field from a provider, so that injecting an activity assigns it a
 * presenter.
 */
package com.zalmedor.kitaschool.ui.recoverypassword;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecoveryPasswordActivity_MembersInjector implements MembersInjector<RecoveryPasswordActivity> {
  private final Provider<RecoveryPasswordPresenter> mRecoveryPasswordPresenterProvider;

  public RecoveryPasswordActivity_MembersInjector(
      Provider<RecoveryPasswordPresenter> mRecoveryPasswordPresenterProvider) {  
    assert mRecoveryPasswordPresenterProvider != null;
    this.mRecoveryPasswordPresenterProvider = mRecoveryPasswordPresenterProvider;
  }

  public static MembersInjector<RecoveryPasswordActivity> create(
      Provider<RecoveryPasswordPresenter> mRecoveryPasswordPresenterProvider) {  
      return new RecoveryPasswordActivity_MembersInjector(mRecoveryPasswordPresenterProvider);
  }

  @Override
  public void injectMembers(RecoveryPasswordActivity instance) {  
    // Fails fast on a null activity instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a new get() from the provider; whether that is a fresh presenter depends on
    // the provider.
    instance.presenter = mRecoveryPasswordPresenterProvider.get();
  }

  /**
   * Static form of the same assignment, without the null check.
   */
  public static void injectMRecoveryPasswordPresenter(
      RecoveryPasswordActivity instance,
      Provider<RecoveryPasswordPresenter> mRecoveryPasswordPresenterProvider) {  
    instance.presenter = mRecoveryPasswordPresenterProvider.get();
  }
}
