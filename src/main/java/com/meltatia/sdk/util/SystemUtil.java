/*
 * Android helpers for a device SDK, grouped into four kinds. Package manager lookups fall back to
 * a default value when a package is missing. System property reads supply the device logo, model
 * and custom serial number, and boolean checks are built on those properties. The remaining
 * helpers test the external storage state and check whether an app is in the foreground. The logo
 * and model checks all go through getSystemLogo or getSystemModel, which uppercase the property
 * value, so each comparison is made against an upper-case literal or constant.
 */
package com.meltatia.sdk.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.meltatia.sdk.common.SystemProperties;

import java.util.Iterator;
import java.util.List;

/**
 * 系统相关工具类
 *
 */
public class SystemUtil {

	private static final String LOG_TAG = "SystemUtil";

	/**
	 * Values of the uppercased ro.wp.logo property; results of getSystemLogo are compared with
	 * them.
	 */
	public static final String LOGO_CUSTOM_AISINO = "AISINO";
	public static final String LOGO_CUSTOM_MINSHNEG = "MINSHENG";
	public static final String LOGO_CUSTOM_TONGLIAN_SH = "TONGLIANSH";

	/**
	 * System property key read by getCustomSN.
	 */
	public static final String CUSTOM_SN = "wp.customer.serialno";

	private static final String FILENAME_PROC_VERSION = "/proc/version";
	
