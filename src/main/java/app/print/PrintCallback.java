/*
 * Receives a rendered bitmap with a code, or a status code.
 */
package app.print;

import android.graphics.Bitmap;

public interface PrintCallback {
    void onBitmapReady(Bitmap bitmap, int errorCode);

    void  onStatus(int status);

}
