/*
 * Printer state: ready, out of paper, or any other error.
 */
package br.com.brirelor.tectoy;

public enum StatusImpressora {
    OK, SEM_PAPEL, ERRO
}
