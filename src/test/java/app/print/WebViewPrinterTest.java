/*
 * Robolectric test of WebViewPrinter.printHTML. It finds the WebView inside the dialog the printer
 * shows, lays it out by hand and fires three picture callbacks. It then checks that the page is
 * scaled to the 384-dot print width and printed through BitmapPrinter, and that the dialog, view
 * and listener are released afterwards. The status reported to the callback is 1 when paper is
 * present and 0 when it is not.
 */
package app.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewPrinterTest.RenderingWebView.class)
public class WebViewPrinterTest {

    /** The host's part: Robolectric's WebView neither lays out nor renders, so this one keeps its frame, the picture listener and a page size. */
    @Implements(WebView.class)
    public static class RenderingWebView extends ShadowWebView {
        /**
         * Static, so the test can fire the listener the printer registered. Since only
         * setPictureListener writes it, the final assertNull shows the printer cleared its
         * listener.
         */
        static WebView.PictureListener listener;

        @RealObject
        private WebView realWebView;

        /**
         * Writes View's private bounds fields directly, so the width and height the printer reads
         * match the layout the test gives.
         */
        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            ReflectionHelpers.setField(View.class, realWebView, "mLeft", left);
            ReflectionHelpers.setField(View.class, realWebView, "mTop", top);
            ReflectionHelpers.setField(View.class, realWebView, "mRight", right);
            ReflectionHelpers.setField(View.class, realWebView, "mBottom", bottom);
            return true;
        }

        @Implementation
        protected void setPictureListener(WebView.PictureListener pictureListener) {
            listener = pictureListener;
        }

        /**
         * A content height of 300 at scale 1 gives a page 300 pixels tall at the view's width.
         */
        @Implementation
        protected int getContentHeight() {
            return 300;
        }

        @Implementation
        protected float getScale() {
            return 1f;
        }
    }

    private final List<Integer> statuses = new ArrayList<>();

    private void printAndRender() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new WebViewPrinter().printHTML(activity, "<h1>Total R$ 10,00</h1>", new PrintCallback() {
            public void onBitmapReady(Bitmap bitmap, int errorCode) {
            }

            public void onStatus(int status) {
                statuses.add(status);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The printer's dialog must use the application-overlay window type.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
        // Reaches the WebView through the dialog's private alert controller and that controller's
        // view field.
        WebView view = ReflectionHelpers.getField(ReflectionHelpers.getField(dialog, "mAlert"), "mView");
        // The page is 768 by 300. Scaled down to the 384-dot width it halves to 384 by 150, the
        // size the first test checks.
        view.layout(0, 0, 768, 300);
        // Fires three pictures; the first test expects printing to happen only on the third.
        for (int i = 0; i < 3; i++) {
            RenderingWebView.listener.onNewPicture(view, new Picture());
        }
        // Runs the work the printer posted to the main looper, after which the dialog is dismissed
        // and the view destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue("the printed page's view is released", shadowOf(view).wasDestroyCalled());
        assertNull(RenderingWebView.listener);
    }

    @Test
    public void thirdPictureIsScaledToThePrintWidthAndPrinted() {
        BitmapPrinter.hasPaper = true;
        printAndRender();
        // A status of 1 marks a successful print.
        assertEquals(List.of(1), statuses);
        assertEquals(384, BitmapPrinter.printedWidth);
        assertEquals(150, BitmapPrinter.printedHeight);
    }

    @Test
    public void failedPrintReportsStatusZero() {
        BitmapPrinter.hasPaper = false;
        printAndRender();
        // With BitmapPrinter.hasPaper false the same flow reports 0.
        assertEquals(List.of(0), statuses);
    }
}
