package br.com.brirelor.tectoy;

/**
 * The terminal model: with or without the customer display.
 */
public enum Dispositivo {
    COM_DISPLAY, SEM_DISPLAY
}
