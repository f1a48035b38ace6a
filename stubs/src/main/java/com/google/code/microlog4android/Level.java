/* Stand-in for microlog4android's Level: the levels of a log message, most severe first. */
package com.google.code.microlog4android;

public enum Level {
	FATAL, ERROR, WARN, INFO, DEBUG, TRACE
}
