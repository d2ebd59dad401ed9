/*
 * Thin wrappers over android.util.Log: log and error use the fixed tag, while d and i take the
 * caller's tag.
 */
package com.alvivel.rxt.util;

import android.util.Log;

/**
 * 日志
 */
public class TLog {

    private static final String LOG_TAG = "rxt";

    public static void log(String log) {
        Log.i(LOG_TAG, log);
    }

    public static void error(String log) {
        Log.e(LOG_TAG, log);
    }

    public static void d(String tag, String log) {
        Log.d(tag, log);
    }

    /**
     * log may be null.
     */
    public static void i(String tag, String log) {
        // String.valueOf turns a null log into the text "null".
        Log.i(tag, String.valueOf(log));
    }
}
