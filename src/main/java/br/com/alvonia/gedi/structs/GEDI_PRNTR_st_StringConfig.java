/*
 * Text printing settings: a Paint for font and style plus two int fields; clone copies the ints
 * and builds a new Paint from the original, and a null Paint stays null.
 */
package br.com.alvonia.gedi.structs;

import android.graphics.Paint;

public class GEDI_PRNTR_st_StringConfig implements Cloneable {
    public Paint paint;
    public int offset;
    public int lineSpace;

    public GEDI_PRNTR_st_StringConfig(Paint paint) {
        this.paint = paint;
    }

    /** A copy with its own Paint, so the queued text keeps its style. */
    @Override
    public GEDI_PRNTR_st_StringConfig clone() {
        try {
            GEDI_PRNTR_st_StringConfig copy = (GEDI_PRNTR_st_StringConfig) super.clone();
            copy.paint = paint == null ? null : new Paint(paint);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
