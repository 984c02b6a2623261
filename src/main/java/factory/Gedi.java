package factory;

import android.content.Context;

import br.com.alvonia.gedi.interfaces.IPRNTR;

/**
 * The start of the GEDI API: connects the terminal's services (blocking; before Android 10 not on
 * the main thread) and hands out the printer.
 */
public final class Gedi {
    private Gedi() {
    }

    public static IPRNTR getPrinter(Context context) {
        FactoryManager manager = new FactoryManager(context);
        manager.initServices();
        return new GediPrinter(manager, context);
    }
}
