/*
 * Gets the matched person's name and photo link, or a no-match call.
 */
package br.com.brirelor.tectoy;

public interface TecToyReconhecimentoFacialCallback {
    void reconhecido(String nome, String linkFoto);

    void naoReconhecido();
}
