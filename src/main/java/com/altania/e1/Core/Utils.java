/*
 * Shows or hides the navigation bar, status bar and power key on particular terminal models, and
 * reads system properties. Device identity comes from android.os.SystemProperties through
 * reflection. The status-bar methods use the StatusBarManager route when the "ro.wp.product.model"
 * property is "Q2". Otherwise they use broadcasts when "ro.product.device" is "Pace_2_Lite", and
 * throw for any other device. On the broadcast route the shared keyguard lock is turned off while
 * the bar is hidden. Power-key and property getters run without any device check.
 */
package com.altania.e1.Core;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Utils {
	//=======================CONSTANTES STATUS=================================================
    private static final String XC_ACTION_POWER_KEY_ENABLE  = "android.intent.action.ACTION_POWER_KEY_ENABLE";
    private static final String NAVIGATION_BAR_GONE         = "android.intent.action.NAVIGATION_BAR_GONE";
    private static final String NAVIGATION_BAR_VISIBLE      = "android.intent.action.NAVIGATION_BAR_VISIBLE";
    private static final String STATUS_BAR_GONE             = "android.intent.action.STATUS_BAR_GONE";
    private static final String STATUS_BAR_VISIBLE          = "android.intent.action.STATUS_BAR_VISIBLE";
    //Modelo cuja barra de status e controlada pelo StatusBarManager
    private static final String expectedProductModel        = "Q2";
    //TESTE PARA DIFERENCIAR M10 E MINIPDV
    private static final String MINIPDV_M10                 = "Pace_2_Lite";
	/**
	 * Set once in the constructor; every broadcast and system-service lookup goes through it.
	 */
	private Context mContext;
	/**
	 * Static and made by the first constructor only, so every instance's TelaBloqueio acts on the
	 * one lock, and a later Utils re-enables what an earlier one disabled.
	 */
	private static KeyguardManager.KeyguardLock mKeyguardLock;

	public Utils(Context context){
		mContext = context;
		
	    KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService( Context.KEYGUARD_SERVICE);
	    if (mKeyguardLock == null) mKeyguardLock = mKeyguardManager.newKeyguardLock("lock");
	}
	
	/**
	 * Passing true re-enables the keyguard and false disables it; the shared lock must already
	 * exist, which the constructor ensures.
	 */
	private void TelaBloqueio( boolean ativa ) {
		if( ativa ) mKeyguardLock.reenableKeyguard(); 
		else mKeyguardLock.disableKeyguard();
	}
	
	/**
	 * Falls back to defaultValue when the reflective call fails. Exceptions print a stack trace;
	 * other Throwables are swallowed. Callers pass "", so a failed lookup never matches a model
	 * constant and ends in the "not supported" branch.
	 */
	private static String getProperty(String key, String defaultValue) {
		String value = defaultValue;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			value = (String)(get.invoke(c, key, defaultValue));
		}
		catch (Exception e) { e.printStackTrace(); }
		catch (Throwable e) { }
		return value;
	}

	private void sendBroadcast(String intent) {
		Intent intent_bar = new Intent(intent);
		mContext.sendBroadcast(intent_bar);
	}

	/**
	 * Calls the hidden hideBars(int) method on the "statusbar" service through reflection; callers
	 * pass 1 to hide and 0 to show. Reflection failures are only printed, so the caller gets no
	 * error.
	 */
	private void setBarStatus(int status) {
		try {
			//Notificacoes
			Object statusbarservice = mContext.getSystemService("statusbar");
			Class<?> statusbarmanager = Class.forName("android.app.StatusBarManager");
			Method hidebar = statusbarmanager.getMethod("hideBars", int.class);
			hidebar.invoke(statusbarservice, status);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Differs from setEnable only in the extra's value, 0 here against 1 there.
	 */
	private void setDisable(String action, String extra) {
		Intent intent = new Intent(action);
		intent.addFlags(0x01000000);
		intent.putExtra(extra, 0);
		mContext.sendBroadcast(intent);
	}

	private void setEnable(String action, String extra) {
		Intent intent = new Intent(action);
		intent.addFlags(0x01000000);
		intent.putExtra(extra, 1);
		mContext.sendBroadcast(intent);
	}

	public void desabilitaBarraNavegacao() throws Exception {
		// Trimmed so surrounding whitespace doesn't break the exact, case-sensitive match.
		final String product = getProperty("ro.product.device", "").trim();
		if (product.equals(MINIPDV_M10))
			sendBroadcast(NAVIGATION_BAR_GONE);
		else throw new Exception("Dispositivo n\u00e3o suportado");
	}

	public void desabilitaBarraStatus() throws Exception {
		final String product = getProperty("ro.wp.product.model", "").trim();
		// The model is tested first, so a device matching both properties takes the
		// StatusBarManager route.
		if (product.equals(expectedProductModel))
			setBarStatus(1);
		else if (getProperty("ro.product.device", "").trim().equals(MINIPDV_M10)) {
			// Keyguard goes off before the bar is hidden; habilitaBarraStatus re-enables it before
			// showing the bar again.
			TelaBloqueio(false);
			sendBroadcast(STATUS_BAR_GONE);
		}else throw new Exception("Dispositivo n\u00e3o suportado");
	}

	/**
	 * Sends the broadcast with "powerkey" set to 0 whatever the device is.
	 */
	public void desabilitaBotaoPower() {
		setDisable(XC_ACTION_POWER_KEY_ENABLE, "powerkey");
	}

	public void habilitaBarraNavegacao() throws Exception {
		final String product = getProperty("ro.product.device", "").trim();
		if(product.equals(MINIPDV_M10))
			sendBroadcast(NAVIGATION_BAR_VISIBLE);
		else throw new Exception("Dispositivo n\u00e3o suportado");
	}

	public void habilitaBarraStatus() throws Exception {
		final String product = getProperty("ro.wp.product.model", "").trim();
		if (product.equals(expectedProductModel))
			setBarStatus(0);
		else if (getProperty("ro.product.device", "").trim().equals(MINIPDV_M10)) {
			TelaBloqueio(true);
			sendBroadcast(STATUS_BAR_VISIBLE);
		}else throw new Exception("Dispositivo n\u00e3o suportado");
	}

	public void habilitaBotaoPower() {
		setEnable(XC_ACTION_POWER_KEY_ENABLE, "powerkey");
	}

	/**
	 * Returns "" when the property is unset or reflection fails.
	 */
	public String obtemNumeroSerie() {
		return getProperty("ro.serialno", "");
	}

	public String obtemVersaoFirmware() {
		return getProperty("ro.product.version", "");
	}
}
