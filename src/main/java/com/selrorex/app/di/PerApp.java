package com.selrorex.app.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Scope of the application graph: one instance of each binding for the life of the application.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerApp {
}
