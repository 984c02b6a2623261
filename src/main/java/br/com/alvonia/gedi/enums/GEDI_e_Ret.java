package br.com.alvonia.gedi.enums;

/**
 * GEDI return codes.
 */
public enum GEDI_e_Ret {
    OK(0),
    INVALID_PARAMETER(1),
    POWER_NO_BATTERY(5001),
    PRNTR_ERROR(6000),
    PRNTR_NOT_READY(6001),
    PRNTR_OUT_OF_PAPER(6002),
    PRNTR_OVERHEAT(6003),
    KMS_ERROR(12200),
    KMS_INVALID_KEY(12202);

    private final int value;

    GEDI_e_Ret(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The constant of a code; null for a code that has none. */
    public static GEDI_e_Ret valueOf(int value) {
        for (GEDI_e_Ret ret : values()) {
            if (ret.value == value) {
                return ret;
            }
        }
        return null;
    }
}
