/*
 * Builds a PickerAddEditPresenter for Dagger by taking a DataManager from its provider, calling
 * the constructor, and running the members injector on the new instance before returning it. Every
 * get call creates a fresh presenter.
 */
package com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PickerAddEditPresenter_Factory implements Factory<PickerAddEditPresenter> {
  private final MembersInjector<PickerAddEditPresenter> pickerAddEditPresenterMembersInjector;
  private final Provider<DataManager> dataManagerProvider;

  public PickerAddEditPresenter_Factory(
      MembersInjector<PickerAddEditPresenter> pickerAddEditPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {  
    // These asserts run only when Java assertions are enabled; otherwise a null argument is stored
    // and fails later, at the first get.
    assert pickerAddEditPresenterMembersInjector != null;
    this.pickerAddEditPresenterMembersInjector = pickerAddEditPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public PickerAddEditPresenter get() {  
    // The injector fills any injectable fields after construction, and the same instance is
    // returned.
    return MembersInjectors.injectMembers(
        pickerAddEditPresenterMembersInjector,
        new PickerAddEditPresenter(dataManagerProvider.get()));
  }

  public static Factory<PickerAddEditPresenter> create(
      MembersInjector<PickerAddEditPresenter> pickerAddEditPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {  
    return new PickerAddEditPresenter_Factory(pickerAddEditPresenterMembersInjector, dataManagerProvider);
  }
}
