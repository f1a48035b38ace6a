package com.selsator.type;

import java.io.Serializable;

/**
 * Payload of a successful InfoResult.
 */
public class TypeSuccess implements Serializable {
	private static final long serialVersionUID = -1497563201640734925L;
}
