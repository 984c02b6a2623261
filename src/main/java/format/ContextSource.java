package format;

/**
 * Declares one EncodeContext accessor, the same method BarcodeScanner also declares.
 */
public interface ContextSource  {
    EncodeContext getContext();

}
