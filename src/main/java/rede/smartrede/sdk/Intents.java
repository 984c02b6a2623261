/*
 * Holds the extra keys and action strings shared by senders and receivers. Incoming intents are
 * classified by comparing their action case-insensitively with an action constant. A payment
 * result goes back as an action-less intent carrying the Payment extra.
 */
package rede.smartrede.sdk;

import android.content.Intent;

public class Intents {

	/**
	 * These keys are package-private, so only classes in this package read or write the extras
	 * directly.
	 */
	static final String INTENT_EXTRAS_APPLICATION_ID = "rede.smartrede.sdk.INTENT_EXTRAS_APPLICATION_ID";

	static final String INTENT_EXTRAS_APPLICATION_VERSION = "rede.smartrede.sdk.INTENT_EXTRAS_APPLICATION_VERSION";

	static final String INTENT_EXTRAS_SDK_VERSION = "rede.smartrede.sdk.INTENT_EXTRAS_SDK_VERSION";

	static final String INTENT_EXTRAS_SDK_VERSION_NAME = "rede.smartrede.sdk.INTENT_EXTRAS_SDK_VERSION_NAME";

	static final String INTENT_EXTRAS_PAYMENT = "rede.smartrede.sdk.INTENT_EXTRAS_PAYMENT";

	static final String ACTION_COLLECT_PAYMENT = "rede.smartrede.sdk.COLLECT_PAYMENT";

	static final String REPRINT_PAYMENT = "rede.smartrede.sdk.REPRINT_PAYMENT";

	static final String REVERSAL_PAYMENT = "rede.smartrede.sdk.REVERSAL_PAYMENT";

	/**
	 * Payment is Parcelable and writes itself as compressed JSON, so the receiver must read it
	 * with the same key.
	 */
	public static Intent intentForPaymentResponse(Payment payment) {
		return new Intent().putExtra(INTENT_EXTRAS_PAYMENT, payment);
	}

	public static boolean isIntentForPayment(Intent data) {
		// The call is made on the constant, so an intent with a null action yields false rather
		// than throwing.
		return ACTION_COLLECT_PAYMENT.equalsIgnoreCase(data.getAction());
	}

	public static boolean isIntentForReprint(Intent data) {
		return REPRINT_PAYMENT.equalsIgnoreCase(data.getAction());
	}

	public static boolean isIntentForReversal(Intent data) {
		return REVERSAL_PAYMENT.equalsIgnoreCase(data.getAction());
	}

}
