/*
 * Checks SystemUtil in two areas. Some answers come from system properties: model, submodel, logo,
 * custom serial, and lookups with an optional default. Others come from PackageManager and
 * ActivityManager: installed apps, process names by pid, and whether a package owns the top task.
 * Robolectric's shadows supply both kinds of input.
 */
package com.meltatia.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {

    @Test
    public void propertiesDecideTheModelLogoAndSerial() {
        // A submodel of only a space, together with model "wizarpos_1", must count as Wizarpos and
        // not as Q1.
        ShadowSystemProperties.override("ro.wp.product.submodel", " ");
        ShadowSystemProperties.override("ro.wp.product.model", "wizarpos_1");
        ShadowSystemProperties.override("ro.wp.logo", "aisino");
        ShadowSystemProperties.override(SystemUtil.CUSTOM_SN, "C-77");
        assertTrue(SystemUtil.isModelWizarpos());
        assertFalse(SystemUtil.isModelQ1());
        assertTrue(SystemUtil.isLogoAisino());
        assertEquals("C-77", SystemUtil.getCustomSN());
        // An unset key yields "" from the one-argument form. The two-argument form returns the
        // given default instead.
        assertEquals("", SystemUtil.getProperty("ro.unset.key"));
        assertEquals("x", SystemUtil.getProperty("ro.unset.key", "x"));
    }

    @Test
    public void installedAppsAndProcessesAreDescribed() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "br.com.loja";
        info.versionName = "2.1";
        info.versionCode = 21;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "br.com.loja";
        // getAPPNameByPackageName returns this non-localized label.
        info.applicationInfo.nonLocalizedLabel = "Loja";
        shadowOf(context.getPackageManager()).installPackage(info);

        assertTrue(SystemUtil.existAPP(context));
        assertEquals("Loja", SystemUtil.getAPPNameByPackageName(context, "br.com.loja"));
        assertEquals(21, SystemUtil.getAPPVersionCodeFromAPP(context, "br.com.loja"));
        assertEquals("2.1", SystemUtil.getAPPVersionNameFromAPP(context, "br.com.loja"));
        // An unknown package gives "" for the name and -1 for the version code rather than
        // throwing.
        assertEquals("", SystemUtil.getAPPNameByPackageName(context, "not.installed"));
        assertEquals(-1, SystemUtil.getAPPVersionCodeFromAPP(context, "not.installed"));

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The process name carries a ":pdv" suffix, and getPackageNameByPid returns it whole. The
        // pid is passed as text, and non-numeric text such as "x" yields null.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("br.com.loja:pdv", 4242, null);
        shadowOf(activityManager).setProcesses(List.of(process));
        assertEquals("br.com.loja:pdv", SystemUtil.getPackageNameByPid("4242", activityManager));
        assertNull(SystemUtil.getPackageNameByPid("x", activityManager));

        // no visible task, as from a background service
        assertFalse(SystemUtil.isRunningForeground(context, "br.com.loja"));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName("br.com.loja", "br.com.loja.Caixa");
        shadowOf(activityManager).setTasks(List.of(task));
        assertTrue(SystemUtil.isRunningForeground(context, "br.com.loja"));
    }
}
