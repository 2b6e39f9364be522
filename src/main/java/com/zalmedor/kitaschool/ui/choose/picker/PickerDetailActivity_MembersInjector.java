/*
 * Fills the activity's two @Inject fields, presenter and dataManager, from Dagger providers.
 * create or the constructor stores the two providers, and injectMembers then assigns one value
 * from each to the given activity. The static helpers each set a single field from a provider
 * passed in.
 */
package com.zalmedor.kitaschool.ui.choose.picker;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PickerDetailActivity_MembersInjector implements MembersInjector<PickerDetailActivity> {
  private final Provider<PickerDetailPresenter> mPickerDetailPresenterProvider;

  private final Provider<DataManager> mDataManagerProvider;

  public PickerDetailActivity_MembersInjector(
      Provider<PickerDetailPresenter> mPickerDetailPresenterProvider,
      Provider<DataManager> mDataManagerProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider fails later,
    // at injection time.
    assert mPickerDetailPresenterProvider != null;
    this.mPickerDetailPresenterProvider = mPickerDetailPresenterProvider;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
  }

  public static MembersInjector<PickerDetailActivity> create(
      Provider<PickerDetailPresenter> mPickerDetailPresenterProvider,
      Provider<DataManager> mDataManagerProvider) {
    return new PickerDetailActivity_MembersInjector(
        mPickerDetailPresenterProvider, mDataManagerProvider);
  }

  @Override
  public void injectMembers(PickerDetailActivity instance) {
    // A null activity fails at once with a clear message instead of on the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields must be set before onCreate calls presenter.attachView, which is why the
    // activity injects first.
    instance.presenter = mPickerDetailPresenterProvider.get();
    instance.dataManager = mDataManagerProvider.get();
  }

  public static void injectMPickerDetailPresenter(
      PickerDetailActivity instance, Provider<PickerDetailPresenter> mPickerDetailPresenterProvider) {
    instance.presenter = mPickerDetailPresenterProvider.get();
  }

  public static void injectMDataManager(PickerDetailActivity instance, Provider<DataManager> mDataManagerProvider) {
    instance.dataManager = mDataManagerProvider.get();
  }
}
