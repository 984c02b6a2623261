package br.com.alvonia.gedi;

import br.com.alvonia.gedi.interfaces.IPRNTR;

/**
 * The base of the GEDI printer implementations.
 */
public abstract class AbstractPrinter implements IPRNTR {
}
