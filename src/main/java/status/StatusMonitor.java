package status;

import spi.SpiManager;

/**
 * Asks the printer for its status (GS r 1) and reports it: 0 when it answers 48 (ready), else -1.
 */
public class StatusMonitor {
    private static final StatusMonitor INSTANCE = new StatusMonitor();

    public static StatusMonitor getInstance() {
        return INSTANCE;
    }

    public void requestStatus(StatusListener listener) {
        SpiManager.getInstance().send(new byte[] {29, 114, 1});
        listener.onStatus(SpiManager.getStatus() == 48 ? 0 : -1);
    }
}
