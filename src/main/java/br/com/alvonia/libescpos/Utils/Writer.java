/*
 * Sends a byte array through a caller-supplied packet function, one 1024-byte block at a time. The
 * caller decides how each block is transferred; this class only validates the arguments, splits
 * the data, and reports whether every block was accepted.
 */
package br.com.alvonia.libescpos.Utils;

import android.util.Log;

import java.io.IOException;

final class Writer {
    private static final int PACKET_SIZE = 1024;
    private static String TAG = Writer.class.getSimpleName();

    protected interface WriterPacket {
        boolean packet(byte[] buffer, int offset, int len, int timeOut) throws IOException;
    }

    static boolean write(byte[] buffer, int offset, int len, int timeOut, WriterPacket construction) throws IOException {
        // Bad bounds and a zero len throw before anything is sent; the packet function is called
        // only after these checks.
        if (offset + len > buffer.length) {
            throw new IllegalArgumentException("The sum of offset and len should not be greater than the length of bytes");
        } else if (offset == buffer.length) {
            throw new IllegalArgumentException("offset cannot be greater than or equal to the length of bytes");
        } else if (len == 0) {
            throw new IllegalArgumentException("len cannot be zero!");
        } else if (buffer.length <= 0) {
            return false;
        } else {
            // The block count comes from the whole buffer length: 2500 bytes give 2 full blocks
            // plus a remainder of 452, so 3 blocks, the last sending 452 bytes.
            int length = buffer.length / 1024;
            int b = buffer.length % 1024;
            if (b > 0) {
                length++;
            }

            int currentSize = 1024;
            int sum = buffer.length;
            byte[] buf = new byte[1024];
            int sent = 0;

            while (length > 0) {
                sum -= 1024;
                // the last, partial block only carries the remainder
                if (sum < 0) {
                    currentSize = b;
                }

                System.arraycopy(buffer, sent, buf, 0, currentSize);
                // The offset argument is passed unchanged to every block, and the first refused
                // block ends the loop.
                if (!construction.packet(buf, offset, currentSize, timeOut)) {
                    Log.e(TAG, "send packet error");
                    break;
                }
                --length;
                sent += currentSize;
            }

            // True only when every block was accepted; a refusal stops the loop early, so sent
            // falls short.
            return sent == buffer.length;
        }
    }
}
