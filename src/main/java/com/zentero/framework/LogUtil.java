/*
 * Static pass-throughs, one per log level, each handing tag, message and any throwable to the
 * matching android.util.Log call with nothing added or filtered.
 */
package com.zentero.framework;

import android.util.Log;

/**
 * The framework's log: every message goes to android.util.Log under its tag.
 */
public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Only info and error take a throwable, whose stack trace Log appends; debug, verbose and warn
     * log the message alone.
     */
    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
