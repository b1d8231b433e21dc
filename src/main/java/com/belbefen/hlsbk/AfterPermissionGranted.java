/*
 * Declares a method annotation, kept at runtime so reflection can read it, holding one required
 * int value.
 */
package com.belbefen.hlsbk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
