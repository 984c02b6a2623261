/*
 * Binds to an external printer service through an Android binder interface and forwards print,
 * paper-feed and init calls to it. connect() must run first: it creates the shared progress
 * callback, then starts and binds the service. When the binding comes up, the service proxy is
 * stored and the listener is told, so it can initialize the printer. The proxy, callback and
 * listener are static, so every instance shares the ones set most recently. The print calls
 * rethrow service failures as IllegalStateException.
 */
package app.printer2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.xcheng.printerservice.IPrinterCallback;
import com.xcheng.printerservice.IPrinterService;

import java.util.List;

public class PrinterConnection {

    /**
     * Set by the callback's onLength to the total the service reports for the current job;
     * printedLength holds the amount done so far.
     */
    public long totalLength = 0l;
    public long printedLength = 0l;
    public double scaleX = 0;
    public double scaleY = 0;
    private static IPrinterService printerService;
    private static IPrinterCallback printCallback;
    /**
     * Static, so each new instance replaces the listener that every later binding notifies.
     */
    private static ConnectionListener listener;
    private Context context;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            // The proxy must be stored before the listener runs, because the listener may call
            // initPrinter at once.
            printerService = IPrinterService.Stub.asInterface(service);
            listener.onServiceConnected();
            Log.d("PrinterSample", "Service Connected");
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.d("PrinterSample", "Service Disconnected");
            // After this, calls to the service throw NullPointerException. The send methods print
            // it and pass it on.
            printerService = null;
        }
    };

    public PrinterConnection(Context context, ConnectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void connect() {
        // A new callback is made on each connect; every later send passes this one to the service.
        printCallback = new IPrinterCallback.Stub() {
            public void onException(int code, String message) {
                Log.w("PrinterSample", "onException(" + code + "," + message + ")");
            }

            public void onLength(long cur, long total) {
                printedLength = cur;
                totalLength = total;
            }

            public void onComplete() {
                Log.i("PrinterSample", "onComplete()");
            }
        };

        Intent service = new Intent();
        // Setting the package makes the intent explicit, which Android requires for binding to a
        // service.
        service.setPackage("com.xcheng.printerservice");
        service.setAction("com.xcheng.printerservice.IPrinterService");
        // Starting the service before binding keeps it running apart from this binding;
        // BIND_AUTO_CREATE creates it if it is not yet running.
        context.startService(service);
        context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        Log.d("PrinterSample", "onPrinterStarted");
    }

    public interface ConnectionListener {
        void onServiceConnected();
    }

    /**
     * Every call to the service prints its exceptions; the print calls then pass them on to the
     * caller (as an IllegalStateException), initPrinter does not.
     */
    public void sendBatch(String[] texts, List batchAttributes) {
        try {
            printerService.printTexts(texts, batchAttributes, printCallback);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IllegalStateException(ex);
        }
    }

    public void sendText(String text) {
        try {
            // Unlike sendBatch, this sends one string with fixed parameters instead of an
            // attribute map.
            printerService.printText(text, 0, 285, printCallback);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IllegalStateException(ex);
        }
    }

    public void feedPaper(int paper) {
        try {
            // The amount is passed through unchanged; the controller uses 5 after plain text and 1
            // after a labeled line.
            printerService.feedPaper(paper, printCallback);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IllegalStateException(ex);
        }
    }

    public void initPrinter() {
        try {
            Log.d("PrinterSample", "printerInit do PrintManager");
            // The controller calls this from onServiceConnected, once the proxy has been stored.
            printerService.printerInit(printCallback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
