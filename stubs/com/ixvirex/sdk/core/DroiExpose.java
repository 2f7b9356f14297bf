/*
 * Stand-in for com.ixvirex.sdk.core.DroiExpose from the app maker's backend-as-a-service and
 * account SDK (DroiCore), which cannot be had: marks a field stored in the object's server table.
 */
package com.ixvirex.sdk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DroiExpose {
}
