/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package com.selsator.android.util;

public interface TopMost {
}
