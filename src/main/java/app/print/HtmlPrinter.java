/*
 * Contract for rendering an HTML string and reporting through PrintCallback.
 */
package app.print;

import android.content.Context;

public interface HtmlPrinter {
    public void printHTML(Context context,
                          String json, PrintCallback printCallback);


}
