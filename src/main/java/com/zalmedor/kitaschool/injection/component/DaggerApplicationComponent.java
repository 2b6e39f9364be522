/*
 * Builds the application graph: initialize creates one Provider per binding, the
 * ApplicationComponent accessors read them, and the three inject methods use them. Creation goes
 * through Builder.applicationModule, then build, then the private constructor. The context and
 * application providers call the module again on every get, while the singleton providers are
 * wrapped in DoubleCheck, so the first get builds the object and later gets return it. Asking for
 * DataManager pulls DbOpenHelper and DatabaseHelper through their own providers.
 */
package com.zalmedor.kitaschool.injection.component;

import android.app.Application;
import android.content.Context;

import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.data.SyncService;
import com.zalmedor.kitaschool.data.firebase.MyFirebaseMessagingService;
import com.zalmedor.kitaschool.data.firebase.MyFirebaseMessagingService_MembersInjector;
import com.zalmedor.kitaschool.data.local.DatabaseHelper;
import com.zalmedor.kitaschool.data.local.DbOpenHelper;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.remote.RibotsService;
import com.zalmedor.kitaschool.data.socket.SocketService;
import com.zalmedor.kitaschool.data.socket.SocketService_MembersInjector;
import com.zalmedor.kitaschool.injection.module.ApplicationModule;
import com.zalmedor.kitaschool.util.RxEventBus;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The application graph. The @Singleton classes (DbOpenHelper, DatabaseHelper, PreferencesHelper,
 * DataManager, RxEventBus) and the RibotsService are each built once, on first use, and shared by
 * the services and by every activity graph.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Each provider field is assigned once in initialize and never changed afterwards; accessors and
   * injectors only read it.
   */
  private Provider<Context> contextProvider;

  private Provider<Application> applicationProvider;

  private Provider<PreferencesHelper> preferencesHelperProvider;

  private Provider<DbOpenHelper> dbOpenHelperProvider;

  private Provider<DatabaseHelper> databaseHelperProvider;

  private Provider<DataManager> dataManagerProvider;

  private Provider<RxEventBus> rxEventBusProvider;

  private Provider<RibotsService> ribotsServiceProvider;

  private MembersInjector<MyFirebaseMessagingService> myFirebaseMessagingServiceMembersInjector;

  private MembersInjector<SocketService> socketServiceMembersInjector;

  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    final ApplicationModule applicationModule = builder.applicationModule;
    // Not wrapped in DoubleCheck: every get calls provideContext again. checkNotNull turns a null
    // return into a NullPointerException carrying the given message.
    this.contextProvider =
        new Factory<Context>() {
          @Override
          public Context get() {
            return Preconditions.checkNotNull(
                applicationModule.provideContext(),
                "Cannot return null from a non-@Nullable @Provides method");
          }
        };
    this.applicationProvider =
        new Factory<Application>() {
          @Override
          public Application get() {
            return Preconditions.checkNotNull(
                applicationModule.provideApplication(),
                "Cannot return null from a non-@Nullable @Provides method");
          }
        };
    // DoubleCheck keeps the first result, so the helper is built once with the application context
    // and shared by all later callers. The factory reads contextProvider when it is first called,
    // not here.
    this.preferencesHelperProvider =
        DoubleCheck.provider(
            new Factory<PreferencesHelper>() {
              @Override
              public PreferencesHelper get() {
                return new PreferencesHelper(contextProvider.get());
              }
            });
    this.dbOpenHelperProvider =
        DoubleCheck.provider(
            new Factory<DbOpenHelper>() {
              @Override
              public DbOpenHelper get() {
                return new DbOpenHelper(contextProvider.get());
              }
            });
    this.databaseHelperProvider =
        DoubleCheck.provider(
            new Factory<DatabaseHelper>() {
              @Override
              public DatabaseHelper get() {
                return new DatabaseHelper(dbOpenHelperProvider.get());
              }
            });
    // DataManager is built from the shared DatabaseHelper, which is built from the shared
    // DbOpenHelper. The first dataManager() call therefore creates DbOpenHelper, then
    // DatabaseHelper, then DataManager.
    this.dataManagerProvider =
        DoubleCheck.provider(
            new Factory<DataManager>() {
              @Override
              public DataManager get() {
                return new DataManager(databaseHelperProvider.get());
              }
            });
    this.rxEventBusProvider =
        DoubleCheck.provider(
            new Factory<RxEventBus>() {
              @Override
              public RxEventBus get() {
                return new RxEventBus();
              }
            });
    // The caching comes from this DoubleCheck wrapper: the Retrofit service is created on the
    // first get and reused after that, even though the module makes a new one per call.
    this.ribotsServiceProvider =
        DoubleCheck.provider(
            new Factory<RibotsService>() {
              @Override
              public RibotsService get() {
                return Preconditions.checkNotNull(
                    applicationModule.provideRibotsService(),
                    "Cannot return null from a non-@Nullable @Provides method");
              }
            });
    // The injectors are given the provider object itself. They must be created after
    // dataManagerProvider is assigned above, or they would hold null; each injection then gets the
    // shared DataManager through it.
    this.myFirebaseMessagingServiceMembersInjector =
        MyFirebaseMessagingService_MembersInjector.create(dataManagerProvider);
    this.socketServiceMembersInjector = SocketService_MembersInjector.create(dataManagerProvider);
  }

  /**
   * SyncService has no injected members.
   */
  @Override
  public void inject(SyncService syncService) {
    MembersInjectors.<SyncService>noOp().injectMembers(syncService);
  }

  @Override
  public void inject(MyFirebaseMessagingService myFirebaseMessagingService) {
    myFirebaseMessagingServiceMembersInjector.injectMembers(myFirebaseMessagingService);
  }

  @Override
  public void inject(SocketService socketService) {
    socketServiceMembersInjector.injectMembers(socketService);
  }

  /**
   * context() and application() return the same object, because the module provides mApplication
   * for both.
   */
  @Override
  public Context context() {
    return contextProvider.get();
  }

  @Override
  public Application application() {
    return applicationProvider.get();
  }

  @Override
  public RibotsService ribotsService() {
    return ribotsServiceProvider.get();
  }

  @Override
  public PreferencesHelper preferencesHelper() {
    return preferencesHelperProvider.get();
  }

  @Override
  public DatabaseHelper databaseHelper() {
    return databaseHelperProvider.get();
  }

  @Override
  public DataManager dataManager() {
    return dataManagerProvider.get();
  }

  @Override
  public RxEventBus eventBus() {
    return rxEventBusProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    /**
     * The only way to create the component. Calling build without a module throws and names the
     * module class.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Rejects null at once with a NullPointerException, so build's null check only catches a
      // builder whose module was never set.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
