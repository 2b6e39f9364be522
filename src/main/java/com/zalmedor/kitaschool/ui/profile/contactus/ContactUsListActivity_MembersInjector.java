/*
 * Fills ContactUsListActivity's presenter field from a Provider. The constructor stores the
 * provider, and both injectMembers and the static injectMContactUsListPresenter helper assign a
 * presenter taken from a provider to the given activity.
 */
package com.zalmedor.kitaschool.ui.profile.contactus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactUsListActivity_MembersInjector implements MembersInjector<ContactUsListActivity> {
  private final Provider<ContactUsListPresenter> mContactUsListPresenterProvider;

  public ContactUsListActivity_MembersInjector(Provider<ContactUsListPresenter> mContactUsListPresenterProvider) {
    // The assert runs only when assertions are enabled, so otherwise a null provider shows up
    // later as a NullPointerException in injectMembers.
    assert mContactUsListPresenterProvider != null;
    this.mContactUsListPresenterProvider = mContactUsListPresenterProvider;
  }

  public static MembersInjector<ContactUsListActivity> create(Provider<ContactUsListPresenter> mContactUsListPresenterProvider) {
      return new ContactUsListActivity_MembersInjector(mContactUsListPresenterProvider);
  }

  @Override
  public void injectMembers(ContactUsListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every call, so whether two activities share one presenter
    // depends on how the provider is scoped.
    instance.contactUsListPresenter = mContactUsListPresenterProvider.get();
  }

  public static void injectMContactUsListPresenter(ContactUsListActivity instance, Provider<ContactUsListPresenter> mContactUsListPresenterProvider) {
    instance.contactUsListPresenter = mContactUsListPresenterProvider.get();
  }
}
