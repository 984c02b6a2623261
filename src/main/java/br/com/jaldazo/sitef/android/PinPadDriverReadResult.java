package br.com.jaldazo.sitef.android;

/** The outcome of a read: a link error, or whether the awaited data came in time. */
class PinPadDriverReadResult<T> {
    boolean error;
    boolean complete;
    T data;
}
