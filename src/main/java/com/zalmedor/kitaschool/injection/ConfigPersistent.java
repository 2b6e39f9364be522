package com.zalmedor.kitaschool.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * A DI scope qualifier for dependencies that persist across configuration (e.g. orientation)
 * changes.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigPersistent {
}
