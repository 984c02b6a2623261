/*
 * Waits for a WebView to report its third picture, then draws the whole page into a bitmap and
 * either prints it scaled to 384 pixels wide or hands the unscaled bitmap back. Results go to
 * WebViewPrinter.notifyResult, and in both paths the printer's hidden dialog is dismissed and the
 * view destroyed afterwards.
 */
package app.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.util.Log;
import android.webkit.WebView;

final class PictureReadyListener implements WebView.PictureListener {
    private final boolean printBitmap;
    private WebViewPrinter printer;

    PictureReadyListener(WebViewPrinter htmlToBitmap, boolean printBitmap) {
        printer = htmlToBitmap;
        this.printBitmap = printBitmap;
        pictureCount = 0;
    }

    /**
     * Counts onNewPicture calls; because it only grows, the count equals 2 once and the draw step
     * runs a single time.
     */
    private int pictureCount;

    @Override
    public final void onNewPicture(WebView view, Picture picture) {
        Log.d("PrinterHtmlUtil", "view:setPictureListener" + view.getWidth() + " ---- " + view.getContentHeight());
        // the page is drawn once the third picture arrives
        if (pictureCount == 2) {
            Log.d("PrinterHtmlUtil", "onNewPicture Time " + (System.currentTimeMillis() - printer.startTime));
            printView(view);
        }
        pictureCount++;
    }

    private void printView(WebView view) {
        long stt = System.currentTimeMillis();
        // Height is the content height times the view scale, so the bitmap covers the full page
        // rather than the visible area; RGB_565 has no alpha channel.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), (int) (view.getContentHeight() * view.getScale()),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        final float width = 384f;
        // Maps the width onto 384 pixels and is applied to both axes to keep proportions, e.g. a
        // 768-pixel-wide view gives 0.5.
        float scale = width / bmp.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Log.d("PrinterHtmlUtil", "bmpReady = " + (System.currentTimeMillis() - stt));
        if (printBitmap) {
            try {
                long stt2 = System.currentTimeMillis();
                Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                Log.d("PrinterHtmlUtil", "bmp resizeEnd = " + (System.currentTimeMillis() - stt2));
                Log.d("PrinterHtmlUtil", "bitmap width =" + bmp2.getWidth() + "bitmapHeight = " + bmp2.getHeight());
                BitmapPrinter.printBitmap(bmp2, 0, 0, true);
                Log.d("PrinterHtmlUtil", "printBitmapEnd,use time " + (System.currentTimeMillis() - printer.startTime));
                // Code 1 follows a completed print; code 0 below follows any exception from
                // resizing or printing.
                printer.notifyResult(1, null);
            } catch (Exception e) {
                e.printStackTrace();
                printer.notifyResult(0, null);
            } finally {
                view.clearHistory();
                printer.dialog.dismiss();
                // The view draws one page only, so it goes with its dialog.
                view.setPictureListener(null);
                view.destroy();
            }
        } else {
            try {
                view.clearHistory();
                // Hands back the full-size bitmap with code 3, or with code 2 if clearing history
                // throws.
                printer.notifyResult(3, bmp);
            } catch (Exception e) {
                printer.notifyResult(2, bmp);
            } finally {
                printer.dialog.dismiss();
                view.setPictureListener(null);
                view.destroy();
            }
            Log.d("PrinterHtmlUtil", "only wvDraw use time " + (System.currentTimeMillis() - stt));
        }
    }
}
