/*
 * Carries no fields; only its type and a fixed serialVersionUID.
 */
package com.selsator.type;

import java.io.Serializable;

/**
 * One suggestion of search/complete.
 */
public class LenovoInfo implements Serializable {
	private static final long serialVersionUID = 2836455281760553817L;
}
