/*
 * Dagger factory for PickerListPresenter. Each get() builds a new presenter from the DataManager
 * the provider returns, then passes it through the members injector before returning it. No
 * instance is cached here, so any scoping has to come from whatever wraps this factory.
 */
package com.zalmedor.kitaschool.ui.profile.picker;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PickerListPresenter_Factory implements Factory<PickerListPresenter> {
  private final MembersInjector<PickerListPresenter> pickerListPresenterMembersInjector;
  private final Provider<DataManager> dataManagerProvider;

  public PickerListPresenter_Factory(
      MembersInjector<PickerListPresenter> pickerListPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    // Both asserts only run when assertions are enabled, so null arguments are not rejected in
    // normal runs.
    assert pickerListPresenterMembersInjector != null;
    this.pickerListPresenterMembersInjector = pickerListPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public PickerListPresenter get() {
    // Construction happens first and member injection second, so fields set by the injector are
    // not yet available inside the constructor.
    return MembersInjectors.injectMembers(
        pickerListPresenterMembersInjector, new PickerListPresenter(dataManagerProvider.get()));
  }

  public static Factory<PickerListPresenter> create(
      MembersInjector<PickerListPresenter> pickerListPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    return new PickerListPresenter_Factory(pickerListPresenterMembersInjector, dataManagerProvider);
  }
}
