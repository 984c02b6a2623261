/*
 * Receives a distance reading from the depth camera as an int.
 */
package br.com.brirelor.tectoy;

public interface TecToyCameraProfundidadeCallback {
    void retornarDistancia(int distancia);
}
