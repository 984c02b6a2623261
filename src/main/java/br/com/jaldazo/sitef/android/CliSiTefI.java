/*
 * Non-instantiable holder of a helper that writes debug messages to the Android log.
 */
package br.com.jaldazo.sitef.android;

import android.util.Log;

final class CliSiTefI {
    private CliSiTefI() {
    }

    static void log(final String tag, final String message) {
        Log.d(tag, message);
    }
}
