/*
 * Runtime-retained field annotation carrying a required selected string and an optional noSelected
 * string that defaults to empty.
 */
package com.branefen.core_architecture.util.Annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Select {

	public String selected();

	public String noSelected() default "";

}
