/*
 * Supplies TeacherPresenter instances to the dependency graph. Each get() builds a new presenter
 * from dataManagerProvider.get(), then runs the members injector over it and returns the result.
 * Both dependencies are passed in through create or the constructor and asserted non-null there.
 * Because get() constructs afresh, every call yields a distinct presenter unless a caller caches
 * it.
 */
package com.zalmedor.kitaschool.ui.choose.teacher;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class TeacherPresenter_Factory implements Factory<TeacherPresenter> {
  private final MembersInjector<TeacherPresenter> teacherPresenterMembersInjector;

  private final Provider<DataManager> dataManagerProvider;

  public TeacherPresenter_Factory(
      MembersInjector<TeacherPresenter> teacherPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    assert teacherPresenterMembersInjector != null;
    this.teacherPresenterMembersInjector = teacherPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public TeacherPresenter get() {
    return MembersInjectors.injectMembers(
        teacherPresenterMembersInjector, new TeacherPresenter(dataManagerProvider.get()));
  }

  public static Factory<TeacherPresenter> create(
      MembersInjector<TeacherPresenter> teacherPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    return new TeacherPresenter_Factory(teacherPresenterMembersInjector, dataManagerProvider);
  }
}
