package status;

import settings.PrinterSettings;

/**
 * Asks the current connection's printer for its status (GS r 1) and reports it: 0 when it answers 48 (ready), else -1.
 */
public class StatusMonitor {
    private static final StatusMonitor INSTANCE = new StatusMonitor();

    public static StatusMonitor getInstance() {
        return INSTANCE;
    }

    public void requestStatus(StatusListener listener) {
        listener.onStatus(PrinterSettings.requestStatus() == 48 ? 0 : -1);
    }
}
