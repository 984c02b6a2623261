/*
 * Unchecked, so callers need not declare it; the two-argument form keeps the underlying cause.
 */
package br.com.brirelor.tectoy;

/**
 * A terminal operation that failed.
 */
public class TecToyException extends RuntimeException {
    public TecToyException(String message) {
        super(message);
    }

    public TecToyException(String message, Throwable cause) {
        super(message, cause);
    }
}
