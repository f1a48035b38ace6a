/*
 * parse walks the target's class chain up to Object. For each annotated field it finds the view
 * through the target's own findView and stores it, then applies visibility, text and listeners
 * from the annotation. Handler methods are looked up by name once, during parsing, and called by
 * reflection on each click. A misspelled name therefore fails at parse time, while an exception
 * inside a handler comes out at the click, wrapped in a RuntimeException.
 */
package com.sina.mgp.framework.annotation.parser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sina.mgp.framework.annotation.ViewInject;
import com.sina.mgp.framework.annotation.ViewInjectable;

/**
 * 给 @ViewInject 标注的字段找到控件并赋值, 设可见性和文字, 把点击绑到所标的方法
 */
public class AnnotationViewParser {

	public void parse(final ViewInjectable target) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = inject.id() != -1 ? target.findView(inject.id()) : target.findView(inject.resId());
				// A view that is not found leaves the field unset and gets no listeners.
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (inject.visible() != -1) {
					view.setVisibility(inject.visible());
				}
				if (inject.textId() != -1 && view instanceof TextView) {
					((TextView) view).setText(inject.textId());
				}
				if (inject.clickMethod().length() > 0) {
					final Method m = method(target, inject.clickMethod(), View.class);
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							invoke(m, target, v);
						}
					});
				}
				// Skipped when the view is not an AdapterView. The handler must take exactly
				// (AdapterView, View, int, long).
				if (inject.onItemClickMethod().length() > 0 && view instanceof AdapterView) {
					final Method m = method(target, inject.onItemClickMethod(), AdapterView.class, View.class, int.class, long.class);
					((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							invoke(m, target, parent, v, position, id);
						}
					});
				}
			}
		}
	}

	private static Method method(Object target, String name, Class<?>... types) {
		// Searches declared methods up the class chain, so a private handler in a superclass is
		// found. Parameter types must match exactly.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, types);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException("no method " + name + " in " + target.getClass().getName());
	}

	private static void invoke(Method m, Object target, Object... args) {
		try {
			m.invoke(target, args);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
