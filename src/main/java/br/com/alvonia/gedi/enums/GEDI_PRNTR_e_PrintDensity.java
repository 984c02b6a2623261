package br.com.alvonia.gedi.enums;

/**
 * Print darkness, as the printer's density levels.
 */
public enum GEDI_PRNTR_e_PrintDensity {
    LOW(1), MEDIUM(3), HIGH(5);

    private final int value;

    GEDI_PRNTR_e_PrintDensity(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
