package rede.smartrede.sdk;

/**
 * Thrown when a payment request is invalid; carries the reason.
 */
public class RedePaymentValidationError extends RuntimeException {

	private final ValidationError error;

	public RedePaymentValidationError(ValidationError error) {
		this(error, error.getMessage());
	}

	public RedePaymentValidationError(ValidationError error, String message) {
		super(message);
		this.error = error;
	}

	public ValidationError getError() {
		return error;
	}
}
