/*
 * Dagger factory that builds a new NewsDetailPresenter on each get call. It takes the presenter's
 * DataManager from a provider, then runs the members injector on the new object. The constructor's
 * asserts check for null only when JVM assertions are enabled.
 */
package com.zalmedor.kitaschool.ui.choose.parent.news.newsdetail;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class NewsDetailPresenter_Factory implements Factory<NewsDetailPresenter> {
  private final MembersInjector<NewsDetailPresenter> newsDetailPresenterMembersInjector;
  private final Provider<DataManager> dataManagerProvider;

  public NewsDetailPresenter_Factory(
      MembersInjector<NewsDetailPresenter> newsDetailPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {  
    assert newsDetailPresenterMembersInjector != null;
    this.newsDetailPresenterMembersInjector = newsDetailPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public NewsDetailPresenter get() {  
    // A fresh presenter is created on every call. injectMembers returns that same instance after
    // injecting it.
    return MembersInjectors.injectMembers(
        newsDetailPresenterMembersInjector, new NewsDetailPresenter(dataManagerProvider.get()));
  }

  public static Factory<NewsDetailPresenter> create(
      MembersInjector<NewsDetailPresenter> newsDetailPresenterMembersInjector,
      Provider<DataManager> dataManagerProvider) {  
    return new NewsDetailPresenter_Factory(newsDetailPresenterMembersInjector, dataManagerProvider);
  }
}
