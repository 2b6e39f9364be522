/*
 * Sets the presenter field of TeacherDetailPollingActivity from a Provider, taking a fresh get()
 * on every injection. injectMembers rejects a null activity with a NullPointerException, while the
 * static injectMTeacherDetailPollingPresenter makes the same assignment without that check. create
 * is the static entry point.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.teacherdetailpolling;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TeacherDetailPollingActivity_MembersInjector implements MembersInjector<TeacherDetailPollingActivity> {
  private final Provider<TeacherDetailPollingPresenter> mTeacherDetailPollingPresenterProvider;

  public TeacherDetailPollingActivity_MembersInjector(
      Provider<TeacherDetailPollingPresenter> mTeacherDetailPollingPresenterProvider) {
    // Checked only when Java assertions are enabled.
    assert mTeacherDetailPollingPresenterProvider != null;
    this.mTeacherDetailPollingPresenterProvider = mTeacherDetailPollingPresenterProvider;
  }

  public static MembersInjector<TeacherDetailPollingActivity> create(Provider<TeacherDetailPollingPresenter> mTeacherDetailPollingPresenterProvider) {
    return new TeacherDetailPollingActivity_MembersInjector(mTeacherDetailPollingPresenterProvider);
  }

  @Override
  public void injectMembers(TeacherDetailPollingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is package-private, which lets this class in the same package assign it directly.
    instance.presenter = mTeacherDetailPollingPresenterProvider.get();
  }

  public static void injectMTeacherDetailPollingPresenter(TeacherDetailPollingActivity instance, Provider<TeacherDetailPollingPresenter> mTeacherDetailPollingPresenterProvider) {
    instance.presenter = mTeacherDetailPollingPresenterProvider.get();
  }
}
