/*
 * Wraps android.util.Log under one tag; each level method formats its text and passes a trailing
 * Throwable along so its stack trace is logged.
 */
package br.com.alvonia;

import android.util.Log;

/**
 * A named log writing to the Android log; "{}" in a message takes the next argument, and a
 * Throwable as the last argument is logged with its stack trace.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String name) {
        // Names longer than 23 characters keep their last 23, so a 30-character name drops its
        // first 7.
        return new Logger(name.length() > 23 ? name.substring(name.length() - 23) : name);
    }

    private static String format(String message, Object[] args) {
        StringBuilder out = new StringBuilder();
        int start = 0;
        for (Object arg : args) {
            int at = message.indexOf("{}", start);
            // Substitution stops at the first Throwable or when no "{}" is left; leftover "{}"
            // stay literal, so "a {} b {}" with the one argument 1 gives "a 1 b {}".
            if (at < 0 || arg instanceof Throwable) {
                break;
            }
            out.append(message, start, at).append(arg);
            start = at + 2;
        }
        return out.append(message.substring(start)).toString();
    }

    private static Throwable thrown(Object[] args) {
        return args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
    }

    public void debug(String message, Object... args) {
        Log.d(tag, format(message, args), thrown(args));
    }

    public void info(String message, Object... args) {
        Log.i(tag, format(message, args), thrown(args));
    }

    public void warn(String message, Object... args) {
        Log.w(tag, format(message, args), thrown(args));
    }

    public void error(String message, Object... args) {
        Log.e(tag, format(message, args), thrown(args));
    }
}
