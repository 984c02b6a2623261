// Stand-in for the terminal printer SDK (a device, not served): binding connects at once and runs
// the init listener; its printer lays out the texts it is given and prints them, recording the
// lines, or reports the paper-out error code when the run has taken the paper out.
package device;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import printing.PrintCallback;

public class DeviceManager {
    public static final int ERROR_NO_PAPER = 240;

    private static final DeviceManager INSTANCE = new DeviceManager();
    /** Set by a run to make the next init fail. */
    public static boolean initFails;

    private final Printer printer = new Printer();
    private boolean connected;

    public interface InitListener {
        void onInitStarted();

        void onInitSuccess();

        void onInitFailed(Exception e);
    }

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public static void bindService(Context context, InitListener listener) {
        listener.onInitStarted();
        INSTANCE.connected = true;
        if (initFails) {
            listener.onInitFailed(new Exception("printer init failed"));
        } else {
            listener.onInitSuccess();
        }
    }

    public static void unbindService(Context context) {
        INSTANCE.connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public Printer getPrinter() {
        return printer;
    }

    public static class Printer {
        public final List<String> printed = new ArrayList<>();
        public boolean hasPaper = true;
        private final List<String> pending = new ArrayList<>();
        private int size;
        private int bold;

        public void reset() {
            pending.clear();
            size = 0;
            bold = 0;
        }

        public void setTextSize(int size) {
            this.size = size;
        }

        public void setBold(int bold) {
            this.bold = bold;
        }

        public void addText(int align, String text) {
            pending.add("align=" + align + " size=" + size + " bold=" + bold + " " + text);
        }

        public void addTextAt(int align, int x, String text) {
            pending.add("align=" + align + " x=" + x + " size=" + size + " bold=" + bold + " " + text);
        }

        public void startPrint(PrintCallback callback) {
            if (!hasPaper) {
                callback.onError(ERROR_NO_PAPER);
                return;
            }
            printed.addAll(pending);
            pending.clear();
            callback.onSuccess();
        }
    }
}
