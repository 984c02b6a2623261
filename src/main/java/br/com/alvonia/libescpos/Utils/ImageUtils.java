package br.com.alvonia.libescpos.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Turns a picture into the black-and-white dots of an ESC/POS raster image.
 */
public class ImageUtils {

    public static Bitmap toGrayscale(Bitmap source) {
        Bitmap gray = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(gray).drawBitmap(source, 0, 0, paint);
        return gray;
    }

    public static Bitmap resizeImage(Bitmap source, int width, int height) {
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /** One byte a pixel, row by row: 1 for a dark pixel, 0 for a light one. */
    public static byte[] bitmapToBWPix(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] pixels = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = bitmap.getPixel(x, y);
                int luminance = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
                pixels[y * width + x] = (byte) (luminance < 128 && Color.alpha(color) > 127 ? 1 : 0);
            }
        }
        return pixels;
    }

    /** Packs eight pixels a byte, the first pixel in the high bit. */
    public static byte[] pixToEscRastBitImageCmd(byte[] pixels) {
        byte[] data = new byte[pixels.length / 8];
        for (int i = 0; i < data.length; i++) {
            int value = 0;
            for (int bit = 0; bit < 8; bit++) {
                value = (value << 1) | (pixels[i * 8 + bit] & 1);
            }
            data[i] = (byte) value;
        }
        return data;
    }
}
