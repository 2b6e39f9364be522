/*
 * Builds ContactUsAddPresenter instances on demand. get() takes a DataManager from its provider,
 * calls the constructor, then runs the members injector on the new object before returning it.
 */
package com.zalmedor.kitaschool.ui.profile.contactus.contactusadd;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ContactUsAddPresenter_Factory implements Factory<ContactUsAddPresenter> {
  private final MembersInjector<ContactUsAddPresenter> contactUsAddPresenterMembersInjector;
  private final Provider<DataManager> dataManagerProvider;

  public ContactUsAddPresenter_Factory(MembersInjector<ContactUsAddPresenter> contactUsAddPresenterMembersInjector, Provider<DataManager> dataManagerProvider) {  
    // Both dependencies are checked with assert, which runs only when assertions are enabled.
    assert contactUsAddPresenterMembersInjector != null;
    this.contactUsAddPresenterMembersInjector = contactUsAddPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public ContactUsAddPresenter get() {  
    // Every get() builds a new presenter; the members injector runs after construction, and
    // MembersInjectors.injectMembers returns that same instance.
    return MembersInjectors.injectMembers(contactUsAddPresenterMembersInjector, new ContactUsAddPresenter(dataManagerProvider.get()));
  }

  public static Factory<ContactUsAddPresenter> create(MembersInjector<ContactUsAddPresenter> contactUsAddPresenterMembersInjector, Provider<DataManager> dataManagerProvider) {  
      return new ContactUsAddPresenter_Factory(contactUsAddPresenterMembersInjector, dataManagerProvider);
  }
}
