/*
 * Creates ClassroomDetailPresenter instances for dependency injection. Each get() call fetches a
 * DataManager from its provider and passes it to the presenter's constructor, then runs the
 * members injector on the new object. create is a static shortcut to the constructor.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom.pickup_detail;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ClassroomDetailPresenter_Factory implements Factory<ClassroomDetailPresenter> {
  private final MembersInjector<ClassroomDetailPresenter>
      classroomDetailPresenterMembersInjector;

  private final Provider<DataManager> dataManagerProvider;

  public ClassroomDetailPresenter_Factory(
      MembersInjector<ClassroomDetailPresenter> classroomDetailPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    // These asserts check the two dependencies only when the JVM runs with assertions enabled.
    assert classroomDetailPresenterMembersInjector != null;
    this.classroomDetailPresenterMembersInjector = classroomDetailPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public ClassroomDetailPresenter get() {
    // A new presenter is built on every call, so this factory neither caches nor shares instances.
    return MembersInjectors.injectMembers(
        classroomDetailPresenterMembersInjector,
        new ClassroomDetailPresenter(dataManagerProvider.get()));
  }

  public static Factory<ClassroomDetailPresenter> create(
      MembersInjector<ClassroomDetailPresenter> classroomDetailPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    return new ClassroomDetailPresenter_Factory(
        classroomDetailPresenterMembersInjector, dataManagerProvider);
  }
}
