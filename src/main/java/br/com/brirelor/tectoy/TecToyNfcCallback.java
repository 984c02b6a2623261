/*
 * Receives the text read from an NFC tag, empty when there is none.
 */
package br.com.brirelor.tectoy;

public interface TecToyNfcCallback {
    void retornarTexto(String texto);
}
