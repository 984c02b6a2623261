/*
 * Renders HTML offscreen by loading it into a WebView hosted in a transparent overlay dialog, then
 * lets PictureReadyListener capture and print it. printHTML builds a fresh instance per call
 * through the private constructor, stamps its start time and loads the HTML with a listener bound
 * to that instance. The listener reads dialog and startTime and reports back through notifyResult,
 * which forwards to the stored callback.
 */
package app.print;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

public class WebViewPrinter implements HtmlPrinter {

    /**
     * Set only by the private constructor; the public one leaves it null, so notifyResult does
     * nothing on such an instance.
     */
    private PrintCallback callback;
    private WebView webView;
    AlertDialog dialog;
    long startTime;

    public WebViewPrinter() {
    }



    /**
     * Forwards a result code to the callback; codes 2 and 3 carry the rendered bitmap.
     */
    final void notifyResult(int cmd, Bitmap bitmap) {
        // A null callback or a code outside 0 to 4 is ignored.
        if (callback != null) {
            switch (cmd) {
                case 0:
                    callback.onStatus(0);
                    break;
                case 1:
                    callback.onStatus(1);
                    break;
                case 2:
                    callback.onBitmapReady(bitmap, 2);
                    break;
                case 3:
                    callback.onBitmapReady(bitmap, 3);
                    break;
                case 4:
                    callback.onStatus(4);
                    break;
            }
        }
    }


    private void loadHtml(String json, boolean printBitmap) {
        try {
            webView.setPictureListener(new PictureReadyListener(this, printBitmap));
            webView.loadDataWithBaseURL(null, json, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printHTML(Context context,
                          String html,
                          PrintCallback printCallback) {
        // Each call gets its own WebView, dialog and callback, so the fields of the receiving
        // instance stay unused.
        WebViewPrinter printHtmlUtil = new WebViewPrinter(context,printCallback);
        printHtmlUtil.startTime = System.currentTimeMillis();
        printHtmlUtil.loadHtml(html, true);
    }



    private WebViewPrinter(Context context, PrintCallback printCallback) {
        this.callback=printCallback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the WebView draw the whole document, not only the visible area, so the
            // listener's draw captures the full page.
            WebView.enableSlowWholeDocumentDraw();
        }

        webView = new WebView(context);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(webView);
        // From Android 8 apps may only add overlays of the application overlay type.
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Zero alpha and zero dimming keep the dialog invisible while the WebView inside it still
        // lays out and draws.
        params.alpha = 0f;
        params.dimAmount = 0f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Log.d("PrinterHtmlUtil", "VERSION=PrinterHtmlUtil-V1.0.1");
    }
}
