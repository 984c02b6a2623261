package factory;

/**
 * Hex text of bytes, for the logs.
 */
final class HexUtil {

    static String toHex(byte[] bytes) {
        return bytes == null ? "null" : toHexPrefix(bytes, bytes.length);
    }

    /** The first length bytes as upper-case hex. */
    static String toHexPrefix(byte[] bytes, int length) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < Math.min(length, bytes.length); i++) {
            hex.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return hex.toString();
    }
}
