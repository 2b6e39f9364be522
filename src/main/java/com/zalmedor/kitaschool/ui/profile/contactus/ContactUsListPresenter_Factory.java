/*
 * Builds ContactUsListPresenter instances on demand. get() takes a DataManager from its provider,
 * calls the constructor, then runs the members injector on the new object before returning it.
 */
package com.zalmedor.kitaschool.ui.profile.contactus;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ContactUsListPresenter_Factory implements Factory<ContactUsListPresenter> {
  private final MembersInjector<ContactUsListPresenter> contactUsListPresenterMembersInjector;
  private final Provider<DataManager> dataManagerProvider;

  public ContactUsListPresenter_Factory(MembersInjector<ContactUsListPresenter> contactUsListPresenterMembersInjector, Provider<DataManager> dataManagerProvider) {  
    // Both dependencies are checked with assert, which runs only when assertions are enabled.
    assert contactUsListPresenterMembersInjector != null;
    this.contactUsListPresenterMembersInjector = contactUsListPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public ContactUsListPresenter get() {  
    // Every get() builds a new presenter; the members injector runs after construction, and
    // MembersInjectors.injectMembers returns that same instance.
    return MembersInjectors.injectMembers(contactUsListPresenterMembersInjector, new ContactUsListPresenter(dataManagerProvider.get()));
  }

  public static Factory<ContactUsListPresenter> create(MembersInjector<ContactUsListPresenter> contactUsListPresenterMembersInjector, Provider<DataManager> dataManagerProvider) {  
      return new ContactUsListPresenter_Factory(contactUsListPresenterMembersInjector, dataManagerProvider);
  }
}
