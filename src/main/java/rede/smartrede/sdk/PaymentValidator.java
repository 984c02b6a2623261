/*
 * Checks a payment before it is sent: first the type, then the amount range, then the installment
 * count allowed for that type. The first failure is thrown as a RedePaymentValidationError.
 */
package rede.smartrede.sdk;

class PaymentValidator {

	static final int MAX_INSTALLMENTS_NUMBER = 99;
	/**
	 * Amounts are in cents, so the ceiling is 999999999 cents.
	 */
	static final int MAX_TRANSACTION_VALUE = 999999999;
	static private final int MIN_INSTALLMENTS_NUMBER = 1;
	static private final int ZEROED_AMOUNT = 0;

	/**
	 * The message is the error's text plus ": " and the bad value, so an amount of 0 gives
	 * "<message>: 0".
	 */
	static private RedePaymentValidationError getException(ValidationError error, Object invalidParameter) {
		String errorMessage = error.getMessage() + ": " + invalidParameter;

		return new RedePaymentValidationError(error, errorMessage);
	}

	static void validatePayment(Payment payment) {

		FlexTipoPagamento paymentType = payment.getPaymentType();
		long amount = payment.getAmount();
		int installmentsNumber = payment.getInstallments();

		// This must come before the switch, because switching on a null enum throws
		// NullPointerException.
		if (paymentType == null) {
			throw new RedePaymentValidationError(ValidationError.MISSING_PAYMENT_TYPE);
		}

		if (amount <= ZEROED_AMOUNT) {
			throw getException(ValidationError.PAYMENT_AMOUNT_NOT_POSITIVE, amount);
		}

		if (amount > MAX_TRANSACTION_VALUE) {
			throw getException(ValidationError.PAYMENT_AMOUNT_TOO_BIG, amount);
		}

		switch (paymentType) {
			case VOUCHER:
			case DEBITO:
			case CREDITO_A_VISTA:
			case PIX:
				// Single-payment types allow only one installment; PIX with 3 fails with the value
				// "PIX - 3".
				if (installmentsNumber > MIN_INSTALLMENTS_NUMBER) {
					throw getException(ValidationError.INSTALLMENTS_NUMBER_INVALID, paymentType + " - " + installmentsNumber);
				}
				break;
			case CREDITO_PARCELADO:
			case CREDITO_PARCELADO_EMISSOR:
				// Installment types need 2 to 99: 1 is invalid, and 100 fails as too big. A
				// builder whose installments were never set sends 1, so it fails here.
				if (installmentsNumber <= MIN_INSTALLMENTS_NUMBER) {
					throw getException(ValidationError.INSTALLMENTS_NUMBER_INVALID, paymentType + " - " + installmentsNumber);
				}

				if (installmentsNumber > MAX_INSTALLMENTS_NUMBER) {
					throw getException(ValidationError.INSTALLMENTS_NUMBER_TOO_BIG, installmentsNumber);
				}
				break;
		}

	}

}
