package com.valneria.media.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Action bar of a screen: its title, taken from title() or, with WAY.METHOD, from getABTitle(), and
 * whether home-as-up closes the screen.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActionBarSet {
    String title() default "";

    boolean homeAsUpEnabled() default false;

    WAY way() default WAY.TITLE;

    enum WAY {
        TITLE, METHOD
    }
}
