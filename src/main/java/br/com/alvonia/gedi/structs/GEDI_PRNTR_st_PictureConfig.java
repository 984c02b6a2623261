/*
 * Mutable picture placement settings: an alignment plus three ints, all copied by a shallow clone.
 */
package br.com.alvonia.gedi.structs;

import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_Alignment;

public class GEDI_PRNTR_st_PictureConfig implements Cloneable {
    public GEDI_PRNTR_e_Alignment alignment;
    public int offset;
    public int width;
    public int height;

    @Override
    public GEDI_PRNTR_st_PictureConfig clone() {
        try {
            return (GEDI_PRNTR_st_PictureConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable: the class implements Cloneable, so Object.clone cannot throw.
            throw new AssertionError(e);
        }
    }
}
