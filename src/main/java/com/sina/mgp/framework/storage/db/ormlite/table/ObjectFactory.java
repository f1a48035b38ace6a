package com.sina.mgp.framework.storage.db.ormlite.table;

import java.lang.reflect.Constructor;
import java.sql.SQLException;

/**
 * Factory used to instantiate objects of the given class.
 */
public interface ObjectFactory<T> {

	public T createObject(Constructor<T> constructor, Class<T> clazz) throws SQLException;
}
