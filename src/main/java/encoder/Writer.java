package encoder;

import java.util.Map;

import encoder.a_2;
import encoder.c_2;

public interface Writer  {
    /**
     * Implementations must accept a null hints map, because encodeWithoutHints passes one.
     */
    s8.b_2 encode(String contents, a_2 format, int width, int height, Map<c_2, ?> hints);
}
