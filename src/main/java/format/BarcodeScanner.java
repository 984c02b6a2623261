/*
 * Declares a closeable source of an EncodeContext whose close throws no IOException.
 */
package format;

import java.io.Closeable;

public interface BarcodeScanner extends Closeable {
    @Override
    void close();
    EncodeContext getContext();
}
