/*
 * Fills the presenter field of a RegisterActivity from a Provider, as Dagger member injection for
 * that activity.
 */
package com.zalmedor.kitaschool.ui.register;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterActivity_MembersInjector
        implements MembersInjector<RegisterActivity> {
    private final Provider<RegisterPresenter> mRegisterPresenterProvider;

    public RegisterActivity_MembersInjector(
            Provider<RegisterPresenter> mRegisterPresenterProvider) {
        // This check runs only when Java assertions are enabled; otherwise a null provider fails
        // later, inside injectMembers.
        assert mRegisterPresenterProvider != null;
        this.mRegisterPresenterProvider = mRegisterPresenterProvider;
    }

    public static MembersInjector<RegisterActivity> create(
            Provider<RegisterPresenter> mRegisterPresenterProvider) {
        return new RegisterActivity_MembersInjector(mRegisterPresenterProvider);
    }

    @Override
    public void injectMembers(RegisterActivity instance) {
        if (instance == null) {
            // A null activity is rejected with NullPointerException before the provider is asked
            // for a presenter.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = mRegisterPresenterProvider.get();
    }

    /**
     * Static variant that assigns the field without checking the activity for null.
     */
    public static void injectMRegisterPresenter(
            RegisterActivity instance, Provider<RegisterPresenter> mRegisterPresenterProvider) {
        instance.presenter = mRegisterPresenterProvider.get();
    }
}
