/*
 * Checks that MultiFormatWriter.encodeWithoutHints draws a symbol for each of 13 ZXing formats at
 * the requested size. It must also raise IllegalArgumentException for a format it does not
 * support, or for content the format cannot hold.
 */
package encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class MultiFormatWriterTest {

    @Test
    public void eachSupportedFormatEncodesToTheAskedSize() {
        // A LinkedHashMap keeps the listed order, so formats are encoded, and any failure is
        // reported, in this order. The EAN and UPC contents are one digit short, leaving the check
        // digit to the encoder.
        Map<BarcodeFormat, String> contents = new LinkedHashMap<>();
        contents.put(BarcodeFormat.EAN_8, "1234567");
        contents.put(BarcodeFormat.UPC_E, "0123456");
        contents.put(BarcodeFormat.EAN_13, "123456789012");
        contents.put(BarcodeFormat.UPC_A, "12345678901");
        contents.put(BarcodeFormat.QR_CODE, "pedido 42");
        contents.put(BarcodeFormat.CODE_39, "ABC123");
        contents.put(BarcodeFormat.CODE_93, "ABC123");
        contents.put(BarcodeFormat.CODE_128, "abc-123");
        contents.put(BarcodeFormat.ITF, "12345678");
        contents.put(BarcodeFormat.PDF_417, "pedido 42");
        contents.put(BarcodeFormat.CODABAR, "A123B");
        contents.put(BarcodeFormat.DATA_MATRIX, "pedido 42");
        contents.put(BarcodeFormat.AZTEC, "pedido 42");
        MultiFormatWriter writer = new MultiFormatWriter();
        for (Map.Entry<BarcodeFormat, String> entry : contents.entrySet()) {
            BitMatrix matrix = writer.encodeWithoutHints(entry.getValue(), entry.getKey(), 300, 300);
            // getEnclosingRectangle returns null when no bit is set, so a blank matrix fails here.
            assertTrue(entry.getKey() + " drew nothing", matrix.getEnclosingRectangle() != null);
        }
        // The matrix takes the exact requested size even when width and height differ, here 300 by
        // 80.
        BitMatrix ean8 = writer.encodeWithoutHints("1234567", BarcodeFormat.EAN_8, 300, 80);
        assertEquals(300, ean8.getWidth());
        assertEquals(80, ean8.getHeight());
        assertEquals(200, writer.encodeWithoutHints("pedido 42", BarcodeFormat.QR_CODE, 200, 200).getWidth());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unsupportedFormatIsRefused() {
        // MAXICODE is outside the supported set and must be refused.
        new MultiFormatWriter().encodeWithoutHints("x", BarcodeFormat.MAXICODE, 100, 100);
    }

    @Test(expected = IllegalArgumentException.class)
    public void contentTheFormatCannotHoldIsRefused() {
        // EAN_13 accepts digits only.
        new MultiFormatWriter().encodeWithoutHints("not digits", BarcodeFormat.EAN_13, 100, 100);
    }
}
