package rede.smartrede.sdk;

/**
 * The outcome of a payment as the payment app reports it.
 */
public enum PaymentStatus {
	APPROVED,
	DECLINED,
	CANCELLED
}
