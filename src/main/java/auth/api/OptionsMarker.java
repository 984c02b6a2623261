package auth.api;

/**
 * Marks the AuthOptions constructor apart from others of the same arguments.
 */
public final class OptionsMarker {
}
