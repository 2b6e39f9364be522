/*
 * Dagger members injector that fills the activity's presenter and dataManager fields from two
 * providers, calling each provider's get() once per injection. injectMembers rejects a null
 * target, and the two static helpers each set one field from a given provider.
 */
package com.zalmedor.kitaschool.ui.choose.parent.pickup.pickupdetail;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PickupDetailActivity_MembersInjector implements MembersInjector<PickupDetailActivity> {
  private final Provider<PickupDetailPresenter> mPickupDetailPresenterProvider;

  private final Provider<DataManager> mDataManagerProvider;

  public PickupDetailActivity_MembersInjector(
      Provider<PickupDetailPresenter> mPickupDetailPresenterProvider,
      Provider<DataManager> mDataManagerProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later in get().
    assert mPickupDetailPresenterProvider != null;
    this.mPickupDetailPresenterProvider = mPickupDetailPresenterProvider;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
  }

  public static MembersInjector<PickupDetailActivity> create(
      Provider<PickupDetailPresenter> mPickupDetailPresenterProvider,
      Provider<DataManager> mDataManagerProvider) {
    return new PickupDetailActivity_MembersInjector(
        mPickupDetailPresenterProvider, mDataManagerProvider);
  }

  @Override
  public void injectMembers(PickupDetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment works because both fields are package-private and this class shares the
    // activity's package.
    instance.presenter = mPickupDetailPresenterProvider.get();
    instance.dataManager = mDataManagerProvider.get();
  }

  public static void injectMPickupDetailPresenter(
      PickupDetailActivity instance, Provider<PickupDetailPresenter> mPickupDetailPresenterProvider) {
    instance.presenter = mPickupDetailPresenterProvider.get();
  }

  public static void injectMDataManager(
      PickupDetailActivity instance, Provider<DataManager> mDataManagerProvider) {
    instance.dataManager = mDataManagerProvider.get();
  }
}