	//检验app存在
	public static boolean existAPP(Context context){
		// Looks up the calling context's own package, so the result is true whenever the lookup
		// succeeds and false only when it throws NameNotFoundException.
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			if (pi != null) {
				return true;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 *  根据包名获取App名称
	 * @param context
	 * @param packageNmae 包名
	 * @return app name
	 */
	public static String getAPPNameByPackageName(Context context,String packageNmae){
		// Returns "" when the package is not installed; the resulting name is logged at error
		// level in both cases.
		PackageManager pm = context.getPackageManager();
		String appName = "";
		try {
			PackageInfo info = pm.getPackageInfo(packageNmae, 0);
			appName = (String) pm.getApplicationLabel(info.applicationInfo);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.e(LOG_TAG, " appName "+appName);
		return appName;
	}
	/**
	 *  用于获取从APP中获取到得版本号
	 * @param context
	 * @param packageNmae 应用程序的包名称
	 * @return app versionCode
	 */
	public static int getAPPVersionCodeFromAPP(Context context,String packageNmae){
		// -1 marks a package that could not be found.
		int versionCode = -1;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageNmae, 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 *  用于获取应用程序的版本名
	 * @param context
	 * @param packageNmae 应用程序的包名称
	 * @return app versionName
	 */
	public static String getAPPVersionNameFromAPP(Context context,String packageNmae){
		// Stays empty when the package is missing.
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageNmae, 0);
			versionName = pi.versionName;
			Log.d(LOG_TAG, "版本名 "+versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * 根据包名获取对应应用程序的图标
	 * @param context
	 * @param packageNmae
	 * @return Drawable of icon
	 */
	public static Drawable getApkIconByPackageName(Context context,String packageNmae){
		// Stays null when the package is missing, so callers must check the result before drawing
		// it.
		Drawable drawable = null;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageNmae, 0);
			drawable = pm.getApplicationIcon(pi.applicationInfo);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * Reads the wp.customer.serialno property and logs the value before returning it.
	 */
	public static String getCustomSN() {
		String customSN = SystemUtil.getProperty(CUSTOM_SN);
		Log.d(LOG_TAG, "customSN is " + customSN);
		return customSN;
	}

	/**
	 *  获取相关的包名 APP
	 * @param pid
	 * @param mActivityManager
	 * @return 得到相关程序的包名
	 */
	public static String getPackageNameByPid(String pid, final ActivityManager mActivityManager) {
		// Parses pid and scans the running processes for the first one with that pid, returning
		// its process name. For "1234" with no such process, or a non-numeric pid that makes
		// parseInt throw, it returns null.
		int intPid = 0;
		String packageName = null;

		try {
			intPid = Integer.parseInt(pid);

			List<RunningAppProcessInfo> appList = mActivityManager.getRunningAppProcesses();
			Iterator<RunningAppProcessInfo> iterator = appList.iterator();

			RunningAppProcessInfo appProcess;
			// hasNext is checked before next, so an empty process list also ends in null.
			do {
				if (!iterator.hasNext()) {
					return packageName;
				}

				appProcess = iterator.next();
			} while(appProcess.pid != intPid);

			Log.v(LOG_TAG, "pid 的包名" + appProcess.processName);
			return appProcess.processName;
		} catch (Exception e) {
			Log.v(LOG_TAG, "未能找到该" + pid + "对应的程序包名！");
			return packageName;
		}
	}

	public static String getProperty(String key) {
		return SystemProperties.get(key);
	}

	public static String getProperty(String key, String defaultValue) {
		return SystemProperties.get(key, defaultValue);
	}

	/**
	 * Falls back to "" and uppercases the value, so "aisino" becomes "AISINO" and matches
	 * LOGO_CUSTOM_AISINO.
	 */
	public static String getSystemLogo() {
		String logo = getProperty("ro.wp.logo", "");
		logo = logo.toUpperCase();

		return logo;
	}

	public static String getSystemModel() {
		// Prefers the submodel property; when its trimmed value is empty, the product model is
		// used instead, so a submodel of " " falls back to ro.wp.product.model.
		String model = getProperty("ro.wp.product.submodel").trim();
		if (model.length() < 1) {
			model = getProperty("ro.wp.product.model").trim();
		}
		model = model.toUpperCase();
		return model;
	}
	
	/**
	 * Gives the same -1 result as getAPPVersionCodeFromAPP on failure, but reads the app's own
	 * package and catches any exception.
	 */
	public static int getVersionCode(Context context)
	{
		int versionCode = -1;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * True only for MEDIA_MOUNTED, so a read-only or removed card gives false; innerSDCardMounted
	 * performs the identical test.
	 */
	public static boolean innerSDCardExist() {
	    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	public static boolean innerSDCardMounted() {
	    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	public static boolean isLogoAisino() {
		boolean flag = false;

		if (getSystemLogo().equals(LOGO_CUSTOM_AISINO)) {
			flag = true;
		}

		return flag;
	}

	/**
	 * Uses the literal "CUP" instead of a constant.
	 */
	public static boolean isLogoCUP(){
		return "CUP".equals(getSystemLogo());
	}

	public static boolean isLogoMinsheng() {
		boolean flag = false;

		if (getSystemLogo().equals(LOGO_CUSTOM_MINSHNEG)) {
			flag = true;
		}

		return flag;
	}

	public static boolean isModelM0() {
		boolean flag = false;

		// The trimmed, uppercased model must equal the literal exactly.
		if (getSystemModel().trim().equals("WIZARHAND_M0")) {
			flag = true;
		}

		return flag;
	}

	public static boolean isModelQ1() {
		boolean flag = false;

		if (getSystemModel().trim().equals("Q1")) {
			flag = true;
		}

		return flag;
	}

	public static boolean isModelWizarpad() {
		boolean flag = false;

		if (getSystemModel().trim().equals("WIZARPAD_1")) {
			flag = true;
		}

		return flag;
	}

	public static boolean isModelWizarpos() {
		boolean flag = false;
		String model = getSystemModel().trim();
		// Accepts both the space and the underscore spelling of the model name.
		if (model.equals("WIZARPOS 1") || model.equals("WIZARPOS_1")) {
			flag = true;
		}

		return flag;
	}
	
	/**
	 * 判断应用是否在前台显示
	 * @param context
	 * @param packageName
	 * @return 是否在前台
	 */
	public static boolean isRunningForeground(Context context,
			String packageName) {
		// Asks for only the top task and compares its package with packageName; an empty task list
		// gives false.
		String currentPackageName = null;
		// 获取运行的Activity
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 获取栈顶的Activity
		List<RunningTaskInfo> runNingTaskInfos = mActivityManager
				.getRunningTasks(1);
		if (runNingTaskInfos.isEmpty()) {
			return false;
		}
		ComponentName topActivity = runNingTaskInfos.get(0).topActivity;
		currentPackageName = topActivity.getPackageName();

		// 判断是否为当前程序所运行的界面
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(packageName)) {
			// True only when the top package is non-empty and equal to packageName.
			return true;
		} else {
			return false;
		}
	}
}
