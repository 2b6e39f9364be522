/*
 * Sets the activity's parentPresenter field from a provider of ParentPresenter. The constructor
 * and create only store the provider. injectMembers rejects a null activity with
 * NullPointerException and then assigns one value taken from the provider.
 */
package com.zalmedor.kitaschool.ui.choose.parent;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParentActivity_MembersInjector implements MembersInjector<ParentActivity> {
  private final Provider<ParentPresenter> mParentPresenterProvider;

  public ParentActivity_MembersInjector(Provider<ParentPresenter> mParentPresenterProvider) {  
    assert mParentPresenterProvider != null;
    this.mParentPresenterProvider = mParentPresenterProvider;
  }

  public static MembersInjector<ParentActivity> create(
      Provider<ParentPresenter> mParentPresenterProvider) {
    return new ParentActivity_MembersInjector(mParentPresenterProvider);
  }

  @Override
  public void injectMembers(ParentActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.parentPresenter = mParentPresenterProvider.get();
  }

  /**
   * Assigns the same field on the given instance directly from a provider, with no injector object
   * needed.
   */
  public static void injectMParentPresenter(
      ParentActivity instance, Provider<ParentPresenter> mParentPresenterProvider) {
    instance.parentPresenter = mParentPresenterProvider.get();
  }
}
