package com.sina.mgp.framework.storage.db.ormlite.table;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to tag a class as a database table. This specifies the name of the table to use when creating the class
 * and other table level attributes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DatabaseTable {
	/**
	 * Assign a specific name of the table in the database to associate with this class.
	 */
	String tableName() default "";

	/**
	 * DAO class to use for this class; {@link Void} when none is specified.
	 */
	Class<?> daoClass() default Void.class;
}
