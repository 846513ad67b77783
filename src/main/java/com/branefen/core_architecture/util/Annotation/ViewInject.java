/*
 * Runtime retention lets AnnotationUtils read the id by reflection; the target allows the
 * annotation only on fields.
 */
package com.branefen.core_architecture.util.Annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入: 字段上标注布局中的控件id, 由 AnnotationUtils.initInjectedView 赋值
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

	public int id();

}
