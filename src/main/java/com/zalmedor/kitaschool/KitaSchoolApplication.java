/*
 * Holds the process-wide application object. onCreate stores the instance in a static field for
 * getInstance. getComponent builds the Dagger ApplicationComponent from an ApplicationModule bound
 * to this application on first use, and setComponent can put a different component in its place.
 */
package com.zalmedor.kitaschool;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.zalmedor.kitaschool.injection.component.ApplicationComponent;
import com.zalmedor.kitaschool.injection.component.DaggerApplicationComponent;
import com.zalmedor.kitaschool.injection.module.ApplicationModule;

public class KitaSchoolApplication extends MultiDexApplication {
    /**
     * Set in onCreate, so getInstance returns null if it is called before onCreate has run.
     */
    private static KitaSchoolApplication mInstance;
    ApplicationComponent component;
    public Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;
        context = this;
    }

    public static KitaSchoolApplication get(Context context) {
        return (KitaSchoolApplication) context.getApplicationContext();
    }

    public ApplicationComponent getComponent() {
        // Built once and reused on later calls, and a component already passed to setComponent is
        // kept rather than rebuilt.
        if (component == null) {
            component = DaggerApplicationComponent.builder()
                    .applicationModule(new ApplicationModule(this))
                    .build();
        }
        return component;
    }

    public void setComponent(ApplicationComponent component) {
        this.component = component;
    }

    public static synchronized KitaSchoolApplication getInstance() {
        return mInstance;
    }
}
