/* Stand-in for microlog4android's LogCatAppender: writes log messages to logcat through android.util.Log,
 * once opened and given a formatter; the client id is the tag. */
package com.google.code.microlog4android.appender;

import android.util.Log;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.format.Formatter;

public class LogCatAppender {

	protected boolean logOpen;
	protected Formatter formatter;

	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
	}

	public void open() {
		logOpen = true;
	}

	public void close() {
		logOpen = false;
	}

	public void doLog(String clientID, String name, long time, Level level, Object message, Throwable t) {
		if (logOpen && formatter != null && level != null) {
			String line = formatter.format(clientID, name, time, level, message, t);
			switch (level) {
			case DEBUG:
			case TRACE:
				Log.d(clientID, line, t);
				break;
			case INFO:
				Log.i(clientID, line, t);
				break;
			case WARN:
				Log.w(clientID, line, t);
				break;
			case ERROR:
			case FATAL:
				Log.e(clientID, line, t);
				break;
			}
		}
	}
}
