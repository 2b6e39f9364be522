package com.zalmedor.kitaschool.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * A DI scope qualifier for dependencies that live for the duration of an
 * Activity lifetime.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {
}
