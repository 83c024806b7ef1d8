/*
 * Runtime-retained field annotation with no members, a pure marker read through reflection.
 */
package com.dortevio.noahrouter.facade;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AutowiredHolder {
}
