/*
 * Builds ParentAddPresenter instances. Each get() takes a DataManager from its provider, calls the
 * presenter's constructor with it, and then runs the members injector over the new object before
 * returning it.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ParentAddPresenter_Factory implements Factory<ParentAddPresenter> {
  private final MembersInjector<ParentAddPresenter> parentAddPresenterMembersInjector;
  private final Provider<DataManager> dataManagerProvider;

  public ParentAddPresenter_Factory(
      MembersInjector<ParentAddPresenter> parentAddPresenterMembersInjector, Provider<DataManager> dataManagerProvider) {
    // These asserts guard against null arguments only when the JVM runs with assertions enabled.
    assert parentAddPresenterMembersInjector != null;
    this.parentAddPresenterMembersInjector = parentAddPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public ParentAddPresenter get() {
    // No caching happens here: every get() constructs a fresh presenter, and member injection runs
    // after construction, so injected fields are unset inside the constructor.
    return MembersInjectors.injectMembers(
        parentAddPresenterMembersInjector, new ParentAddPresenter(dataManagerProvider.get()));
  }

  public static Factory<ParentAddPresenter> create(
      MembersInjector<ParentAddPresenter> parentAddPresenterMembersInjector, Provider<DataManager> dataManagerProvider) {
    return new ParentAddPresenter_Factory(parentAddPresenterMembersInjector, dataManagerProvider);
  }
}
