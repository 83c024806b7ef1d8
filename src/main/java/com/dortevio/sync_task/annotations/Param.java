/*
 * Marks a field for IMap.toMap; it is kept at runtime for reflection, and an empty key means the
 * field name is used.
 */
package com.dortevio.sync_task.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Param {
    String key() default "";
}
