/*
 * Supplies ParentAddActivity with its presenter by copying a value from the injected
 * Provider<ParentAddPresenter> into the activity's presenter field. Either the instance method
 * injectMembers or the static helper does the assignment.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParentAddActivity_MembersInjector
    implements MembersInjector<ParentAddActivity> {
  private final Provider<ParentAddPresenter> mParentAddPresenterProvider;

  public ParentAddActivity_MembersInjector(
      Provider<ParentAddPresenter> mParentAddPresenterProvider) {
    // This check runs only when assertions are enabled; otherwise a null provider is stored and
    // fails later at get().
    assert mParentAddPresenterProvider != null;
    this.mParentAddPresenterProvider = mParentAddPresenterProvider;
  }

  public static MembersInjector<ParentAddActivity> create(
      Provider<ParentAddPresenter> mParentAddPresenterProvider) {
    return new ParentAddActivity_MembersInjector(mParentAddPresenterProvider);
  }

  @Override
  public void injectMembers(ParentAddActivity instance) {
    if (instance == null) {
      // Only the instance path rejects a null activity; the static helper below dereferences it
      // without a check.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether a new presenter is made depends on how the
    // provider is bound.
    instance.presenter = mParentAddPresenterProvider.get();
  }

  public static void injectMParentAddPresenter(
      ParentAddActivity instance, Provider<ParentAddPresenter> mParentAddPresenterProvider) {
    instance.presenter = mParentAddPresenterProvider.get();
  }
}
