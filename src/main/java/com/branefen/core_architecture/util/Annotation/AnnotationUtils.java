/*
 * Reflection helper that fills each @ViewInject field of an activity with findViewById of the
 * annotation's id, walking the declared fields of its class and superclasses.
 */
package com.branefen.core_architecture.util.Annotation;

import android.app.Activity;

import java.lang.reflect.Field;

public class AnnotationUtils {

	/**
	 * 初始化注入的控件: 从target的类开始向上遍历(不含stopClass), 给带@ViewInject的字段赋值findViewById(id)
	 */
	public static void initInjectedView(Activity target, Class<?> stopClass) {
		// Stops before stopClass, whose fields are skipped; if stopClass is not an ancestor, the
		// walk runs up to Object.
		for (Class<?> clazz = target.getClass(); clazz != null && clazz != stopClass; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					// Must run after setContentView; an id not in the layout stores null.
					field.set(target, target.findViewById(inject.id()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException("注入控件失败: " + field.getName(), e);
				}
			}
		}
	}
}
