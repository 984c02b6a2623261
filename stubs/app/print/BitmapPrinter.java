// Stand-in for the terminal's built-in printer (a device): it prints the bitmap it is given,
// recording its size and dark dots, or fails when the run has taken the paper out.
package app.print;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapPrinter {
    public static boolean hasPaper = true;
    public static int printedWidth;
    public static int printedHeight;
    public static int darkDots;

    public static void printBitmap(Bitmap bitmap, int offsetX, int offsetY, boolean wait) {
        if (!hasPaper) {
            throw new IllegalStateException("out of paper");
        }
        printedWidth = bitmap.getWidth();
        printedHeight = bitmap.getHeight();
        darkDots = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int color = bitmap.getPixel(x, y);
                if (Color.red(color) + Color.green(color) + Color.blue(color) < 384) {
                    darkDots++;
                }
            }
        }
    }
}
