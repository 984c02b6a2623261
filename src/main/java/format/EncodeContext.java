package format;

/**
 * Declares one accessor returning the ContextInfo that holds link and text.
 */
public interface EncodeContext {
    ContextInfo context();
}
