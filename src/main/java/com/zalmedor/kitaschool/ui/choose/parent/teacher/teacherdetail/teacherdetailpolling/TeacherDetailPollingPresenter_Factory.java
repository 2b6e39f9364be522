/*
 * Builds TeacherDetailPollingPresenter instances for Dagger. Each get call constructs a new
 * presenter from the provided DataManager, then runs the members injector over it before returning
 * it.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.teacherdetailpolling;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class TeacherDetailPollingPresenter_Factory implements Factory<TeacherDetailPollingPresenter> {
  private final MembersInjector<TeacherDetailPollingPresenter> teacherDetailPollingPresenterMembersInjector;

  private final Provider<DataManager> dataManagerProvider;

  public TeacherDetailPollingPresenter_Factory(
      MembersInjector<TeacherDetailPollingPresenter> teacherDetailPollingPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    // These asserts reject null arguments only when the JVM runs with assertions enabled.
    assert teacherDetailPollingPresenterMembersInjector != null;
    this.teacherDetailPollingPresenterMembersInjector = teacherDetailPollingPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public TeacherDetailPollingPresenter get() {
    // The constructor runs first, so the DataManager is set before any field or method injection
    // the injector performs.
    return MembersInjectors.injectMembers(
        teacherDetailPollingPresenterMembersInjector,
        new TeacherDetailPollingPresenter(dataManagerProvider.get()));
  }

  /**
   * Static shortcut to the constructor, returned as the Factory interface.
   */
  public static Factory<TeacherDetailPollingPresenter> create(
      MembersInjector<TeacherDetailPollingPresenter> teacherDetailPollingPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    return new TeacherDetailPollingPresenter_Factory(
        teacherDetailPollingPresenterMembersInjector, dataManagerProvider);
  }
}
