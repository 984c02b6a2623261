package encoder;

import java.util.Map;

import encoder.a_2;
import encoder.c_2;
import w8.j_2;
import w8.k_2;
import w8.l_2;
import w8.o_2;
import w8.s_2;

/**
 * Picks a format-specific writer on each call and delegates to it. No writer is cached, so every
 * call builds a fresh one.
 */
public final class MultiFormatWriter implements Writer {

    @Override
    public s8.b_2 encode(String contents, a_2 format, int width, int height, Map<c_2, ?> hints) {
        Writer writer;
        // A null format throws NullPointerException at this switch. Any format without a case ends
        // in IllegalArgumentException.
        switch (format) {
            case EAN_8:
                writer = new k_2();
                break;
            case UPC_E:
                writer = new s_2();
                break;
            case EAN_13:
                writer = new j_2();
                break;
            case UPC_A:
                writer = new o_2();
                break;
            case QR_CODE:
                writer = new z8.a_2();
                break;
            case CODE_39:
                writer = new w8.f_2();
                break;
            case CODE_93:
                writer = new w8.h_2();
                break;
            case CODE_128:
                writer = new w8.d_2();
                break;
            case ITF:
                writer = new l_2();
                break;
            case PDF_417:
                writer = new x8.a_2();
                break;
            case CODABAR:
                writer = new w8.b_2();
                break;
            case DATA_MATRIX:
                writer = new u8.a_2();
                break;
            case AZTEC:
                writer = new q8.a_2();
                break;
            default:
                throw new IllegalArgumentException("No encoder available for format " + format);
        }
        return writer.encode(contents, format, width, height, hints);
    }


    /**
     * Passes null hints, so every writer reached here has to accept a null map.
     */
    public s8.b_2 encodeWithoutHints(String contents, a_2 format, int width, int height) {
        return encode(contents, format, width, height, null);
    }
}
