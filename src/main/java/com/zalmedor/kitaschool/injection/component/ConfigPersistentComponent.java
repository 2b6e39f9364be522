package com.zalmedor.kitaschool.injection.component;

import com.zalmedor.kitaschool.injection.ConfigPersistent;
import com.zalmedor.kitaschool.injection.module.ActivityModule;

import dagger.Component;

/**
 * A dagger component that will live during the lifecycle of an Activity or Fragment but it won't
 * be destroyed during configuration changes.
 * Use the {@link ConfigPersistent} scope to annotate dependencies that need to survive
 * configuration changes.
 */
@ConfigPersistent
@Component(dependencies = ApplicationComponent.class)
public interface ConfigPersistentComponent {

    /**
     * Each call returns a new ActivityComponent bound to the given module, so create one per
     * activity instance.
     */
    ActivityComponent activityComponent(ActivityModule activityModule);

}
