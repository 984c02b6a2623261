// Stand-in for the terminal's built-in hardware (a device, driven by TecToyService): a receipt
// printer with a paper sensor and a cash drawer, the customer display, the status LED and beeper,
// the barcode scanner, and the contact and contactless card readers. It records what is printed
// and shown (a bitmap by its size and a checksum of its pixels) and the LED state, delivers the codes
// the run scans to the started scanner, and answers the readers from the cards the run inserts.
// Codes: 0 success, -1 no card or no paper, -2 authentication needed or refused, -3 invalid block
// or argument.
package tectoy.hardware;

import android.graphics.Bitmap;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

public final class TecToyHardware {
    private static final TecToyHardware INSTANCE = new TecToyHardware();

    public final List<String> printed = new ArrayList<>();
    public boolean paper = true;
    public boolean coverOpen;
    public int drawerOpenings;
    public String[] display = {"", ""};
    public String displayImage = "";
    public int ledColor = -1;
    public int ledBlinks;
    public int beepMillis;
    public final Deque<String> scannerCodes = new ArrayDeque<>();
    public boolean scanning;
    public int scannerConfigurations;
    private Consumer<String> scannerReader;
    /** The contact card inserted: its EMID and ATR, or null. */
    public byte[] contactEmid;
    public byte[] contactAtr;
    /** The contact card's memory, read by address. */
    public byte[] contactMemory = new byte[0];
    /** The contactless card on the reader: its UID and sector key, or null. */
    public byte[] rfUid;
    public byte[] rfKey = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    public final byte[][] rfBlocks = new byte[64][16];
    private int authenticatedBlock = -1;

    private TecToyHardware() {
    }

    public static TecToyHardware get() {
        return INSTANCE;
    }

    // printer

    private int print(String line) {
        if (!paper) {
            return -1;
        }
        printed.add(line);
        return 0;
    }

    public int printText(String text) {
        return print("TEXT " + text);
    }

    public int printRaw(byte[] command) {
        return print("RAW " + command.length);
    }

    public int printQrCode(String text, String correction, int size) {
        return print("QR " + correction + " " + size + " " + text);
    }

    public int printBitmap(Bitmap bitmap) {
        return bitmap == null ? -3 : print("BITMAP " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public int cutPaper() {
        return print("CUT");
    }

    public void openDrawer() {
        drawerOpenings++;
    }

    /** 0 ready, 1 out of paper, 2 cover open. */
    public int printerStatus() {
        return !paper ? 1 : coverOpen ? 2 : 0;
    }

    // customer display, LED, beeper

    public void showText(String line0, String line1) {
        display = new String[] {line0, line1 == null ? "" : line1};
        displayImage = "";
    }

    public void showBitmap(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        displayImage = "BITMAP " + bitmap.getWidth() + "x" + bitmap.getHeight() + " " + Integer.toHexString(Arrays.hashCode(pixels));
    }

    public void showQrCode(String text) {
        displayImage = "QR " + text;
    }

    public void clearDisplay() {
        showText("", "");
    }

    public void led(int color, int blinks) {
        ledColor = color;
        ledBlinks = blinks;
    }

    public int beep(int millis) {
        if (millis <= 0) {
            return -3;
        }
        beepMillis += millis;
        return 0;
    }

    // scanner

    public String scannerModel() {
        return "2D IMAGER";
    }

    public void startScanner(Consumer<String> reader) {
        scannerReader = reader;
        scanning = true;
        while (scanning && !scannerCodes.isEmpty()) {
            reader.accept(scannerCodes.poll());
        }
    }

    /** A code held to the scanner: delivered while it is started, else kept for the next start. */
    public void scan(String code) {
        if (scanning) {
            scannerReader.accept(code);
        } else {
            scannerCodes.add(code);
        }
    }

    public void configureScanner() {
        scannerConfigurations++;
    }

    public void stopScanner() {
        scanning = false;
    }

    // contact card

    public int readEmid(byte[] emid) {
        if (contactEmid == null) {
            return -1;
        }
        System.arraycopy(contactEmid, 0, emid, 0, Math.min(emid.length, contactEmid.length));
        return 0;
    }

    public int readAtr(byte[] atr) {
        if (contactAtr == null) {
            return -1;
        }
        System.arraycopy(contactAtr, 0, atr, 0, Math.min(atr.length, contactAtr.length));
        return 0;
    }

    /** The contact card's memory from the address in the first byte of house. */
    public int readSbInfo(byte[] house, byte[] data) {
        if (contactEmid == null) {
            return -1;
        }
        int address = house == null || house.length == 0 ? -1 : house[0] & 0xFF;
        if (address < 0 || address + data.length > contactMemory.length) {
            return -3;
        }
        System.arraycopy(contactMemory, address, data, 0, data.length);
        return 0;
    }

    /** The card's answer to a NAN query: a SHA-256 over its ATR, the version, the IMEI and the NAN. */
    public int readNan(int version, byte[] imei, byte[] nan, byte[] data) {
        if (contactAtr == null) {
            return -1;
        }
        if (imei == null || nan == null) {
            return -3;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(contactAtr);
            digest.update((byte) version);
            digest.update(imei);
            digest.update(nan);
            byte[] answer = digest.digest();
            System.arraycopy(answer, 0, data, 0, Math.min(data.length, answer.length));
            return 0;
        } catch (NoSuchAlgorithmException e) {
            return -3;
        }
    }

    // contactless card

    public int rfDetect(byte[] uid) {
        if (rfUid == null) {
            return -1;
        }
        System.arraycopy(rfUid, 0, uid, 0, Math.min(uid.length, rfUid.length));
        return 0;
    }

    public int rfAuthenticate(int block, byte[] key) {
        if (rfUid == null) {
            return -1;
        }
        if (block < 0 || block >= rfBlocks.length) {
            return -3;
        }
        authenticatedBlock = Arrays.equals(Arrays.copyOf(key, 6), rfKey) ? block / 4 : -1;
        return authenticatedBlock < 0 ? -2 : 0;
    }

    private int check(int block) {
        if (rfUid == null) {
            return -1;
        }
        if (block < 0 || block >= rfBlocks.length) {
            return -3;
        }
        return block / 4 == authenticatedBlock ? 0 : -2;
    }

    public int rfRead(int block, byte[] data) {
        int ret = check(block);
        if (ret == 0) {
            System.arraycopy(rfBlocks[block], 0, data, 0, Math.min(16, data.length));
        }
        return ret;
    }

    public int rfWrite(int block, byte[] data) {
        int ret = check(block);
        if (ret == 0) {
            rfBlocks[block] = Arrays.copyOf(data, 16);
        }
        return ret;
    }

    public int rfValue(int block, int[] value) {
        int ret = check(block);
        if (ret == 0) {
            byte[] b = rfBlocks[block];
            value[0] = (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | b[3] << 24;
        }
        return ret;
    }

    public int rfSetValue(int block, int value) {
        int ret = check(block);
        if (ret == 0) {
            byte[] b = new byte[16];
            for (int i = 0; i < 4; i++) {
                b[i] = (byte) (value >> (8 * i));
            }
            rfBlocks[block] = b;
        }
        return ret;
    }

    public int rfHalt() {
        authenticatedBlock = -1;
        return rfUid == null ? -1 : 0;
    }
}
