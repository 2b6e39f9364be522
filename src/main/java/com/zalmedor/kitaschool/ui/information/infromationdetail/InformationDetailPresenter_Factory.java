/*
 * Creates InformationDetailPresenter instances for injection: get builds a new presenter from the
 * DataManager provider, then runs the members injector on it, so each call returns a new object.
 */
package com.zalmedor.kitaschool.ui.information.infromationdetail;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class InformationDetailPresenter_Factory implements Factory<InformationDetailPresenter> {
  private final MembersInjector<InformationDetailPresenter>
      informationDetailPresenterMembersInjector;
  private final Provider<DataManager> dataManagerProvider;

  public InformationDetailPresenter_Factory(
      MembersInjector<InformationDetailPresenter> informationDetailPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    // Null arguments are caught only when assertions are enabled.
    assert informationDetailPresenterMembersInjector != null;
    this.informationDetailPresenterMembersInjector = informationDetailPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public InformationDetailPresenter get() {
    return MembersInjectors.injectMembers(
        informationDetailPresenterMembersInjector,
        new InformationDetailPresenter(dataManagerProvider.get()));
  }

  /**
   * Static helper with the same effect as the constructor.
   */
  public static Factory<InformationDetailPresenter> create(
      MembersInjector<InformationDetailPresenter> informationDetailPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    return new InformationDetailPresenter_Factory(
        informationDetailPresenterMembersInjector, dataManagerProvider);
  }
}
