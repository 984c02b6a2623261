/*
 * Fluent builder for a payment collection intent: the type and amount are fixed when it is
 * created, and installments may be set afterwards. build() copies the values into a Payment,
 * validates it, and attaches it to an ACTION_COLLECT_PAYMENT intent.
 */
package rede.smartrede.sdk;

import android.content.Intent;

public class PaymentIntentBuilder extends IntentBuilder {

	/**
	 * Left at 0 if never set; Payment.setInstallments turns any value <= 0 into 1.
	 */
	private int installments;

	private final FlexTipoPagamento paymentType;

	private final long amount;

	PaymentIntentBuilder(String applicationId, String applicationVersion, FlexTipoPagamento paymentType, long amount) {
		super(applicationId, applicationVersion);
		this.paymentType = paymentType;
		this.amount = amount;
	}

	public Intent build() {
		Payment payment = new Payment();
		payment.setAmount(this.amount);
		payment.setPaymentType(this.paymentType);
		payment.setInstallments(this.installments);

		// An invalid payment throws here, so no intent is returned for it.
		PaymentValidator.validatePayment(payment);

		return getIntent(Intents.ACTION_COLLECT_PAYMENT).putExtra(Intents.INTENT_EXTRAS_PAYMENT, payment);
	}

	/**
	 * No check happens here; the value is checked only in build().
	 */
	public PaymentIntentBuilder setInstallments(int installments) {
		this.installments = installments;
		return this;
	}

}
