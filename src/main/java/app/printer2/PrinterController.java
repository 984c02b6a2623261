/*
 * Connects Flutter method-channel calls to the printer connection. start() saves the context,
 * creates a connection with this object as its listener and binds it; once the service connects,
 * onServiceConnected initializes the printer. The two print methods build attribute maps keyed by
 * the service's attribute names, send text through the connection and then report to the Flutter
 * result. start must run before either print method, since both use the connection it creates,
 * held in a static field.
 */
package app.printer2;

import android.content.Context;
import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrinterController implements PrinterConnection.ConnectionListener {

    private static Context context;
    private static PrinterConnection connection;

    /**
     * The result reports success once the calls return, not when printing finishes; an error from
     * the service is thrown to the caller.
     */
    public void printText(String text, MethodChannel.Result result) {
        // One attribute map for the single text being sent.
        Map<String, Integer> textAttributes = new HashMap<>();
        textAttributes.put("key_attributes_textsize", 18);
        textAttributes.put("key_attributes_align", 1);
        textAttributes.put("key_attributes_typeface", 1);

        // The text array and the attribute list each hold one entry, sent together in one batch.
        List<Map<String, ?>> attributesList = new ArrayList<>();
        attributesList.add(textAttributes);

        String[] textSet = new String[1];
        textSet[0] = text;

        connection.sendBatch(textSet, attributesList);
        // Five units of paper are fed after the text so that it clears the printer.
        connection.feedPaper(5);
        result.success(null);
    }

    public void printLabeledText(String label, String text, String value, MethodChannel.Result result) {
        Map<String, Integer> textAttributesBold = new HashMap<>();
        textAttributesBold.put("key_attributes_textsize", 14);
        textAttributesBold.put("key_attributes_align", 2);
        textAttributesBold.put("key_attributes_typeface", 1);

        String[] textSetA = new String[1];
        textSetA[0] = label;

        String[] textSetB = new String[1];
        textSetB[0] = value;

        List<Map<String, ?>> attributesList = new ArrayList<>();
        attributesList.add(textAttributesBold);

        // Unlike printText, failures here are caught and sent back through result.error, with the
        // message used as the error code.
        try {
            connection.sendBatch(textSetA, attributesList);
            // The middle text goes through sendText with the service's fixed parameters, not with
            // the attribute map.
            connection.sendText(text);
            // The same attribute map is reused for the value line.
            connection.sendBatch(textSetB, attributesList);
            connection.feedPaper(1);
            result.success(null);
        } catch (Exception e) {
            Log.d("PrinterSample", e.getMessage());
            result.error(e.getMessage(), e.getLocalizedMessage(), e.toString());
        }
    }

    public void start(Context appContext) {
        // Kept in a static field, so later instances use the context and connection from the most
        // recent start.
        context = appContext;
        connection = new PrinterConnection(context, this);
        connection.connect();
    }

    @Override
    public void onServiceConnected() {
        connection.initPrinter();
    }
}
