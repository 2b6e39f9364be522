/*
 * Dagger members injector for TeacherDetailActivity. It holds one provider for the presenter and
 * one for the DataManager. Each call to injectMembers assigns both fields from those providers.
 * The static helpers each set a single field from a given provider.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TeacherDetailActivity_MembersInjector implements MembersInjector<TeacherDetailActivity> {
  private final Provider<TeacherDetailPresenter> mTeacherDetailPresenterProvider;

  private final Provider<DataManager> mDataManagerProvider;

  public TeacherDetailActivity_MembersInjector(Provider<TeacherDetailPresenter> mTeacherDetailPresenterProvider, Provider<DataManager> mDataManagerProvider) {
    // These asserts run only when the JVM enables assertions; otherwise a null provider fails
    // later, when injectMembers calls get.
    assert mTeacherDetailPresenterProvider != null;
    this.mTeacherDetailPresenterProvider = mTeacherDetailPresenterProvider;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
  }

  public static MembersInjector<TeacherDetailActivity> create(Provider<TeacherDetailPresenter> mTeacherDetailPresenterProvider, Provider<DataManager> mDataManagerProvider) {
    return new TeacherDetailActivity_MembersInjector(mTeacherDetailPresenterProvider, mDataManagerProvider);
  }

  @Override
  public void injectMembers(TeacherDetailActivity instance) {
    // Rejects a null activity before any provider is asked, so no provider is consumed.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again; whether this yields a new or shared instance depends on
    // the provider's scope.
    instance.presenter = mTeacherDetailPresenterProvider.get();
    instance.dataManager = mDataManagerProvider.get();
  }

  /**
   * Sets only the presenter and leaves dataManager as it was.
   */
  public static void injectMTeacherDetailPresenter(TeacherDetailActivity instance, Provider<TeacherDetailPresenter> mTeacherDetailPresenterProvider) {
    instance.presenter = mTeacherDetailPresenterProvider.get();
  }

  public static void injectMDataManager(TeacherDetailActivity instance, Provider<DataManager> mDataManagerProvider) {
    instance.dataManager = mDataManagerProvider.get();
  }
}
