/*
 * Sends microlog4android log events to the Android log, mapping each library level to a Log call.
 * It writes only when the inherited logOpen flag is set and a formatter exists. The message goes
 * out as its toString value, and the formatter is not applied to it. The client id is used as the
 * tag.
 */
package com.selsator.android.log;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.appender.LogCatAppender;

/**
* LogCatAppender uses android.util.Log for logging
* (asks android log to print to the android logcat)
*/
public class FoxflyLogCatAppender extends LogCatAppender {
     /**
     * Write to android logging
     * @see com.google.code.microlog4android.appender.Appender#doLog(java.lang.String, java.lang.String,
     * long, com.google.code.microlog4android.Level,
     * java.lang.Object, java.lang.Throwable)
     */
     @Override
     public void doLog( final String clientID, final String name,
         final long time,
         final Level level, final Object message, final Throwable t) {
         // A null message stays null and is passed on as is, instead of calling toString on null.
         String _message = null;
         if (message!=null) {
             _message = message.toString();
         }
         // The formatter must be non-null even though only the raw message text is printed.
         if (this.logOpen && this.formatter!=null) {
             // DEBUG and TRACE share the debug call, and ERROR and FATAL share the error call. Any
             // level not listed here prints nothing.
             switch (level) {
                 case DEBUG:
                 case TRACE:
                     android.util.Log.d(clientID, _message, t);
                     break;
                 case INFO:
                     android.util.Log.i(clientID, _message, t);
                     break;
                 case WARN:
                     android.util.Log.w(clientID, _message, t);
                     break;
                 case ERROR:
                 case FATAL:
                     android.util.Log.e(clientID, _message, t);
                     break;
             }
         }
     }
}
