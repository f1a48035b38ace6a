/*
 * Walks the parameter's class and each superclass up to Object. For every field carrying the
 * annotation it reads the value and falls back to the annotation's default when the text is empty.
 * It then puts the result into the RequestURL as a get, post or upload parameter.
 */
package com.sina.mgp.framework.annotation;

import java.lang.reflect.Field;

import com.sina.mgp.framework.network.request.RequestURL;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;

/**
 * 读出参数对象里以 @HttpReq 标注的字段, 放进请求地址
 */
public class HttpAnotionUtil {

	/**
	 * @param needAutoAdd 分页请求: 页码也作为参数 (名为 page)
	 */
	public static void parse(RequestURL url, BaseHttpParameter parameter, boolean needAutoAdd) throws IllegalAccessException {
		for (Class<?> c = parameter.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				HttpReq req = field.getAnnotation(HttpReq.class);
				if (req == null) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(parameter);
				// A null field counts as empty text. Empty text, even after the default, is
				// skipped unless needAddEmptyValue is true.
				String text = value == null ? "" : String.valueOf(value);
				if (text.length() == 0) {
					text = req.httpDefaultValue();
				}
				if (text.length() == 0 && !req.needAddEmptyValue()) {
					continue;
				}
				switch (req.httpType()) {
				case Post:
					url.putPostParams(req.httpParams(), text);
					break;
				case Upload:
					url.putUploadParams(req.httpParams(), text);
					break;
				default:
					url.putGetParams(req.httpParams(), text);
					break;
				}
			}
		}
		if (needAutoAdd) {
			url.putGetParams("page", String.valueOf(parameter.getPage()));
		}
	}
}
