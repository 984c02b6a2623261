package com.meltatia.sdk.common;

import java.lang.reflect.Method;

/**
 * Reads the platform's system properties through the hidden android.os.SystemProperties class, by
 * reflection. An unset key, or a failed read, gives the default ("" when none is given).
 */
public class SystemProperties {

	public static String get(String key) {
		return get(key, "");
	}

	public static String get(String key, String defaultValue) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			return (String) get.invoke(null, key, defaultValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
