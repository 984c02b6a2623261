/*
 * Exercises the TecToy depth camera, face recognition and NFC features inside Robolectric. The
 * hardware and server are replaced by DepthCameraStandIn, RecognitionServerStandIn and
 * NfcTagStandIn, whose static or per-instance state each test sets before calling TecToy. Each
 * test collects callback output as strings in the shared results list and compares it with the
 * expected sequence.
 */
package br.com.brirelor.tectoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import br.com.brirelor.tectoy.service.TecToyDepthCam;
import com.orbbec.astra.DepthCameraStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tectoy.hardware.NfcTagStandIn;
import tectoy.recognition.RecognitionServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class TecToyPartTwoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, because the depth distance is delivered from the camera's poll thread
     * while the test thread reads the list.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    /**
     * Builds an 8×8 bitmap filled with one colour, so two different colours give two images the
     * recognition server can tell apart.
     */
    private static Bitmap face(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void depthCameraReportsTheCentreDistanceInCentimetres() throws InterruptedException {
        // With the camera unplugged, starting depth capture never calls back, which the following
        // empty-list check proves.
        DepthCameraStandIn.plugged = false;
        new TecToy(Dispositivo.COM_DISPLAY, app).iniciarCameraProfundidade(distance -> results.add("sem câmera " + distance));
        assertTrue(results.isEmpty());
        // with no camera there is no poll thread to wait for: the release goes on to its end
        new TecToyDepthCam(app, distance -> results.add("sem câmera " + distance)).destroyDepthCam();
        // The release ends by killing its own process, and Robolectric records the kill through
        // ShadowProcess instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        DepthCameraStandIn.plugged = true;
        // The distance is reported in centimetres, so 1530 mm is divided by ten and arrives as
        // "153".
        DepthCameraStandIn.distanceMillimetres = 1530;
        new TecToy(Dispositivo.COM_DISPLAY, app).iniciarCameraProfundidade(distance -> results.add(String.valueOf(distance)));
        // The first reading comes asynchronously, so the test polls for up to 100 × 10 ms, about
        // one second, before reading index 0.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("153", results.get(0));
    }

    @Test
    public void registeredFaceIsRecognisedAndAnotherIsNot() throws Exception {
        try (RecognitionServerStandIn server = new RecognitionServerStandIn()) {
            // Points the recognition client at the local server's address; this must happen before
            // the first register or send call.
            System.setProperty("tectoy.recognition.baseUrl", server.baseUrl());
            TecToy tecToy = new TecToy(Dispositivo.COM_DISPLAY, app);
            TecToyReconhecimentoFacialCallback callback = new TecToyReconhecimentoFacialCallback() {
                @Override
                public void reconhecido(String nome, String linkFoto) {
                    results.add(nome + " " + linkFoto);
                }

                @Override
                public void naoReconhecido() {
                    results.add("ninguém");
                }
            };
            // Only the red face is registered, so the red image is matched to Ana with her photo
            // link and the blue one reaches naoReconhecido, in that order.
            tecToy.cadastrarImagemBiometria(face(Color.RED), "Ana", "https://fotos/ana");
            tecToy.enviarImagemBiometria(face(Color.RED), callback);
            tecToy.enviarImagemBiometria(face(Color.BLUE), callback);
            assertEquals(List.of("Ana https://fotos/ana", "ninguém"), results);
        }
    }

    @Test
    public void nfcTagTextIsReadAndWritten() {
        // Makes the package manager report NFC support so TecToy sees an NFC adapter.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        TecToy tecToy = new TecToy(Dispositivo.COM_DISPLAY, app);
        try {
            // No tag has been discovered yet, so a write must throw TecToyException.
            tecToy.escreverNFC("x");
            fail("wrote with no tag");
        } catch (TecToyException expected) {
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Foreground dispatch needs a mutable PendingIntent so the system can add the tag extras
        // to it.
        PendingIntent pending = PendingIntent.getActivity(activity, 0, new Intent(activity, Activity.class), PendingIntent.FLAG_MUTABLE);
        tecToy.iniciarNFC(null, results::add);
        // Resuming enables foreground dispatch for this activity, which the shadow adapter records
        // as the enabled activity.
        tecToy.onResumeNFC(activity, pending);
        assertEquals(activity, shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());

        NfcTagStandIn tag = new NfcTagStandIn(new NdefMessage(NdefRecord.createTextRecord("pt", "mesa 7")));
        tecToy.onNewIntentNFC(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag.tag()));
        // A tag whose only record is a URI has no text, so it is delivered as an empty string
        // between the two "mesa 7" readings.
        tecToy.onNewIntentNFC(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG,
                new NfcTagStandIn(new NdefMessage(NdefRecord.createUri("https://loja.example/p/31"))).tag()));
        tecToy.onNewIntentNFC(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag.tag()));
        // The write goes to the tag discovered last, which is the first tag object again, so its
        // message is replaced.
        tecToy.escreverNFC("mesa 8");
        assertEquals(List.of("mesa 7", "", "mesa 7"), results);
        // A text record payload starts with one status byte and the two-byte language code "pt",
        // so the six text bytes begin at offset 3.
        assertEquals("mesa 8", new String(tag.message.getRecords()[0].getPayload(), 3, 6));
        tecToy.onPauseNFC(activity);
        // Pausing disables foreground dispatch, which the shadow adapter records as the disabled
        // activity.
        assertEquals(activity, shadowOf(NfcAdapter.getDefaultAdapter(app)).getDisabledActivity());
    }
}
