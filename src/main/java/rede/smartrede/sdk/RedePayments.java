package rede.smartrede.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The RedePayments class holds the current information of the app that is implementing this sdk.
 * One instance is kept through all calls to sdk's methods from the same app.
 *
 */
public class RedePayments {

	public static final String TAG = "RedePayments";

	/**
	 * A single instance for the whole process; the first context passed fixes appName and
	 * appVersion for all later calls.
	 */
	private static RedePayments instance;

	private final String appName;

	private final String appVersion;

	private RedePayments(Context context) {
		this.appName = getAppName(context);
		this.appVersion = getAppVersion(context);
	}

	/**
	 * Returns an instance of the sdk. Methods declared on the RedePayments
	 * class give access to payment requests, receipt reprint and reversal.
	 *
	 * Returns an instance of the sdk, tied to the environment in which it's called.
	 *
	 * @return an instance of the sdk tied to its context
	 */
	public static RedePayments getInstance(Context context) {
		if (instance == null) {
			// Only the derived strings are kept, never the context. Later contexts are ignored.
			instance = new RedePayments(context.getApplicationContext());
		}

		return instance;
	}

	public static Payment getPaymentFromIntent(Intent intent) {
		// Returns null when the extra is missing or when Payment.CREATOR failed to read it.
		return intent.getParcelableExtra(Intents.INTENT_EXTRAS_PAYMENT);
	}

	String getAppName(Context context) {
		String appName = null;

		try {
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			int stringId = applicationInfo.labelRes;

			// A labelRes of 0 means the label is an inline string. If nonLocalizedLabel is null as
			// well, the NullPointerException is caught and the package name is used below.
			appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
		} catch (Exception e) {
			Log.e(RedePayments.TAG, "Unable to retrieve application name from context", e);
		}

		// Falls back to the package name, so appName is never null or empty.
		if (appName == null || appName.isEmpty()) {
			appName = context.getApplicationContext().getPackageName();
		}

		return appName;
	}

	String getAppVersion(Context context) {
		String appVersion = null;

		try {
			// getPackageInfo throws NameNotFoundException for an unknown package; it is caught,
			// and the method then returns null.
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.e(RedePayments.TAG, "Unable to retrieve application's version name from context", e);
		}

		return appVersion;
	}

	public PaymentIntentBuilder intentForPaymentBuilder(FlexTipoPagamento paymentType, long amount) {
		return new PaymentIntentBuilder(this.appName, this.appVersion, paymentType, amount);
	}

	public Intent intentForReprint() {
		return new IntentBuilder(this.appName, this.appVersion).getIntent(Intents.REPRINT_PAYMENT);
	}

	public Intent intentForReversal() {
		return new IntentBuilder(this.appName, this.appVersion).getIntent(Intents.REVERSAL_PAYMENT);
	}

}
