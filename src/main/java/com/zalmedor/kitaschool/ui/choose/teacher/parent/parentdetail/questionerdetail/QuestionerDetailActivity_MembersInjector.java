/*
 * Fills the presenter field of a QuestionerDetailActivity from a Provider of
 * QuestionerDetailPresenter. This happens either through injectMembers on an instance or through
 * the static helper. Each call takes a new get() from the provider, so whether presenters are
 * shared depends on the provider.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.questionerdetail;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QuestionerDetailActivity_MembersInjector implements MembersInjector<QuestionerDetailActivity> {
  private final Provider<QuestionerDetailPresenter> questionerDetailPresenterProvider;

  public QuestionerDetailActivity_MembersInjector(
      Provider<QuestionerDetailPresenter> questionerDetailPresenterProvider) {
    // This check only runs when JVM assertions are enabled.
    assert questionerDetailPresenterProvider != null;
    this.questionerDetailPresenterProvider = questionerDetailPresenterProvider;
  }

  public static MembersInjector<QuestionerDetailActivity> create(
      Provider<QuestionerDetailPresenter> questionerDetailPresenterProvider) {
    return new QuestionerDetailActivity_MembersInjector(questionerDetailPresenterProvider);
  }

  @Override
  public void injectMembers(QuestionerDetailActivity instance) {
    // A null instance is rejected with a message rather than failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = questionerDetailPresenterProvider.get();
  }

  /**
   * Unlike injectMembers, this static form has no null check on the instance.
   */
  public static void injectQuestionerDetailPresenter(
      QuestionerDetailActivity instance,
      Provider<QuestionerDetailPresenter> questionerDetailPresenterProvider) {
    instance.presenter = questionerDetailPresenterProvider.get();
  }
}
