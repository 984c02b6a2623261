/*
 * Receives a weight reading formatted with three decimal places.
 */
package br.com.brirelor.tectoy;

public interface TectoyBalancaCallback {
    void retornarPeso(String peso);
}
