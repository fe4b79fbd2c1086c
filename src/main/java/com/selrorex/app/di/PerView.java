package com.selrorex.app.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Scope of a view graph: one presenter for each view component, that is for each injected screen.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerView {
}
