/*
 * Declares the singleton-scoped root Dagger component built from ApplicationModule. It fills the
 * fields of three services and exposes app-wide objects to ConfigPersistentComponent, which
 * depends on it.
 */
package com.zalmedor.kitaschool.injection.component;

import android.app.Application;
import android.content.Context;

import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.data.SyncService;
import com.zalmedor.kitaschool.data.firebase.MyFirebaseMessagingService;
import com.zalmedor.kitaschool.data.local.DatabaseHelper;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.remote.RibotsService;
import com.zalmedor.kitaschool.data.socket.SocketService;
import com.zalmedor.kitaschool.injection.ApplicationContext;
import com.zalmedor.kitaschool.injection.module.ApplicationModule;
import com.zalmedor.kitaschool.util.RxEventBus;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
    void inject(SyncService syncService);

    void inject(MyFirebaseMessagingService myFirebaseMessagingService);

    /**
     * Covers SocketService only; SocketService_MembersInjector is the injector that sets its
     * dataManager field.
     */
    void inject(SocketService socketService);

    @ApplicationContext
    Context context();

    Application application();

    RibotsService ribotsService();

    PreferencesHelper preferencesHelper();

    DatabaseHelper databaseHelper();

    DataManager dataManager();

    RxEventBus eventBus();
}
