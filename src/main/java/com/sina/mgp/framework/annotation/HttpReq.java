/*
 * The parsers read these values by reflection, so RUNTIME retention is required. An empty default
 * value means there is no default.
 */
package com.sina.mgp.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注一个请求参数: 参数名, 以 get / post / 上传 (文件路径) 发出, 空值时的默认值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HttpReq {
	enum HttpType {
		Get, Post, Upload
	}

	String httpParams();

	HttpType httpType() default HttpType.Get;

	boolean needAddEmptyValue() default false;

	String httpDefaultValue() default "";
}
