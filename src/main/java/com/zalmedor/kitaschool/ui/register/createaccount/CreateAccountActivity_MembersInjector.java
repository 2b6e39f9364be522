/*
 * Fills the presenter field of a CreateAccountActivity from a Provider, as Dagger member injection
 * for that activity.
 */
package com.zalmedor.kitaschool.ui.register.createaccount;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateAccountActivity_MembersInjector
        implements MembersInjector<CreateAccountActivity> {
    private final Provider<CreateAccountPresenter> mCreateAccountPresenterProvider;

    public CreateAccountActivity_MembersInjector(
            Provider<CreateAccountPresenter> mCreateAccountPresenterProvider) {
        // This check runs only when Java assertions are enabled; otherwise a null provider fails
        // later, inside injectMembers.
        assert mCreateAccountPresenterProvider != null;
        this.mCreateAccountPresenterProvider = mCreateAccountPresenterProvider;
    }

    public static MembersInjector<CreateAccountActivity> create(
            Provider<CreateAccountPresenter> mCreateAccountPresenterProvider) {
        return new CreateAccountActivity_MembersInjector(mCreateAccountPresenterProvider);
    }

    @Override
    public void injectMembers(CreateAccountActivity instance) {
        if (instance == null) {
            // A null activity is rejected with NullPointerException before the provider is asked
            // for a presenter.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = mCreateAccountPresenterProvider.get();
    }

    /**
     * Static variant that assigns the presenter field straight from the provider, without checking
     * the activity for null.
     */
    public static void injectMCreateAccountPresenter(
            CreateAccountActivity instance, Provider<CreateAccountPresenter> mCreateAccountPresenterProvider) {
        instance.presenter = mCreateAccountPresenterProvider.get();
    }
}
