/*
 * Holds, as nested enums, the one-byte parameters of ESC/POS commands; each constant keeps its
 * byte, read through getValue, for a builder to place after the command bytes named in its
 * comment.
 */
package br.com.alvonia.libescpos.ESCPOS;

/**
 * The ESC/POS parameter values the EscPos commands take.
 */
public class Command {

    /** ESC a n */
    public enum JUSTIFICATION {
        LEFT(0), CENTER(1), RIGHT(2);

        private final byte value;

        JUSTIFICATION(int value) {
            // Every value in these enums lies between 0 and 0x70, so the byte cast never changes
            // it.
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    /** ESC ! n, bit 0 */
    public enum FONT {
        /**
         * FONTB sets only bit 0, so it can be OR-ed with the other ESC ! mode bits.
         */
        FONTA(0), FONTB(1);

        private final byte value;

        FONT(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    /**
     * The 0 or 1 byte that ESC/POS on-off settings take.
     */
    public enum ENABLE {
        OFF(0), ON(1);

        private final byte value;

        ENABLE(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    /** GS f n */
    public enum HRI_FONT {
        FONTA(0), FONTB(1);

        private final byte value;

        HRI_FONT(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    /** GS H n */
    public enum HRI_POSITION {
        NO_PRINT(0), ABOVE(1), BELOW(2), ABOVE_AND_BELOW(3);

        private final byte value;

        HRI_POSITION(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    /** GS ! n, bits 4-6 */
    public enum WIDTH_ZOOM {
        /**
         * Each value is the multiplier minus one, placed in the high nibble, so OR-ing it with a
         * HEIGHT_ZOOM gives the whole GS ! byte: MUL_2 width with MUL_3 height is 0x10 | 0x02 =
         * 0x12.
         */
        MUL_1(0x00), MUL_2(0x10), MUL_3(0x20), MUL_4(0x30), MUL_5(0x40), MUL_6(0x50), MUL_7(0x60), MUL_8(0x70);

        private final byte value;

        WIDTH_ZOOM(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    /** GS ! n, bits 0-2 */
    public enum HEIGHT_ZOOM {
        /**
         * Multiplier minus one, in the low bits.
         */
        MUL_1(0), MUL_2(1), MUL_3(2), MUL_4(3), MUL_5(4), MUL_6(5), MUL_7(6), MUL_8(7);

        private final byte value;

        HEIGHT_ZOOM(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    /** GS V m */
    public enum TYPE_CUT {
        FULL_CUT(0), PARTIAL_CUT(1);

        private final byte value;

        TYPE_CUT(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }
}
