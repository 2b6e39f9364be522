/*
 * Sets an InformationDetailActivity's presenter field to a value taken from a presenter provider;
 * every injection asks the provider again.
 */
package com.zalmedor.kitaschool.ui.information.infromationdetail;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InformationDetailActivity_MembersInjector implements MembersInjector<InformationDetailActivity> {
  private final Provider<InformationDetailPresenter> mInformationDetailPresenterProvider;

  public InformationDetailActivity_MembersInjector(
      Provider<InformationDetailPresenter> mInformationDetailPresenterProvider) {  
    // Checked only when assertions are enabled.
    assert mInformationDetailPresenterProvider != null;
    this.mInformationDetailPresenterProvider = mInformationDetailPresenterProvider;
  }

  public static MembersInjector<InformationDetailActivity> create(Provider<InformationDetailPresenter> mInformationDetailPresenterProvider) {  
      return new InformationDetailActivity_MembersInjector(mInformationDetailPresenterProvider);
  }

  @Override
  public void injectMembers(InformationDetailActivity instance) {  
    // A null activity is rejected with NullPointerException; the static variant below skips that
    // check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = mInformationDetailPresenterProvider.get();
  }

  public static void injectMInformationDetailPresenter(InformationDetailActivity instance, Provider<InformationDetailPresenter> mInformationDetailPresenterProvider) {  
    instance.presenter = mInformationDetailPresenterProvider.get();
  }
}
