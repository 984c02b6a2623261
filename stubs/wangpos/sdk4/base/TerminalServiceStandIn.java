// Stand-in for the terminal's service app (package wangpos.sdk4.base, a device): the host connects
// its binder pool for the pool's intent; binder -1 of the pool is the device service, handed out as
// another process's binder is (a binder whose transactions reach the service, not the service
// object, so callers go through the generated proxy). The service prints on
// a paper roll it counts, keeps the PIN keyboard's layout and parameters and answers input with the
// digits the run gives it, and keeps keys and data for the security module, computing MACs and
// encrypting with a standard JDK cipher (triple DES). Status codes: 0 success, 1 invalid parameter,
// 2 unknown key, 138 out of paper.
package wangpos.sdk4.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import factory.CallbackListener;
import factory.SecurityService;

public class TerminalServiceStandIn extends SecurityService.Stub {
    public static final int OK = 0, INVALID_PARAMETER = 1, UNKNOWN_KEY = 2, OUT_OF_PAPER = 138;

    public final List<String> printed = new ArrayList<>();
    public final List<String> registeredPackages = new ArrayList<>();
    public final Map<Integer, byte[]> keys = new HashMap<>();
    public final Map<Integer, byte[]> data = new HashMap<>();
    public int paperLines = 1000;
    public int usage;
    public int density = 3, lineSpacing, printSpeed = 1, binds;
    public byte[] layout;
    public int[] parameters;
    /** The digits the next PIN entry is answered with. */
    public String digits = "1234";
    private String lastInput = "";
    private byte[] lastResult = new byte[0];
    private boolean channelOpen;

