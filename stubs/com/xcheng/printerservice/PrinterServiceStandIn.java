// Stand-in for the printer app's service (package com.xcheng.printerservice, a device's app): the
// host connects it for its action; it records the texts with their attributes and the fed lines,
// and reports each job's progress and end through the given callback.
package com.xcheng.printerservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PrinterServiceStandIn extends IPrinterService.Stub {
    public final List<String> printed = new ArrayList<>();
    public int initialised;
    public int fedLines;

    public static PrinterServiceStandIn install(Application application) {
        PrinterServiceStandIn service = new PrinterServiceStandIn();
        Intent intent = new Intent("com.xcheng.printerservice.IPrinterService").setPackage("com.xcheng.printerservice");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.xcheng.printerservice", "PrinterService"), service);
        return service;
    }

    @Override
    public void printerInit(IPrinterCallback callback) throws RemoteException {
        initialised++;
        callback.onComplete();
    }

    @Override
    public void printTexts(String[] texts, List attributes, IPrinterCallback callback) throws RemoteException {
        for (int i = 0; i < texts.length; i++) {
            printed.add(texts[i] + " " + (i < attributes.size() ? new TreeMap<>((Map<?, ?>) attributes.get(i)) : "{}"));
            callback.onLength(i + 1, texts.length);
        }
        callback.onComplete();
    }

    @Override
    public void printText(String text, int x, int y, IPrinterCallback callback) throws RemoteException {
        printed.add(text + " @" + x + "," + y);
        callback.onLength(1, 1);
        callback.onComplete();
    }

    @Override
    public void feedPaper(int lines, IPrinterCallback callback) throws RemoteException {
        if (lines < 0) {
            callback.onException(1, "invalid line count " + lines);
            return;
        }
        fedLines += lines;
        callback.onComplete();
    }
}
