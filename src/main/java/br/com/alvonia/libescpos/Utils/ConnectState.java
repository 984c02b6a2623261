/*
 * Single-method callback, with no arguments, that signals a success.
 */
package br.com.alvonia.libescpos.Utils;

public interface ConnectState {
    void success();
}
