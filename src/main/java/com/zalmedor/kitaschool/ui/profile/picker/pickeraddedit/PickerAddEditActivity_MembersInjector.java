/*
 * Fills the activity's pickerPresenter field with a presenter taken from a Provider, fetched anew
 * on each injection. create wraps the constructor for Dagger, and the static inject method
 * performs the same assignment without checking the instance for null.
 */
package com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PickerAddEditActivity_MembersInjector implements MembersInjector<PickerAddEditActivity> {
  private final Provider<PickerAddEditPresenter> mPickerAddEditPresenterProvider;

  public PickerAddEditActivity_MembersInjector(Provider<PickerAddEditPresenter> mPickerAddEditPresenterProvider) {  
    assert mPickerAddEditPresenterProvider != null;
    this.mPickerAddEditPresenterProvider = mPickerAddEditPresenterProvider;
  }

  public static MembersInjector<PickerAddEditActivity> create(Provider<PickerAddEditPresenter> mPickerAddEditPresenterProvider) {
    return new PickerAddEditActivity_MembersInjector(mPickerAddEditPresenterProvider);
  }

  @Override
  public void injectMembers(PickerAddEditActivity instance) {  
    // Rejects a null activity with an explicit message before touching the provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.pickerPresenter = mPickerAddEditPresenterProvider.get();
  }

  public static void injectMPickerAddEditPresenter(PickerAddEditActivity instance, Provider<PickerAddEditPresenter> mPickerAddEditPresenterProvider) {
    instance.pickerPresenter = mPickerAddEditPresenterProvider.get();
  }
}
