/*
 * The reasons a payment can be refused. Each one carries the Portuguese message that
 * RedePaymentValidationError uses as its exception text when no other message is given.
 */
package rede.smartrede.sdk;

/**
 * Why PaymentValidator refused a payment.
 */
public enum ValidationError {
	MISSING_PAYMENT_TYPE("Tipo de pagamento não informado"),
	PAYMENT_AMOUNT_NOT_POSITIVE("O valor do pagamento deve ser positivo"),
	PAYMENT_AMOUNT_TOO_BIG("O valor do pagamento excede o máximo"),
	INSTALLMENTS_NUMBER_INVALID("Número de parcelas inválido para o tipo de pagamento"),
	INSTALLMENTS_NUMBER_TOO_BIG("Número de parcelas excede o máximo");

	private final String message;

	ValidationError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
