/*
 * Dagger factory for the questioner detail presenter. Each get() constructs a presenter with the
 * provider's DataManager and runs the members injector on it before returning it. Nothing is
 * cached, so any sharing depends on how the factory is bound.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.questionerdetail;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Every get() builds a new presenter from a fresh DataManager provider value.
 */
public final class QuestionerDetailPresenter_Factory implements Factory<QuestionerDetailPresenter> {
  private final MembersInjector<QuestionerDetailPresenter> membersInjector;
  private final Provider<DataManager> dataManagerProvider;

  public QuestionerDetailPresenter_Factory(
      MembersInjector<QuestionerDetailPresenter> membersInjector, Provider<DataManager> dataManagerProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public QuestionerDetailPresenter get() {
    // Constructor injection comes first and field injection second; the same instance is then
    // returned.
    return MembersInjectors.injectMembers(membersInjector, new QuestionerDetailPresenter(dataManagerProvider.get()));
  }

  public static Factory<QuestionerDetailPresenter> create(
      MembersInjector<QuestionerDetailPresenter> membersInjector, Provider<DataManager> dataManagerProvider) {
    return new QuestionerDetailPresenter_Factory(membersInjector, dataManagerProvider);
  }
}
