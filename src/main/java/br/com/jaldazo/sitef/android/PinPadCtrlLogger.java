package br.com.jaldazo.sitef.android;

/** Receives the trace of the pinpad control; handed in by its caller. */
interface PinPadCtrlLogger {
    void trace(String origem, String mensagem);

    void logStackTrace(String origem, Throwable ex);
}
