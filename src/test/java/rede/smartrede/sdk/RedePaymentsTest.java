package rede.smartrede.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RedePaymentsTest {

	/**
	 * Keeps the last result intent, which is where the payment app's answer arrives.
	 */
	public static class CallerActivity extends Activity {
		Intent result;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			result = data;
		}
	}

	@Test
	public void paymentRequestedByIntentComesBackFromThePaymentApp() {
		CallerActivity caller = Robolectric.buildActivity(CallerActivity.class).setup().get();
		// The SDK is bound to the caller, whose package name becomes the request's app id.
		RedePayments payments = RedePayments.getInstance(caller);
		Intent request = payments.intentForPaymentBuilder(FlexTipoPagamento.CREDITO_PARCELADO, 123456)
				.setInstallments(3).build();
		assertTrue(Intents.isIntentForPayment(request));
		assertEquals(caller.getPackageName(), IntentBuilder.getAppId(request));
		assertEquals("3.0", IntentBuilder.getSdkVersion(request));

		caller.startActivityForResult(request, 1);
		new PaymentAppStandIn().answer(caller);

		Payment received = RedePayments.getPaymentFromIntent(caller.result);
		assertEquals(PaymentStatus.APPROVED, received.getStatus());
		assertEquals("000001", received.getTransactionNumber());
		// The reference id joins the caller's package, its app version and the SDK version with
		// slashes.
		assertEquals(caller.getPackageName() + "/" + IntentBuilder.getAppVersion(request) + "/sdk 3.0", received.getReferenceId());
		assertEquals(FlexTipoPagamento.CREDITO_PARCELADO, received.getPaymentType());
		assertEquals(123456, received.getAmount());
		assertEquals(3, received.getReceipt().getInstallments());
		// 1234.56 over 3 installments is 411.52 each.
		assertEquals(411.52, received.getReceipt().getInstallmentValue(), 0.001);
		assertEquals(1234.56, received.getReceipt().getValue(), 0.001);
		assertEquals(Intents.REPRINT_PAYMENT, payments.intentForReprint().getAction());
		assertEquals(Intents.REVERSAL_PAYMENT, payments.intentForReversal().getAction());
	}

	@Test
	public void reversalAnswersWithTheLastPaymentCancelled() {
		CallerActivity caller = Robolectric.buildActivity(CallerActivity.class).setup().get();
		RedePayments payments = RedePayments.getInstance(caller);
		PaymentAppStandIn app = new PaymentAppStandIn();
		caller.startActivityForResult(payments.intentForPaymentBuilder(FlexTipoPagamento.PIX, 500).build(), 1);
		// answer also returns the Payment it sent, which gives the number the reversal must match.
		String number = app.answer(caller).getTransactionNumber();

		// The reversal intent is built without a transaction number, yet the answer names the last
		// payment.
		caller.startActivityForResult(payments.intentForReversal(), 2);
		app.answer(caller);

		Payment reversed = RedePayments.getPaymentFromIntent(caller.result);
		assertEquals(number, reversed.getTransactionNumber());
		assertEquals(PaymentStatus.CANCELLED, reversed.getStatus());
	}

	@Test
	public void validatorRefusesAmountsAndInstallmentsOutOfBounds() {
		RedePayments payments = RedePayments.getInstance(RuntimeEnvironment.getApplication());
		assertRefused(ValidationError.MISSING_PAYMENT_TYPE, payments.intentForPaymentBuilder(null, 100));
		assertRefused(ValidationError.PAYMENT_AMOUNT_NOT_POSITIVE, payments.intentForPaymentBuilder(FlexTipoPagamento.DEBITO, 0));
		// 1000000000 cents is refused, while 999999999 is accepted below.
		assertRefused(ValidationError.PAYMENT_AMOUNT_TOO_BIG, payments.intentForPaymentBuilder(FlexTipoPagamento.DEBITO, 1000000000L));
		// A voucher with 2 installments is refused, and so is an installment credit with no count
		// set.
		assertRefused(ValidationError.INSTALLMENTS_NUMBER_INVALID, payments.intentForPaymentBuilder(FlexTipoPagamento.VOUCHER, 100).setInstallments(2));
		assertRefused(ValidationError.INSTALLMENTS_NUMBER_INVALID, payments.intentForPaymentBuilder(FlexTipoPagamento.CREDITO_PARCELADO, 100));
		// 99 installments pass; 100 are too many.
		assertRefused(ValidationError.INSTALLMENTS_NUMBER_TOO_BIG, payments.intentForPaymentBuilder(FlexTipoPagamento.CREDITO_PARCELADO_EMISSOR, 100).setInstallments(100));
		assertNotNull(payments.intentForPaymentBuilder(FlexTipoPagamento.CREDITO_PARCELADO_EMISSOR, 999999999).setInstallments(99).build());
	}

	/**
	 * Fails when build succeeds; otherwise checks the error the exception carries.
	 */
	private static void assertRefused(ValidationError expected, PaymentIntentBuilder builder) {
		try {
			builder.build();
			fail("accepted an invalid payment");
		} catch (RedePaymentValidationError e) {
			assertEquals(expected, e.getError());
		}
	}

	@Test
	public void receiptParsesThePaymentAppsTexts() {
		Receipt receipt = new Receipt();
		receipt.setValue(50.0);
		// Dates are day/month/year, so 05/02/2024 is 5 February.
		receipt.setDate("05/02/2024", "13:45");
		assertEquals(2024, receipt.getDate().get(Calendar.YEAR));
		assertEquals(Calendar.FEBRUARY, receipt.getDate().get(Calendar.MONTH));
		assertEquals(13, receipt.getDate().get(Calendar.HOUR_OF_DAY));

		receipt.setInstallments("12X");
		assertEquals(12, receipt.getInstallments());
		// A count without the trailing X is not read, and the count falls back to 1.
		receipt.setInstallments("12");
		assertEquals(1, receipt.getInstallments());

		receipt.setInstallmentValue("R$ 1.234,56");
		assertEquals(1234.56, receipt.getInstallmentValue(), 0.001);
		// Without the R$ prefix the text is not read, and the installment value falls back to the
		// receipt's value, 50.0.
		receipt.setInstallmentValue("1.234,56");
		assertEquals(50.0, receipt.getInstallmentValue(), 0.001);
	}
}
