package format;

/**
 * Declares two string accessors, link and text, for one context entry.
 */
public interface ContextInfo  {
    String link();
    String text();
}
