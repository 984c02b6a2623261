/*
 * Converts an Android bitmap into a GS v 0 raster command. toPixels reads the ARGB pixels row by
 * row, and toRasterCommand thresholds each pixel into one bit per dot.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a bitmap into the printer's raster image command.
 */
public class BitmapUtils {

    public static int[] toPixels(Bitmap bitmap) {
        // The array is row-major with width times height entries; pixel (x, y) sits at index y *
        // width + x.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** GS v 0: the raster bit image, one bit a dot, rows padded to whole bytes. */
    public static byte[] toRasterCommand(int[] pixels, int width, int height) {
        // Rounds up to whole bytes: a 384-dot row takes 48 bytes, and a 10-dot row takes 2.
        int rowBytes = (width + 7) / 8;
        byte[] command = new byte[8 + rowBytes * height];
        command[0] = 29;
        command[1] = 118;
        command[2] = 48;
        command[3] = 0;
        // xL xH and yL yH are little-endian 16-bit sizes; the width is counted in bytes and the
        // height in dots.
        command[4] = (byte) (rowBytes & 255);
        command[5] = (byte) (rowBytes >> 8);
        command[6] = (byte) (height & 255);
        command[7] = (byte) (height >> 8);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = pixels[y * width + x];
                // Weighted luminance in the range 0 to 255. A dot prints only when the pixel is
                // mostly opaque and darker than mid-grey, so transparent pixels stay blank.
                int luminance = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
                if (Color.alpha(color) > 127 && luminance < 128) {
                    // The most significant bit is the leftmost dot. For example, x = 9 sets 0x80
                    // >> 1 = 0x40 in the row's second byte.
                    command[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return command;
    }
}
