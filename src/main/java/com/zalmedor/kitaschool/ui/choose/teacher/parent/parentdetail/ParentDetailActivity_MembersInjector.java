/*
 * Fills the presenter and dataManager fields of a ParentDetailActivity from two Dagger Providers.
 * The constructor, or create, stores the providers; injectMembers sets both fields, while the two
 * static methods each set one field from a provider passed in.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail;

import com.zalmedor.kitaschool.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParentDetailActivity_MembersInjector implements MembersInjector<ParentDetailActivity> {
  private final Provider<ParentDetailPresenter> parentDetailPresenterProvider;
	
  private final Provider<DataManager> mDataManagerProvider;
  
  public ParentDetailActivity_MembersInjector(Provider<ParentDetailPresenter> parentDetailPresenterProvider, Provider<DataManager> mDataManagerProvider) {  
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later at get().
    assert parentDetailPresenterProvider != null;
    this.parentDetailPresenterProvider = parentDetailPresenterProvider;  
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;  
  }
  
  public static MembersInjector<ParentDetailActivity> create(Provider<ParentDetailPresenter> parentDetailPresenterProvider, Provider<DataManager> mDataManagerProvider) {  
      return new ParentDetailActivity_MembersInjector(parentDetailPresenterProvider, mDataManagerProvider);
  }

  @Override
  public void injectMembers(ParentDetailActivity instance) {
    // Rejects a null activity up front, before either provider is asked for an object.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on each injection; whether it returns a new object or a shared one depends
    // on the provider's scope.
    instance.presenter = parentDetailPresenterProvider.get();    
    instance.dataManager = mDataManagerProvider.get();  
  }
  
  public static void injectParentDetailPresenter(ParentDetailActivity instance, Provider<ParentDetailPresenter> parentDetailPresenterProvider) {
    instance.presenter = parentDetailPresenterProvider.get();
  }
  
  public static void injectMDataManager(ParentDetailActivity instance, Provider<DataManager> mDataManagerProvider) {
    instance.dataManager = mDataManagerProvider.get();
  }

}
