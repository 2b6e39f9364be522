package com.zalmedor.kitaschool.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * A DI scope qualifier for fetching the context object that lives for the duration of the
 * current Activity lifetime.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityContext {
}
