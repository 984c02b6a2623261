/*
 * Drives a printer through the DeviceManager singleton and reports print outcomes back to Flutter.
 * initPrinter or initSdk binds the device service, and onDestroy unbinds it if it is still
 * connected. printText and printTwoLines check the connection, reset the printer, apply the text
 * style, queue the text and start the job. A callback adapter then answers the MethodChannel
 * result.
 */
package app.printer;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import device.DeviceManager;

import io.flutter.plugin.common.MethodChannel;

public class PrinterActivity extends AppCompatActivity {

    public PrinterActivity() {}

    private final String logTag = this.getClass().getName();


    /**
     * Only failure is acted on: if the manager still reports a connection, the service is unbound
     * with the same context that bound it. This keeps a failed initialisation from leaving a
     * binding open.
     */
    private DeviceManager.InitListener createInitCallback(final Context ctx) {
        return new DeviceManager.InitListener() {
            @Override
            public void onInitFailed(Exception e) {
                if (DeviceManager.getInstance().isConnected()) {
                    DeviceManager.unbindService(ctx);
                }
            }

            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitStarted() {
            }
        };
    }

    /**
     * The print methods read isConnected at call time. Any call made before the manager reports a
     * connection takes their not-connected branch.
     */
    public void initSdk(Context ctx) {
        DeviceManager.bindService(ctx, createInitCallback(ctx));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unbind uses the application context. Any exception is logged rather than rethrown,
        // so destruction still completes.
        try {
            if (DeviceManager.getInstance().isConnected()) {
                DeviceManager.unbindService(getApplicationContext());
            }
        } catch (Exception e) {
            Log.e(logTag, "Erro de exception no Destroy da Activity", e);
        }

    }

    public void initPrinter(Context ctx) {
        initSdk(ctx);

    }

    /**
     * Success replies with null. Failure puts the printer's error code into the error details as a
     * string, so code 3 arrives as "3".
     */
    private printing.PrintCallback createPrintCallback(MethodChannel.Result mResult) {
        return new printing.PrintCallback.Stub() {
            @Override
            public void onSuccess() {
                mResult.success(null);
            }

            @Override
            public void onError(int errorCode) {
                mResult.error("onErrorgetPrinterCallback", "ERRO AO IMPRIMIR ", String.valueOf(errorCode));
            }
        };
    }


    /**
     * reset runs first so that size and bold settings from an earlier job do not carry over. The
     * Flutter result is answered by the print callback, by the catch block if a printer call
     * throws, or with empty strings when there is no connection.
     */
    public void printText(String conteudo, boolean isBold, MethodChannel.Result result) {
        Log.d("INGENICO", String.valueOf(DeviceManager.getInstance().isConnected()));
        if (DeviceManager.getInstance().isConnected()) {


            try {
                DeviceManager.getInstance().getPrinter().reset();
                if (isBold) {
                    DeviceManager.getInstance().getPrinter().setTextSize(7);
                    DeviceManager.getInstance().getPrinter().setBold(1);
                    DeviceManager.getInstance().getPrinter().addText(1, conteudo);
                } else {
                    DeviceManager.getInstance().getPrinter().setTextSize(5);
                    DeviceManager.getInstance().getPrinter().setBold(0);
                    DeviceManager.getInstance().getPrinter().addText(0, conteudo);
                }
                // The job is started only after all text has been queued with its style.
                DeviceManager.getInstance().getPrinter().startPrint(createPrintCallback(result));


            } catch (Exception e) {
                result.error(e.getMessage(), e.getLocalizedMessage(), e.toString());

            }
        } else {
            result.error("", "", "");
        }
    }

    /**
     * Follows the same connection check, reset and error replies as printText. The left and right
     * texts follow the bold flag, and the centre text is placed with addTextAt between them.
     */
    public void printTwoLines(String textLeft, String textCenter, String textRight, boolean isBold, MethodChannel.Result result) {
        if (DeviceManager.getInstance().isConnected()) {
            try {
                DeviceManager.getInstance().getPrinter().reset();
                if (isBold) {
                    DeviceManager.getInstance().getPrinter().setTextSize(7);
                    DeviceManager.getInstance().getPrinter().setBold(1);
                    DeviceManager.getInstance().getPrinter().addText(1, textLeft);

                    DeviceManager.getInstance().getPrinter().addTextAt(1, 200, textCenter);
                    DeviceManager.getInstance().getPrinter().addText(1, textRight);
                } else {
                    DeviceManager.getInstance().getPrinter().setTextSize(5);
                    DeviceManager.getInstance().getPrinter().setBold(0);
                    DeviceManager.getInstance().getPrinter().addText(0, textLeft);

                    DeviceManager.getInstance().getPrinter().addTextAt(1, 200, textCenter);
                    DeviceManager.getInstance().getPrinter().addText(0, textRight);
                }
                // A new callback is created for each job, so each job answers only its own result.
                DeviceManager.getInstance().getPrinter().startPrint(createPrintCallback(result));


            } catch (Exception e) {
                result.error(e.getMessage(), e.getLocalizedMessage(), e.toString());

            }
        } else {
            result.error("", "", "");
        }
    }
}