    /** What the caller holds for this service: its transactions reach the service's onTransact. */
    private final Binder remote = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel in, Parcel reply, int flags) throws RemoteException {
            return TerminalServiceStandIn.this.transact(code, in, reply, flags);
        }
    };

    /** The pool binder: transaction 1 answers getService(code), and code -1 is this service. */
    public final Binder pool = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel in, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                return super.onTransact(code, in, reply, flags);
            }
            in.enforceInterface("wangpos.sdk4.base.IBinderPool");
            int service = in.readInt();
            reply.writeNoException();
            reply.writeStrongBinder(service == -1 ? remote : null);
            return true;
        }
    };

    public static TerminalServiceStandIn install(Application application) {
        TerminalServiceStandIn service = new TerminalServiceStandIn();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("wangpos.sdk4.base.service.BinderPoolService").setPackage("wangpos.sdk4.base"),
                new ComponentName("wangpos.sdk4.base", "BinderPoolService"), service.pool);
        return service;
    }

    private int print(String line) {
        if (paperLines <= 0) {
            return OUT_OF_PAPER;
        }
        paperLines--;
        usage++;
        printed.add(line);
        return OK;
    }

    private static int fill(byte[] value, byte[] output, int[] length) {
        if (output == null || output.length < value.length) {
            return INVALID_PARAMETER;
        }
        System.arraycopy(value, 0, output, 0, value.length);
        if (length != null && length.length > 0) {
            length[0] = value.length;
        }
        return OK;
    }

    private byte[] crypt(int mode, int index, byte[] input) throws GeneralSecurityException {
        byte[] key = keys.get(index);
        if (key == null) {
            return null;
        }
        byte[] padded = Arrays.copyOf(input, (input.length + 7) / 8 * 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        byte[] full = key;
        if (key.length == 16) {
            // a double-length key: the third part is the first again
            full = Arrays.copyOf(key, 24);
            System.arraycopy(key, 0, full, 16, 8);
        }
        cipher.init(mode, new SecretKeySpec(full, "DESede"));
        return cipher.doFinal(padded);
    }

    // printer

    /** Type 1 reads the printed-line count (4 bytes, big-endian); type 0 reads the status and clears the count. */
    @Override
    public int readStatus(int type, byte[] buffer) {
        if (type == 1) {
            for (int i = 0; i < 4; i++) {
                buffer[i] = (byte) (usage >> (24 - 8 * i));
            }
        } else {
            buffer[0] = (byte) getPaperStatus();
            usage = 0;
        }
        return OK;
    }

    @Override
    public int getPaperStatus() {
        return paperLines > 0 ? OK : OUT_OF_PAPER;
    }

    @Override
    public int getPrinterInfo(int[] info) {
        info[0] = getPaperStatus();
        if (info.length > 1) info[1] = density;
        if (info.length > 2) info[2] = printSpeed;
        return OK;
    }

    @Override
    public int printText(String text, int type, int size, int indentation, int offset) {
        return print("TEXT type=" + type + " size=" + size + " indent=" + indentation + " " + text);
    }

    @Override
    public int feedPaper() {
        return print("FEED");
    }

    @Override
    public int printBitmap(Bitmap bitmap, int rotate, int mode, int align, int background) {
        return bitmap == null ? INVALID_PARAMETER : print("BITMAP " + bitmap.getWidth() + "x" + bitmap.getHeight() + " align=" + align);
    }

    @Override
    public int resetPrinter() {
        density = 3;
        lineSpacing = 0;
        printSpeed = 1;
        return OK;
    }

    @Override
    public int printBarcode(String data, int mode, int width, int align, int height) {
        return data == null || data.isEmpty() ? INVALID_PARAMETER : print("BARCODE type=" + mode + " " + width + "x" + height + " " + data);
    }

    @Override
    public int setDensity(int density) {
        this.density = density;
        return OK;
    }

    @Override
    public int setLineSpacing(int lineSpacing, int defaultSpacing) {
        this.lineSpacing = defaultSpacing != 0 ? 0 : lineSpacing;
        return OK;
    }

    @Override
    public int printEncodedText(String text, String charset, int nameList, int align) {
        return print("TEXT " + charset + " align=" + align + " " + text);
    }

    @Override
    public int printBarcodeWithText(String data, int width, int align, boolean charHeight, boolean textPosition) {
        return print("BARCODE+TEXT " + data);
    }

    @Override
    public int setPrintSpeed(int speed) {
        printSpeed = speed;
        return OK;
    }

    // PIN keyboard

    @Override
    public void registerPackage(String packageName) {
        registeredPackages.add(packageName);
    }

    @Override
    public int getDeviceState() {
        return channelOpen ? 1 : 0;
    }

    @Override
    public int openChannel(int type, int mode, String label, int minLength, int maxLength, byte[] data, int dataLength,
                           byte[] extraData, int extraLength, byte[] output, int[] outputLength) {
        channelOpen = true;
        return fill(("OPEN " + label).getBytes(StandardCharsets.UTF_8), output, outputLength);
    }

    @Override
    public int closeChannel(int type, int mode, String label, int minLength, int maxLength, byte[] data, int dataLength,
                            byte[] extraData, int extraLength, byte[] output, int[] outputLength) {
        channelOpen = false;
        return fill(("CLOSE " + label).getBytes(StandardCharsets.UTF_8), output, outputLength);
    }

    @Override
    public int setData(int type, byte[] data) {
        this.data.put(type, data.clone());
        return OK;
    }

    @Override
    public int sendLayout(byte[] layout) {
        if (layout == null || layout.length < 105) {
            return INVALID_PARAMETER;
        }
        this.layout = layout.clone();
        return OK;
    }

    @Override
    public int readInput(byte[] output, int[] outputLength) {
        return fill(lastInput.getBytes(StandardCharsets.US_ASCII), output, outputLength);
    }

    @Override
    public String getInfo() {
        return "PIN keyboard stand-in";
    }

    @Override
    public String getDescription() {
        return "On-screen PIN keyboard";
    }

    @Override
    public int setParameters(int mode, int minLength, int maxLength, int timeout, int flags) {
        if (minLength > maxLength) {
            return INVALID_PARAMETER;
        }
        parameters = new int[] {mode, minLength, maxLength, timeout, flags};
        return OK;
    }

    @Override
    public int processInput(int index, int mode, int type, int length, byte[] input, byte[] output, int[] outputLength) {
        return exchangeData(index, input, length, output, outputLength);
    }

    @Override
    public int startInput(int type, String label, int mode, int minLength, int maxLength, int timeout, byte[] data,
                          int dataLength, byte[] extraData, CallbackListener listener) {
        if (digits.length() < minLength || digits.length() > maxLength) {
            return INVALID_PARAMETER;
        }
        lastInput = digits;
        listener.onResult(type, digits.getBytes(StandardCharsets.US_ASCII), new byte[0], new int[] {OK, digits.length()});
        return OK;
    }

    @Override
    public int startSecureInput(int type, String label, int mode, int minLength, int maxLength, int timeout, byte[] data,
                                int dataLength, byte[] extraData, CallbackListener listener) {
        if (digits.length() < minLength || digits.length() > maxLength) {
            return INVALID_PARAMETER;
        }
        byte[] block;
        try {
            block = crypt(Cipher.ENCRYPT_MODE, mode, digits.getBytes(StandardCharsets.US_ASCII));
        } catch (GeneralSecurityException e) {
            return INVALID_PARAMETER;
        }
        if (block == null) {
            return UNKNOWN_KEY;
        }
        byte[] masked = new byte[digits.length()];
        Arrays.fill(masked, (byte) '*');
        listener.onResult(type, masked, block, new int[] {OK, block.length});
        return OK;
    }

    // security module

    @Override
    public int transformData(byte[] input, int mode, byte[] output, int[] outputLength) {
        try {
            return fill(MessageDigest.getInstance(mode == 0 ? "SHA-1" : "SHA-256").digest(input), output, outputLength);
        } catch (GeneralSecurityException e) {
            return INVALID_PARAMETER;
        }
    }

    @Override
    public int readData(int index, byte[] output, int[] outputLength) {
        byte[] value = data.get(index);
        return value == null ? INVALID_PARAMETER : fill(value, output, outputLength);
    }

    @Override
    public int readRecord(int index, byte[] output, int[] outputLength) {
        return readData(index, output, outputLength);
    }

    @Override
    public int writeData(int index, byte[] value) {
        data.put(index, value.clone());
        return OK;
    }

    @Override
    public int processString(int index, int mode, int length, byte[] output, int[] outputLength, String input) {
        byte[] bytes = input.getBytes(StandardCharsets.UTF_8);
        return exchangeData(index, bytes, Math.min(length, bytes.length), output, outputLength);
    }

    @Override
    public int readBuffer(byte[] output, int[] outputLength) {
        return fill(lastResult, output, outputLength);
    }

    @Override
    public int checkStatus() {
        return OK;
    }

    @Override
    public int calculateMac(int index, int mode, int type, byte[] data, int dataLength, byte[] extraData, byte[] mac,
                            int[] macLength) {
        try {
            byte[] chained = new byte[8];
            byte[] padded = Arrays.copyOf(data, (dataLength + 7) / 8 * 8);
            for (int offset = 0; offset < padded.length; offset += 8) {
                for (int i = 0; i < 8; i++) {
                    chained[i] ^= padded[offset + i];
                }
                chained = crypt(Cipher.ENCRYPT_MODE, index, chained);
                if (chained == null) {
                    return UNKNOWN_KEY;
                }
            }
            lastResult = chained;
            return fill(chained, mac, macLength);
        } catch (GeneralSecurityException e) {
            return INVALID_PARAMETER;
        }
    }

    @Override
    public int readEntry(int index, byte[] output, int[] outputLength) {
        return readData(index, output, outputLength);
    }

    @Override
    public int sendCommand(int command, int index, int mode, int length, byte[] answer, int[] answerLength) {
        return fill(new byte[] {(byte) command, (byte) index, OK}, answer, answerLength);
    }

    @Override
    public int loadKey(int index, int keyLength, byte[] keyData, byte[] value, int[] valueLength) {
        if (keyLength != 16 && keyLength != 24 || keyData == null || keyData.length < keyLength) {
            return INVALID_PARAMETER;
        }
        keys.put(index, Arrays.copyOf(keyData, keyLength));
        try {
            // the key check value: the first three bytes of zeros encrypted with the key
            return fill(Arrays.copyOf(crypt(Cipher.ENCRYPT_MODE, index, new byte[8]), 3), value, valueLength);
        } catch (GeneralSecurityException e) {
            keys.remove(index);
            return INVALID_PARAMETER;
        }
    }

    @Override
    public int clearKey(int index, int type) {
        return keys.remove(index) == null ? UNKNOWN_KEY : OK;
    }

    /** Runs the key's cipher over the input and writes the result to the output. */
    private int crypt(int cipherMode, int index, byte[] input, int inputLength, byte[] output, int[] outputLength) {
        try {
            byte[] result = crypt(cipherMode, index, Arrays.copyOf(input, inputLength));
            if (result == null) {
                return UNKNOWN_KEY;
            }
            lastResult = result;
            return fill(result, output, outputLength);
        } catch (GeneralSecurityException e) {
            return INVALID_PARAMETER;
        }
    }

    @Override
    public int encryptData(byte mode, int index, int inLength, byte[] inData, int[] outLength, String bcd) {
        return crypt(Cipher.ENCRYPT_MODE, index, inData, inLength, inData, outLength);
    }

    @Override
    public int decryptData(byte mode, int index, int inLength, byte[] inData, int[] outLength, String bcd) {
        return crypt(Cipher.DECRYPT_MODE, index, inData, inLength, inData, outLength);
    }

    @Override
    public int readInfo(byte[] output, int[] outputLength) {
        return fill("SM stand-in 1.0".getBytes(StandardCharsets.US_ASCII), output, outputLength);
    }

    @Override
    public int exchangeData(int index, byte[] input, int inputLength, byte[] output, int[] outputLength) {
        return crypt(Cipher.ENCRYPT_MODE, index, input, inputLength, output, outputLength);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
