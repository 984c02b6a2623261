package br.com.alvonia.gedi.structs;

/**
 * A real-time clock reading.
 */
public class GEDI_CLOCK_st_RTC {
}
