/*
 * Checks that Utils drives a terminal identified as "Pace_2_Lite" through broadcast intents, reads
 * its serial number from a system property and rejects any other device. It also checks how the
 * keyguard is handled. The keyguard lock lives in a static field of Utils, so a second Utils
 * instance can re-enable a keyguard that the first one disabled. The per-lock shadow below tracks
 * which lock disabled the keyguard, which makes that sharing visible.
 */
package com.altania.e1.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void kioskControlsBroadcastToTheTerminal() throws Exception {
        // Utils accepts only this device name. The last test shows that any other name makes it
        // throw "Dispositivo não suportado".
        ShadowSystemProperties.override("ro.product.device", "Pace_2_Lite");
        ShadowSystemProperties.override("ro.serialno", "SN123");
        Utils utils = new Utils(application);
        utils.desabilitaBarraNavegacao();
        utils.desabilitaBarraStatus();
        utils.habilitaBarraStatus();
        utils.desabilitaBotaoPower();

        // The shadow application records broadcasts in the order they were sent, so indexes 0 to 3
        // match the four calls above, one intent per call.
        List<Intent> sent = shadowOf(application).getBroadcastIntents();
        assertEquals("android.intent.action.NAVIGATION_BAR_GONE", sent.get(0).getAction());
        assertEquals("android.intent.action.STATUS_BAR_GONE", sent.get(1).getAction());
        assertEquals("android.intent.action.STATUS_BAR_VISIBLE", sent.get(2).getAction());
        // The -1 default makes the assertion fail if the "powerkey" extra is missing. A disabled
        // power key is carried as the value 0.
        assertEquals(0, sent.get(3).getIntExtra("powerkey", -1));
        // The serial number comes from the ro.serialno override set above.
        assertEquals("SN123", utils.obtemNumeroSerie());
    }

    /** The system's part: the keyguard stays disabled while any lock that disabled it has not re-enabled it. */
    @Implements(KeyguardManager.KeyguardLock.class)
    public static class PerLockKeyguard {
        /**
         * The set is static, so it is shared by every KeyguardLock object. Only a lock that is
         * already in the set can remove itself. If a different lock re-enabled the keyguard, the
         * set would stay non-empty.
         */
        static final Set<KeyguardManager.KeyguardLock> disabling = new HashSet<>();

        /**
         * Robolectric injects the lock being shadowed, so each add and remove is keyed by that
         * lock object.
         */
        @RealObject
        private KeyguardManager.KeyguardLock lock;

        @Implementation
        protected void disableKeyguard() {
            disabling.add(lock);
        }

        @Implementation
        protected void reenableKeyguard() {
            disabling.remove(lock);
        }
    }

    @Test
    @Config(shadows = PerLockKeyguard.class)
    public void statusBarShownByAnotherInstanceReenablesTheKeyguard() throws Exception {
        ShadowSystemProperties.override("ro.product.device", "Pace_2_Lite");
        // Clearing the static lock makes the first Utils start without a lock, as a freshly
        // started process would.
        ReflectionHelpers.setStaticField(Utils.class, "mKeyguardLock", null); // a new process
        new Utils(application).desabilitaBarraStatus();
        assertEquals(1, PerLockKeyguard.disabling.size());
        new Utils(application).habilitaBarraStatus();
        // The set can only empty if the second instance re-enables the same static lock that the
        // first instance used to disable the keyguard.
        assertTrue(PerLockKeyguard.disabling.isEmpty());
    }

    @Test
    public void unsupportedDeviceThrows() {
        ShadowSystemProperties.override("ro.product.device", "other");
        // The exception is raised on the first control call, habilitaBarraNavegacao here, so
        // fail() is reached only if the device check lets "other" through.
        try {
            new Utils(application).habilitaBarraNavegacao();
            fail("an unsupported device was accepted");
        } catch (Exception e) {
            assertEquals("Dispositivo não suportado", e.getMessage());
        }
    }
}
