/*
 * Mutable bar code settings copied by a shallow clone, which is enough because every field is an
 * enum or an int.
 */
package br.com.alvonia.gedi.structs;

import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_BarCodeType;

public class GEDI_PRNTR_st_BarCodeConfig implements Cloneable {
    public GEDI_PRNTR_e_BarCodeType barCodeType;
    public int width;
    public int height;
    public int white_Space;

    @Override
    public GEDI_PRNTR_st_BarCodeConfig clone() {
        try {
            return (GEDI_PRNTR_st_BarCodeConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable, as the class is Cloneable.
            throw new AssertionError(e);
        }
    }
}
