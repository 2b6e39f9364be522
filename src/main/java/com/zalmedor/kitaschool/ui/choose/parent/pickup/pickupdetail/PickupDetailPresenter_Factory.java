/*
 * Supplies PickupDetailPresenter instances for dependency injection. Each get call builds a new
 * presenter from the current DataManager provider value and then runs the members injector on it.
 * The static create method wires the injector and provider into a factory.
 */
package com.zalmedor.kitaschool.ui.choose.parent.pickup.pickupdetail;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PickupDetailPresenter_Factory implements Factory<PickupDetailPresenter> {
  private final MembersInjector<PickupDetailPresenter> pickupDetailPresenterMembersInjector;
  private final Provider<DataManager> dataManagerProvider;

  public PickupDetailPresenter_Factory(
      MembersInjector<PickupDetailPresenter> pickupDetailPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    // These checks run only when JVM assertions are enabled; otherwise a null argument is stored
    // without any error.
    assert pickupDetailPresenterMembersInjector != null;
    this.pickupDetailPresenterMembersInjector = pickupDetailPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public PickupDetailPresenter get() {
    // Constructor injection happens first and member injection after, so injected fields are set
    // on an already built presenter.
    return MembersInjectors.injectMembers(
        pickupDetailPresenterMembersInjector,
        new PickupDetailPresenter(dataManagerProvider.get()));
  }

  public static Factory<PickupDetailPresenter> create(
      MembersInjector<PickupDetailPresenter> pickupDetailPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    return new PickupDetailPresenter_Factory(pickupDetailPresenterMembersInjector, dataManagerProvider);
  }
}
