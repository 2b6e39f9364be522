/*
 * Sets the activity's parentPresenter field from a Provider<ParentPresenter> held since
 * construction, which is why that field is package-private. injectMembers rejects a null activity
 * with NullPointerException and calls provider.get() on each injection. The static
 * injectMParentPresenter makes the same assignment without the null check.
 */
package com.zalmedor.kitaschool.ui.choose.teacher;

import com.zalmedor.kitaschool.ui.choose.parent.ParentPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TeacherActivity_MembersInjector implements MembersInjector<TeacherActivity> {
  private final Provider<ParentPresenter> mParentPresenterProvider;

  public TeacherActivity_MembersInjector(Provider<ParentPresenter> mParentPresenterProvider) {
    assert mParentPresenterProvider != null;
    this.mParentPresenterProvider = mParentPresenterProvider;
  }

  public static MembersInjector<TeacherActivity> create(
      Provider<ParentPresenter> mParentPresenterProvider) {
    return new TeacherActivity_MembersInjector(mParentPresenterProvider);
  }

  @Override
  public void injectMembers(TeacherActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.parentPresenter = mParentPresenterProvider.get();
  }

  public static void injectMParentPresenter(
      TeacherActivity instance, Provider<ParentPresenter> mParentPresenterProvider) {
    instance.parentPresenter = mParentPresenterProvider.get();
  }
}
