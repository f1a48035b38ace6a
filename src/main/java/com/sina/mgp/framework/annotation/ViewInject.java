/*
 * The -1 defaults mean "not set". An id of -1 makes the lookup use resId, and visible or textId at
 * -1 leave visibility and text alone.
 */
package com.sina.mgp.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注一个界面字段: 按 id (或资源名) 找到控件, 可设可见性, 文字, 点击和列表点击的方法名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int id() default -1;

	String resId() default "";

	String clickMethod() default "";

	int visible() default -1;

	int textId() default -1;

	String onItemClickMethod() default "";
}
