/*
 * Builds base intents that carry the calling app's id, its version and an SDK version name as
 * extras. Its static readers pull those values back out on the receiving side, and subclasses add
 * their own extras to the intent that getIntent returns.
 */
package rede.smartrede.sdk;

import android.content.Intent;

public class IntentBuilder {

	private static final int DEFAULT_SDK_VERSION = 1;

	private final String applicationId;

	private final String applicationVersion;

	IntentBuilder(String applicationId, String applicationVersion) {
		this.applicationId = applicationId;
		this.applicationVersion = applicationVersion;
	}

	public static String getAppId(Intent data) {
		return data.getStringExtra(Intents.INTENT_EXTRAS_APPLICATION_ID);
	}

	public static String getAppVersion(Intent data) {
		return data.getStringExtra(Intents.INTENT_EXTRAS_APPLICATION_VERSION);
	}

	/**
	 * The string extra wins when present and non-empty; otherwise the int extra is used,
	 * defaulting to 1, so an intent with neither gives "1".
	 */
	public static String getSdkVersion(Intent data) {
		String versionSdkName = data.getStringExtra(Intents.INTENT_EXTRAS_SDK_VERSION_NAME);

		if (versionSdkName == null || versionSdkName.isEmpty()) {
			int versionSdkInt = data.getIntExtra(Intents.INTENT_EXTRAS_SDK_VERSION, DEFAULT_SDK_VERSION);
			versionSdkName = String.valueOf(versionSdkInt);
		}

		return versionSdkName;
	}

	/**
	 * The version name written here is always "3.0", so getSdkVersion on these intents returns
	 * "3.0".
	 */
	Intent getIntent(String action) {
		return new Intent(action)
				.putExtra(Intents.INTENT_EXTRAS_APPLICATION_ID, this.applicationId)
				.putExtra(Intents.INTENT_EXTRAS_APPLICATION_VERSION, this.applicationVersion)
				.putExtra(Intents.INTENT_EXTRAS_SDK_VERSION_NAME, "3.0");
	}

}
