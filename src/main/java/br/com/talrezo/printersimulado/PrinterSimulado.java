package br.com.talrezo.printersimulado;

import android.content.Context;

import br.com.talrezo.printer.IPrinter;

/**
 * The simulated printer, the module of every model with no printer integration.
 */
public class PrinterSimulado implements IPrinter {

    public PrinterSimulado(Context context) {
    }
}
