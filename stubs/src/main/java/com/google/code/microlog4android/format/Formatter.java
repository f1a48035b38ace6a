/* Stand-in for microlog4android's Formatter: turns a log message into the line that an appender writes. */
package com.google.code.microlog4android.format;

import com.google.code.microlog4android.Level;

public interface Formatter {
	String format(String clientID, String name, long time, Level level, Object message, Throwable t);
}
