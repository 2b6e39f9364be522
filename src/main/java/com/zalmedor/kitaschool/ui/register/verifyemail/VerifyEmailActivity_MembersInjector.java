/*
 * Fills VerifyEmailActivity's presenter field from a provider, calling the provider's get() on
 * each injection. injectMembers rejects a null activity with a NullPointerException before
 * assigning anything. The static injectMVerifyEmailPresenter makes the same assignment without
 * that check.
 */
package com.zalmedor.kitaschool.ui.register.verifyemail;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VerifyEmailActivity_MembersInjector implements MembersInjector<VerifyEmailActivity> {
  private final Provider<VerifyEmailPresenter> mVerifyEmailPresenterProvider;

  public VerifyEmailActivity_MembersInjector(
      Provider<VerifyEmailPresenter> mVerifyEmailPresenterProvider) {
    // Checked only when Java assertions are enabled; otherwise a null provider is stored and fails
    // when injectMembers first calls it.
    assert mVerifyEmailPresenterProvider != null;
    this.mVerifyEmailPresenterProvider = mVerifyEmailPresenterProvider;
  }

  @Override
  public void injectMembers(VerifyEmailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = mVerifyEmailPresenterProvider.get();
  }

  public static MembersInjector<VerifyEmailActivity> create(
      Provider<VerifyEmailPresenter> mVerifyEmailPresenterProvider) {
    return new VerifyEmailActivity_MembersInjector(mVerifyEmailPresenterProvider);
  }

  public static void injectMVerifyEmailPresenter(
      VerifyEmailActivity instance, Provider<VerifyEmailPresenter> mVerifyEmailPresenterProvider) {
    instance.presenter = mVerifyEmailPresenterProvider.get();
  }
}
