/*
 * Dagger members injector for PickerListActivity: it sets the activity's presenter field from a
 * Provider, taking a fresh value from the provider on each injection.
 */
package com.zalmedor.kitaschool.ui.profile.picker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PickerListActivity_MembersInjector
    implements MembersInjector<PickerListActivity> {
  private final Provider<PickerListPresenter> mPickerListPresenterProvider;

  public PickerListActivity_MembersInjector(
      Provider<PickerListPresenter> mPickerListPresenterProvider) {
    // The assert only runs when assertions are enabled.
    assert mPickerListPresenterProvider != null;
    this.mPickerListPresenterProvider = mPickerListPresenterProvider;
  }

  public static MembersInjector<PickerListActivity> create(
      Provider<PickerListPresenter> mPickerListPresenterProvider) {
    return new PickerListActivity_MembersInjector(mPickerListPresenterProvider);
  }

  @Override
  public void injectMembers(PickerListActivity instance) {
    // Rejects a null target explicitly instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = mPickerListPresenterProvider.get();
  }

  /**
   * Static form of injectMembers for a single field; unlike it, this does no null check on the
   * instance.
   */
  public static void injectMPickerListPresenter(
      PickerListActivity instance, Provider<PickerListPresenter> mPickerListPresenterProvider) {
    instance.presenter = mPickerListPresenterProvider.get();
  }
}
