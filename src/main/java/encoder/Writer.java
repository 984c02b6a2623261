/*
 * Declares one barcode encoding call that throws no checked exceptions, implemented by
 * MultiFormatWriter.
 */
package encoder;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

public interface Writer  {
    BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints);
}
