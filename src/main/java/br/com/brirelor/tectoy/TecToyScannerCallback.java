/*
 * Receives a code read by the scanner, as text.
 */
package br.com.brirelor.tectoy;

public interface TecToyScannerCallback {
    void retornarCodigo(String codigo);
}
