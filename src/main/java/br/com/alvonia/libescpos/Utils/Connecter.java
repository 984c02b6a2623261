/*
 * Contract for a byte link to a device: three ways to connect, close, a connection test, and timed
 * reads and writes. Its constants are result codes and states; FAIL and STATE_NONE are both -1.
 */
package br.com.alvonia.libescpos.Utils;

import java.io.IOException;

public interface Connecter {
    int SUCCESS = 1;
    int FAIL = -1;
    int NOT_SUPPORT = -2;
    int NOT_PERMISSION = -3;
    int STATE_NONE = -1;
    int STATE_LISTEN = 0;
    int STATE_CONNECTING = 1;
    int STATE_CONNECTED = 2;

    void connect(Observer observer);
    int connect();
    int connect(int pid, int vid);
    int close();
    boolean isConnected();
    int read(byte[] buffer, int timeout);
    boolean write(byte[] buffer, int timeout) throws IOException;

    int read(byte[] buffer, int offset, int len, int timeout);
    boolean write(byte[] buffer, int offset, int len, int timeout) throws IOException;
}
