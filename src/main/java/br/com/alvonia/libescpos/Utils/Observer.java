/*
 * Callbacks reporting how an asynchronous connect ended; UsbPort calls success() or fail().
 */
package br.com.alvonia.libescpos.Utils;

public interface Observer {
    void success();
    void fail();
    void other(int state);
    void error(Throwable throwable);
}
