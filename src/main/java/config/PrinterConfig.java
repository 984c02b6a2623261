package config;

/**
 * Printer features that differ between printers.
 */
public class PrinterConfig {
    /** Whether the USB printer takes the left margin command (GS L). */
    public static boolean usbMarginSupported;
}
