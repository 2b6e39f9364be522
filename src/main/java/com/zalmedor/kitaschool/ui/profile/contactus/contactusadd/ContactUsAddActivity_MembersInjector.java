/*
 * Fills ContactUsAddActivity's presenter field from a Provider. The constructor stores the
 * provider, and both injectMembers and the static injectMContactUsAddPresenter helper assign a
 * presenter taken from a provider to the given activity.
 */
package com.zalmedor.kitaschool.ui.profile.contactus.contactusadd;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactUsAddActivity_MembersInjector implements MembersInjector<ContactUsAddActivity> {
  private final Provider<ContactUsAddPresenter> mContactUsAddPresenterProvider;

  public ContactUsAddActivity_MembersInjector(Provider<ContactUsAddPresenter> mContactUsAddPresenterProvider) {
    // The assert runs only when assertions are enabled, so otherwise a null provider shows up
    // later as a NullPointerException in injectMembers.
    assert mContactUsAddPresenterProvider != null;
    this.mContactUsAddPresenterProvider = mContactUsAddPresenterProvider;
  }

  public static MembersInjector<ContactUsAddActivity> create(Provider<ContactUsAddPresenter> mContactUsAddPresenterProvider) {
      return new ContactUsAddActivity_MembersInjector(mContactUsAddPresenterProvider);
  }

  @Override
  public void injectMembers(ContactUsAddActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every call, so whether two activities share one presenter
    // depends on how the provider is scoped.
    instance.contactUsAddPresenter = mContactUsAddPresenterProvider.get();
  }

  public static void injectMContactUsAddPresenter(ContactUsAddActivity instance, Provider<ContactUsAddPresenter> mContactUsAddPresenterProvider) {
    instance.contactUsAddPresenter = mContactUsAddPresenterProvider.get();
  }
}
