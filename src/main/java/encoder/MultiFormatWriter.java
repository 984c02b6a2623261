/*
 * Chooses a ZXing writer for the requested barcode format and returns the BitMatrix it encodes,
 * implementing this package's Writer interface. Each call creates a new writer, so nothing is kept
 * between calls. Formats with no case here, such as MAXICODE or RSS_14, raise
 * IllegalArgumentException, and a WriterException comes back wrapped in IllegalArgumentException.
 */
package encoder;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.oned.UPCEWriter;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;

public final class MultiFormatWriter implements Writer {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        // Fully qualified because this package declares its own Writer with the same simple name.
        com.google.zxing.Writer writer;
        // A null format throws NullPointerException from the switch itself.
        switch (format) {
            case EAN_8:
                writer = new EAN8Writer();
                break;
            case UPC_E:
                writer = new UPCEWriter();
                break;
            case EAN_13:
                writer = new EAN13Writer();
                break;
            case UPC_A:
                writer = new UPCAWriter();
                break;
            case QR_CODE:
                writer = new QRCodeWriter();
                break;
            case CODE_39:
                writer = new Code39Writer();
                break;
            case CODE_93:
                writer = new Code93Writer();
                break;
            case CODE_128:
                writer = new Code128Writer();
                break;
            case ITF:
                writer = new ITFWriter();
                break;
            case PDF_417:
                writer = new PDF417Writer();
                break;
            case CODABAR:
                writer = new CodaBarWriter();
                break;
            case DATA_MATRIX:
                writer = new DataMatrixWriter();
                break;
            case AZTEC:
                writer = new AztecWriter();
                break;
            default:
                throw new IllegalArgumentException("No encoder available for format " + format);
        }
        try {
            return writer.encode(contents, format, width, height, hints);
        } catch (WriterException e) {
            // The Writer contract declares no checked exception.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }


    public BitMatrix encodeWithoutHints(String contents, BarcodeFormat format, int width, int height) {
        // Null hints leave each ZXing writer on its defaults.
        return encode(contents, format, width, height, null);
    }
}
