package com.selrorex.model.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The config class a repository reads and writes, read through getClass(). Inherited from
 * ConfigRepository, so repositories of Config need no annotation of their own; a repository of a
 * Config subclass names that class.
 */
@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigClass {
    Class<? extends Config> value() default Config.class;
}
