/*
 * Supplies the Application itself, both as Application and as the @ApplicationContext Context.
 * Also supplies a Retrofit service bound to Fin.ENDPOINT_API.
 */
package com.zalmedor.kitaschool.injection.module;

import android.app.Application;
import android.content.Context;

import com.zalmedor.kitaschool.data.remote.RibotsService;
import com.zalmedor.kitaschool.injection.ApplicationContext;
import com.zalmedor.kitaschool.util.Fin;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import retrofit2.Retrofit;

/**
 * Provide application-level dependencies.
 */
@Module
public class ApplicationModule {
    protected final Application mApplication;

    public ApplicationModule(Application application) {
        mApplication = application;
    }

    @Provides
    public Application provideApplication() {
        return mApplication;
    }

    @Provides
    @ApplicationContext
    public Context provideContext() {
        return mApplication;
    }

    @Provides
    @Singleton
    public RibotsService provideRibotsService() {
        // Each call builds a fresh Retrofit, so there is one instance only because the component
        // caches it. Retrofit's baseUrl throws IllegalArgumentException when the URL cannot be
        // parsed, or when it has path segments and does not end with a slash.
        return new Retrofit.Builder()
                .baseUrl(Fin.ENDPOINT_API)
                .build()
                .create(RibotsService.class);
    }
}
