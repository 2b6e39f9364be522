/*
 * Fills the activity's presenter field from a Dagger Provider, either through an injector instance
 * or through the static helper. injectMembers rejects a null activity with a NullPointerException,
 * and the static helper has no such check. Each call asks the provider again, so whether
 * activities share a presenter depends on the provider's scope.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom.pickup_detail;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClassroomDetailActivity_MembersInjector
    implements MembersInjector<ClassroomDetailActivity> {
  private final Provider<ClassroomDetailPresenter> classroomDetailPresenterProvider;

  public ClassroomDetailActivity_MembersInjector(
      Provider<ClassroomDetailPresenter> classroomDetailPresenterProvider) {
    // This check runs only when Java assertions are enabled.
    assert classroomDetailPresenterProvider != null;
    this.classroomDetailPresenterProvider = classroomDetailPresenterProvider;
  }

  public static MembersInjector<ClassroomDetailActivity> create(
      Provider<ClassroomDetailPresenter> classroomDetailPresenterProvider) {
    return new ClassroomDetailActivity_MembersInjector(classroomDetailPresenterProvider);
  }

  @Override
  public void injectMembers(ClassroomDetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.classroomDetailPresenter = classroomDetailPresenterProvider.get();
  }

  public static void injectClassroomDetailPresenter(
      ClassroomDetailActivity instance,
      Provider<ClassroomDetailPresenter> classroomDetailPresenterProvider) {
    instance.classroomDetailPresenter = classroomDetailPresenterProvider.get();
  }
}
