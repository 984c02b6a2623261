package com.altania.e1.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void kioskControlsBroadcastToTheTerminal() throws Exception {
        ShadowSystemProperties.override("ro.product.device", "Pace_2_Lite");
        ShadowSystemProperties.override("ro.serialno", "SN123");
        Utils utils = new Utils(application);
        utils.desabilitaBarraNavegacao();
        utils.desabilitaBarraStatus();
        utils.habilitaBarraStatus();
        utils.desabilitaBotaoPower();

        List<Intent> sent = shadowOf(application).getBroadcastIntents();
        assertEquals("android.intent.action.NAVIGATION_BAR_GONE", sent.get(0).getAction());
        assertEquals("android.intent.action.STATUS_BAR_GONE", sent.get(1).getAction());
        assertEquals("android.intent.action.STATUS_BAR_VISIBLE", sent.get(2).getAction());
        assertEquals(0, sent.get(3).getIntExtra("powerkey", -1));
        assertEquals("SN123", utils.obtemNumeroSerie());
    }

    @Test
    public void unsupportedDeviceThrows() {
        ShadowSystemProperties.override("ro.product.device", "other");
        try {
            new Utils(application).habilitaBarraNavegacao();
            fail("an unsupported device was accepted");
        } catch (Exception e) {
            assertEquals("Dispositivo não suportado", e.getMessage());
        }
    }
}
