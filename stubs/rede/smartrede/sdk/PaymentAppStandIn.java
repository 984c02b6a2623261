// Stand-in for the terminal's payment app (another app, not part of this project).
package rede.smartrede.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the terminal's payment app (not available here). It takes the intent an activity
 * started for result, reads it as the payment app would, in another process (the intent crosses a
 * parcel, and so does the answer), and answers the activity with RESULT_OK and the payment it made: approved with a receipt
 * computed from the request, or declined when the request is not a valid payment. Reprint and
 * reversal answer with the last payment made.
 */
public class PaymentAppStandIn {

	private static final String STORE_NAME = "LOJA TESTE";

	private Payment lastPayment;
	private int nextNsu = 1;

	/** Answers the last activity the caller started for result; returns the payment it answered with. */
	public Payment answer(Activity caller) {
		ShadowActivity shadow = shadowOf(caller);
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		Intent request = acrossProcesses(started.intent);
		Payment payment;
		if (Intents.isIntentForPayment(request)) {
			payment = pay(request);
			lastPayment = payment;
		} else if (Intents.isIntentForReprint(request) || Intents.isIntentForReversal(request)) {
			payment = lastPayment;
			if (payment != null && Intents.isIntentForReversal(request)) {
				payment.setStatus(PaymentStatus.CANCELLED);
			}
		} else {
			return null;
		}
		shadow.receiveResult(started.intent, Activity.RESULT_OK, acrossProcesses(Intents.intentForPaymentResponse(payment)));
		return payment;
	}

	private Payment pay(Intent request) {
		Payment payment = RedePayments.getPaymentFromIntent(request);
		payment.setReferenceId(IntentBuilder.getAppId(request) + "/" + IntentBuilder.getAppVersion(request)
				+ "/sdk " + IntentBuilder.getSdkVersion(request));
		try {
			PaymentValidator.validatePayment(payment);
		} catch (RedePaymentValidationError e) {
			payment.setStatus(PaymentStatus.DECLINED);
			return payment;
		}
		String nsu = String.format(Locale.ROOT, "%06d", nextNsu++);
		Date now = new Date();
		Receipt receipt = new Receipt();
		receipt.setStoreName(STORE_NAME);
		receipt.setDate(new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(now),
				new SimpleDateFormat("HH:mm", Locale.ROOT).format(now));
		receipt.setNSU(nsu);
		receipt.setAUTO("A" + nsu);
		receipt.setValue(payment.getAmount() / 100.0);
		receipt.setInstallments(payment.getInstallments() + "X");
		receipt.setInstallmentValue(String.format(new Locale("pt", "BR"), "R$ %,.2f",
				payment.getAmount() / 100.0 / payment.getInstallments()));
		payment.setReceipt(receipt);
		payment.setDebit(payment.getPaymentType() == FlexTipoPagamento.DEBITO);
		payment.setTransactionNumber(nsu);
		payment.setStatus(PaymentStatus.APPROVED);
		return payment;
	}

	private static Intent acrossProcesses(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			Intent copy = Intent.CREATOR.createFromParcel(parcel);
			copy.setExtrasClassLoader(Payment.class.getClassLoader());
			return copy;
		} finally {
			parcel.recycle();
		}
	}
}
