/*
 * Lets a type write itself to an Output and read itself back from an Input.
 */
package com.sina.mgp.framework.utils;

import java.io.IOException;

/**
 * Simple Serializable interface
 *
 */
public interface Serializable {
	 void serialize(Output output) throws IOException;
	 
	 void deserialize(Input input) throws IOException;
}
