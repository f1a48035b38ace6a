/*
 * Declares an empty class with no fields or methods beyond those from Object.
 */
package com.selsator.type;

public class TypeMatchPhone {
}
