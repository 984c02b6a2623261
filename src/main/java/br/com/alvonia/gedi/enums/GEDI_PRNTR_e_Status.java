/*
 * Printer states: ready, out of paper, overheated, or any other error.
 */
package br.com.alvonia.gedi.enums;

public enum GEDI_PRNTR_e_Status {
    OK, OUT_OF_PAPER, OVERHEAT, UNKNOWN_ERROR
}
