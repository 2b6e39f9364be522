/*
 * Supplies ParentPresenter objects for injection. get constructs a new presenter from the
 * DataManager provider, then runs the members injector on it before returning it, so the
 * constructor argument is in place before any field injection. Each call to get builds a separate
 * presenter, and the factory itself only stores its two collaborators.
 */
package com.zalmedor.kitaschool.ui.choose.parent;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ParentPresenter_Factory implements Factory<ParentPresenter> {
  private final MembersInjector<ParentPresenter> parentPresenterMembersInjector;

  private final Provider<DataManager> dataManagerProvider;

  public ParentPresenter_Factory(MembersInjector<ParentPresenter> parentPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {  
    assert parentPresenterMembersInjector != null;
    this.parentPresenterMembersInjector = parentPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public ParentPresenter get() {  
    // MembersInjectors.injectMembers returns the same presenter it was given, after injecting it.
    return MembersInjectors.injectMembers(
        parentPresenterMembersInjector, new ParentPresenter(dataManagerProvider.get()));
  }

  public static Factory<ParentPresenter> create(
      MembersInjector<ParentPresenter> parentPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {
    return new ParentPresenter_Factory(parentPresenterMembersInjector, dataManagerProvider);
  }
}
