package br.com.talrezo.printer;

/**
 * A printer module, as PrinterManager builds it for the device model.
 */
public interface IPrinter {
}
