/*
 * Dagger factory that builds a PickerDetailPresenter from a provided DataManager and then runs the
 * members injector on it before returning it. Each get() call makes a new presenter and asks the
 * provider for a new DataManager.
 */
package com.zalmedor.kitaschool.ui.choose.picker;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PickerDetailPresenter_Factory implements Factory<PickerDetailPresenter> {
  private final MembersInjector<PickerDetailPresenter> pickerDetailPresenterMembersInjector;

  private final Provider<DataManager> dataManagerProvider;

  public PickerDetailPresenter_Factory(
      MembersInjector<PickerDetailPresenter> pickerDetailPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    // These asserts run only when Java assertions are enabled; otherwise null arguments are stored
    // unchecked.
    assert pickerDetailPresenterMembersInjector != null;
    this.pickerDetailPresenterMembersInjector = pickerDetailPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public PickerDetailPresenter get() {
    // Constructor injection comes first, then field and method injection, so injected members see
    // a fully built presenter.
    return MembersInjectors.injectMembers(
        pickerDetailPresenterMembersInjector, new PickerDetailPresenter(dataManagerProvider.get()));
  }

  public static Factory<PickerDetailPresenter> create(
      MembersInjector<PickerDetailPresenter> pickerDetailPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    return new PickerDetailPresenter_Factory(pickerDetailPresenterMembersInjector, dataManagerProvider);
  }
}
