/*
 * Fills NewsDetailActivity's presenter field from a Dagger provider. The field is package-private,
 * so this class in the same package can assign it directly.
 */
package com.zalmedor.kitaschool.ui.choose.parent.news.newsdetail;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsDetailActivity_MembersInjector implements MembersInjector<NewsDetailActivity> {
  private final Provider<NewsDetailPresenter> mNewsDetailPresenterProvider;

  public NewsDetailActivity_MembersInjector(Provider<NewsDetailPresenter> mNewsDetailPresenterProvider) {  
    assert mNewsDetailPresenterProvider != null;
    this.mNewsDetailPresenterProvider = mNewsDetailPresenterProvider;
  }

  public static MembersInjector<NewsDetailActivity> create(Provider<NewsDetailPresenter> mNewsDetailPresenterProvider) {  
      return new NewsDetailActivity_MembersInjector(mNewsDetailPresenterProvider);
  }

  @Override
  public void injectMembers(NewsDetailActivity instance) {  
    // A null activity is rejected before the provider is asked for a presenter.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = mNewsDetailPresenterProvider.get();
  }

  /**
   * Does the same assignment as injectMembers, but without the null check.
   */
  public static void injectMNewsDetailPresenter(NewsDetailActivity instance, Provider<NewsDetailPresenter> mNewsDetailPresenterProvider) {  
    instance.presenter = mNewsDetailPresenterProvider.get();
  }
}
