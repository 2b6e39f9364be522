/*
 * Supplies TeacherDetailPresenter instances to Dagger: each get() builds a new presenter from the
 * DataManager the provider returns, then runs the members injector over it before returning it.
 * create is the static entry point that wires in the two dependencies.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class TeacherDetailPresenter_Factory implements Factory<TeacherDetailPresenter> {
  private final MembersInjector<TeacherDetailPresenter> teacherDetailPresenterMembersInjector;

  private final Provider<DataManager> dataManagerProvider;

  public TeacherDetailPresenter_Factory(
      MembersInjector<TeacherDetailPresenter> teacherDetailPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null dependency is
    // stored and fails later inside get().
    assert teacherDetailPresenterMembersInjector != null;
    this.teacherDetailPresenterMembersInjector = teacherDetailPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public TeacherDetailPresenter get() {
    // The constructor runs first and field injection second, so the presenter's constructor cannot
    // rely on injected fields.
    return MembersInjectors.injectMembers(
        teacherDetailPresenterMembersInjector,
        new TeacherDetailPresenter(dataManagerProvider.get()));
  }

  public static Factory<TeacherDetailPresenter> create(
      MembersInjector<TeacherDetailPresenter> teacherDetailPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    return new TeacherDetailPresenter_Factory(teacherDetailPresenterMembersInjector, dataManagerProvider);
  }
}
