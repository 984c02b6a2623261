/*
 * Where a picture sits across the paper: left, centred or right.
 */
package br.com.alvonia.gedi.enums;

public enum GEDI_PRNTR_e_Alignment {
    LEFT, CENTER, RIGHT
}
