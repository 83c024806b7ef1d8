/*
 * Marker annotation with no members, kept at runtime and inherited by subclasses, that may be
 * placed only on types.
 */
package com.selvotec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface BeanItem {
}
