/*
 * Routes the caller's key management, keyboard input, printing and system-management requests to a
 * set of device helpers. initServices must run first: it creates the keyboard, key-operation,
 * security-module and printer helpers, loads a platform manager class by reflection for the
 * settings and install calls, and binds the remote factory service only when a companion class is
 * present. Nearly every call is synchronized on the instance, so device access is serialized. Most
 * calls return the helper's int code unchanged, while the key-update methods turn nonzero codes
 * into GediException. A few key calls rebuild their helper after a dead binder so that the next
 * call starts with a new one.
 */
package factory;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Button;

import br.com.alvonia.Logger;
import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.exceptions.GediException;

import device.KeyboardDevice;
import device.PrinterDevice;
import device.SecurityModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FactoryManager {

    private static final Logger log = Logger.getLogger(FactoryManager.class.getName());
    private Context context;
    private KeyboardDevice pinService;
    private KeyOperations keyOps;
    private SecurityModule keyService;
    private PrinterDevice printerDevice;
    private FactoryInterface remoteService;
    /**
     * Set in initServices: false when the companion class loads, true otherwise.
     */
    private boolean standalone = true;
    /**
     * Reflective handle to the platform manager; if loading it fails in initServices it stays
     * null, and every reflective apply/get method then throws NullPointerException at getMethod.
     */
    private Class managerClass;
    private Object managerInstance;
    /**
     * Set only by checkImageVersion and read through isImageOld.
     */
    private boolean oldImage = false;
    /**
     * Fills remoteService once the bind completes; until then remoteService stays null and
     * updateClearPinKey skips its remote retry.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            log.debug("[onServiceConnected]");
            if (service != null) {
                log.debug("[onServiceConnected] binder=", service.toString());
                // For a binder from another process, asInterface wraps it in a Proxy.
                remoteService = FactoryInterface.Stub.asInterface(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            log.debug("[onServiceDisconnected]");
        }
    };

    FactoryManager(Context _context) {
        this.context = _context;
    }

    /**
     * Resolves an implicit service intent to its single matching component, so the caller never
     * binds to an ambiguous target. It returns null when no service matches, or when two or more
     * do.
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(implicitIntent, 0);

        if (resolveInfos == null || resolveInfos.size() != 1) {
            log.debug("[getExplicitIntent] Service not found");
            return null;
        }

        ResolveInfo serviceInfo = resolveInfos.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // Copying the implicit intent keeps its action and extras; only the component is added.
        Intent explicitIntent = new Intent(implicitIntent);

        explicitIntent.setComponent(component);

        return explicitIntent;
    }

    // Reads the bytes as a big-endian unsigned value.
    private static int bytesToInt(byte[] src) {
        // Null or empty input gives 0. For {0x00,0x00,0x01,0x2C} the shifts are 24, 16, 8 and 0,
        // and the sum is 0x012C = 300; masking with 0xFF keeps a byte such as 0x80 from
        // sign-extending into the upper bits.
        if (src == null || src.length == 0) return 0;
        int value = 0;
        for (int i = 0; i < src.length; i++) {
            int shift = (src.length - 1 - i) * 8;
            value += (src[i] & 0x000000FF) << shift;
        }
        return value;
    }

    /**
     * Broadcasts this package's name and the given count. Within this class it is sent only from
     * printPaperTrade.
     */
    private void sendPrintBroadcast(int paperUsage) {
        Intent intent = new Intent();
        intent.setAction("br.com.alvonia.gedi.printinfo");
        // The extra keys are read by whatever receives the printinfo action, so their spelling
        // must stay as written.
        intent.putExtra("PACKGENAME", this.context.getPackageName());
        intent.putExtra("USEPAPER", paperUsage);
        // Receivers in stopped apps also get the broadcast.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        this.context.sendBroadcast(intent);
    }

    /**
     * Called from initServices only when the companion class is present. Any exception is logged
     * and swallowed, which leaves remoteService null, so later calls use only the local key path.
     */
    private void bindFactoryService() {
        try {
            Intent implicitIntent = new Intent();
            implicitIntent.setAction("br.com.alvonia.service.FactoryService");

            Intent explicitIntent = new Intent(getExplicitIntent(this.context, implicitIntent));
            // Starts the service if it is not running.
            boolean flag = this.context.bindService(explicitIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);

            // bindService returns false when no service can be bound; the value is only logged and
            // nothing retries.
            log.debug("[bindService] flag={}", flag);
        } catch (Exception e) {
            log.warn("[bindService] Error. ", e);
        }

    }

    // Marks images of the listed builds dated before 180820 as old.
    private void checkImageVersion() {
        log.info("[Kms] Image version=%s", Build.DISPLAY);

        Matcher m = Pattern.compile("^(WPOS-3_V1.01|WPOS-MINI_P0_V00.01)_(\\d{6}).*").matcher(Build.DISPLAY);
        // The six captured digits are compared as strings, which orders them like numbers because
        // both sides have six digits: 180719 sets the flag, while 180820 and 181001 do not. A
        // display string that does not match either prefix leaves oldImage false.
        if (m.matches() && m.group(2).compareTo("180820") < 0) {
            this.oldImage = true;
        }

    }

    /**
     * Looks up getInstallKey(String) on the runtime PackageManager class by reflection and calls
     * it with the caller's package name. Any failure prints a trace and returns the empty string,
     * which isFactoryMode reads as not factory.
     */
    private String readInstallKey() {
        try {
            PackageManager packageManager = this.context.getPackageManager();
            // Binder.getCallingUid gives the uid of the IPC caller inside a Binder call, and this
            // process's own uid otherwise.
            String packageName = packageManager.getNameForUid(Binder.getCallingUid());
            Method getInstallKey = packageManager.getClass().getMethod("getInstallKey", String.class);
            return (String) getInstallKey.invoke(packageManager, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Tries the local key path first, and only on a nonzero result retries through the bound
     * factory service. A failure of both, or of the local path with no service bound, raises
     * KMS_INVALID_KEY.
     */
    synchronized void updateClearPinKey(int pinKeyIndex, int plainPinKeyIndex, int transportKeyType, byte[] desType, byte[] pinKeyData, boolean checkKeys, int checkMethod, byte[] checkData, String keySerial, int keyVersion) throws RemoteException, GediException {
        int ret = this.keyOps.updateKeyWithAlgorithmBr(pinKeyIndex, plainPinKeyIndex, transportKeyType, desType, pinKeyData, checkKeys, checkMethod, checkData, keySerial, keyVersion);
        if (ret != 0) {
            log.error("[updateClearPinWK] updateKeyWithAlgorithm_br ret: {}", ret);
            // The remote result replaces the local one, so the exception message carries the
            // remote code when the service was called and the local code when remoteService was
            // null.
            ret = this.remoteService == null ? ret : this.remoteService.updateKey(pinKeyIndex, plainPinKeyIndex, transportKeyType, desType, pinKeyData, checkKeys, checkMethod, checkData, keySerial, keyVersion);
            if (ret != 0) {
                throw new GediException(GEDI_e_Ret.KMS_INVALID_KEY, "[updateClearPinWK] updateKeyWithAlgorithm ret: " + ret);
            }
        }

    }

    /**
     * Every nonzero device result maps to KMS_ERROR; the device's own code goes only to the log.
     */
    synchronized void dataEnDecrypt(int algorithm, int keyUsage, String operationId, int padMode, int caData, byte[] caDataPtr, int keyData, byte[] keyPtr, int keyDataPtr, byte[] clearData, int[] clearDataLen) throws RemoteException, GediException {
        log.debug("[dataEnDecryptEx] algorithmFlag: {}", algorithm);
        log.debug("[dataEnDecryptEx] operationmode: {}", keyUsage);
        log.debug("[dataEnDecryptEx] pkgname: {}", operationId);
        log.debug("[dataEnDecryptEx] encryptmode: {}", padMode);
        log.debug("[dataEnDecryptEx] vectorlen: {}", caData);
        // Only the lengths of the arrays are logged, never their contents.
        log.debug("[dataEnDecryptEx] vectordata: {} bytes", caDataPtr == null ? 0 : caDataPtr.length);
        log.debug("[dataEnDecryptEx] datalen: {}", keyData);
        log.debug("[dataEnDecryptEx] pddmode: {}", keyDataPtr);
        log.debug("[dataEnDecryptEx] datain: {} bytes", keyPtr == null ? 0 : keyPtr.length);
        // All eleven arguments go to the keyboard helper's openChannel in the same order; the
        // clearData and clearDataLen arrays are passed through to it.
        int ret = this.pinService.openChannel(algorithm, keyUsage, operationId, padMode, caData, caDataPtr, keyData, keyPtr, keyDataPtr, clearData, clearDataLen);
        if (ret != 0) {
            log.error("[dataEnDecryptEx] ret: {}", ret);
            throw new GediException(GEDI_e_Ret.KMS_ERROR);
        }
    }

    synchronized void injectIksn(String kmsPackage, int keySlot, byte[] ksn) throws RemoteException, GediException {
        // Any nonzero code becomes KMS_ERROR; the raw code appears only in the log line, which
        // labels the package name as Index.
        int ret = this.keyOps.injectIksn(kmsPackage, keySlot, ksn);
        if (ret != 0) {
            log.error("[InjectIKSN] Error. Index:{}; Error:{}", kmsPackage, ret);
            throw new GediException(GEDI_e_Ret.KMS_ERROR);
        }
    }

    /**
     * Thrown reflection exceptions reach the caller unchanged; an exception raised inside the
     * target method arrives wrapped in InvocationTargetException.
     */
    void applyDefaultLauncher(String kmsPackage, String kmsLocal) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The explicit block locks the same monitor that the synchronized methods use.
        synchronized (this) {
            Method setDefaultLauncher = this.managerClass.getMethod("setDefaultLauncher", String.class, String.class);
            setDefaultLauncher.invoke(this.managerInstance, kmsPackage, kmsLocal);
        }

    }

    synchronized int getStatus() throws RemoteException {
        return this.pinService.getDeviceState();
    }

    synchronized int getPinBlock(byte clearKeyIndex, int pinKeyIndex, int keyRawFormat, byte[] plainTextKey, int[] keyDataLen, String varArgs) throws RemoteException {
        int ret;
        try {
            // Any exception from encryptData triggers the fallback, not just a remote one, and an
            // exception from the fallback propagates. Rounding up the third value turns 3500 into
            // 4, 3000 into 3, and 1 into 1.
            ret = this.keyService.encryptData(clearKeyIndex, pinKeyIndex, keyRawFormat, plainTextKey, keyDataLen, varArgs);
        } catch (Exception e) {
            // Fallback call takes the third value divided by 1000, rounded up.
            ret = this.keyService.decryptData(clearKeyIndex, pinKeyIndex, (keyRawFormat + 999) / 1000, plainTextKey, keyDataLen, varArgs);
        }

        return ret;
    }

    synchronized int setDensity(int density) throws RemoteException {
        return this.printerDevice.setDensity(density);
    }

    synchronized int startCallbackOp(int callbackType, String operation, int length, int param1, int param2, int param3, byte[] data, int length2, byte[] buffer, CallbackListener listener) throws RemoteException {
        return this.pinService.startSecureInput(callbackType, operation, length, param1, param2, param3, data, length2, buffer, listener);
    }

    synchronized int getKeyCheck(int keyIndex, byte[] keyData) throws RemoteException {
        return this.pinService.setData(keyIndex, keyData);
    }

    synchronized int getPinKeyData(int keyIndex, byte[] buffer, int[] success) throws RemoteException {
        return this.keyService.readEntry(keyIndex, buffer, success);
    }

    /**
     * Reads status channel 1 into data; printPaperTrade passes a 4-byte buffer and decodes it as a
     * big-endian count.
     */
    synchronized int getPaperUsage(byte[] data) throws RemoteException {
        return this.printerDevice.readStatus(1, data);
    }

    synchronized int getRandom(byte[] buffer, int[] success) throws RemoteException {
        return this.pinService.readInput(buffer, success);
    }

    /**
     * Unlike the Br variant, the error kind depends on the code through toGediRet; keySerial fills
     * the Package slot of the message.
     */
    synchronized void updateKeyWithAlgorithm(int pinKeyIndex, int plainPinKeyIndex, int transportKeyType, byte[] desType, byte[] pinKeyData, boolean checkKeys, int checkMethod, byte[] checkData, String keySerial, int keyVersion) throws RemoteException, GediException {
        int ret = this.keyOps.updateKeyWithAlgorithm(pinKeyIndex, plainPinKeyIndex, transportKeyType, desType, pinKeyData, checkKeys, checkMethod, checkData, keySerial, keyVersion);
        if (ret != 0) {
            throw new GediException(toGediRet(ret), String.format("[updateKeyWithAlgorithm] Error. Package:%s; Ret:%d", keySerial, ret));
        }
    }

    /**
     * Maps 0 to OK, KeyOperations.INVALID_KEY to KMS_INVALID_KEY and every other code to
     * KMS_ERROR. Its only caller passes nonzero codes, so OK does not come out there.
     */
    private GEDI_e_Ret toGediRet(int ret) {
        GEDI_e_Ret result;
        switch (ret) {
            case 0:
                result = GEDI_e_Ret.OK;
                break;
            case KeyOperations.INVALID_KEY:
                result = GEDI_e_Ret.KMS_INVALID_KEY;
                break;
            default:
                result = GEDI_e_Ret.KMS_ERROR;
        }

        return result;
    }

    /**
     * Same contract as dataEnDecrypt, but it goes through closeChannel and logs only the failing
     * code.
     */
    synchronized void dataEnDecryptForIpek(int algorithm, int keyUsage, String operationId, int padMode, int caData, byte[] caDataPtr, int keyData, byte[] keyPtr, int keyDataPtr, byte[] clearData, int[] clearDataLen) throws RemoteException, GediException {
        int ret = this.pinService.closeChannel(algorithm, keyUsage, operationId, padMode, caData, caDataPtr, keyData, keyPtr, keyDataPtr, clearData, clearDataLen);
        if (ret != 0) {
            log.error("[dataEnDecryptForIPEK] ret: {}", ret);
            throw new GediException(GEDI_e_Ret.KMS_ERROR);
        }

    }

    /**
     * Same reflective pattern as the other apply methods; the key string is passed as is.
     */
    synchronized void applyPrivateAdbKey(String key) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method setPrivateAdbKey = this.managerClass.getMethod("setPrivateAdbKey", String.class);
        setPrivateAdbKey.invoke(this.managerInstance, key);
    }

    synchronized int getPaperStatus() throws RemoteException {
        return this.printerDevice.getPaperStatus();
    }

    synchronized int getKeyData(int keySlot, byte[] keyData, int[] keyDataLen) throws RemoteException {
        return this.keyService.readData(keySlot, keyData, keyDataLen);
    }

    synchronized int applyCustomerKey(String key) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method setCustomerKey = this.managerClass.getMethod("setCustomerKey", String.class);
        // The reflective result is unboxed to int, so a null return from the target throws
        // NullPointerException here.
        return (Integer) setCustomerKey.invoke(this.managerInstance, key);
    }

    synchronized int getKeyCheckData(byte[] keyData, int[] keyDataLen) throws RemoteException {
        return this.keyService.readBuffer(keyData, keyDataLen);
    }

    synchronized void updateKeyWithAlgorithmBr(int pinKeyIndex, int plainPinKeyIndex, int transportKeyType, byte[] desType, byte[] pinKeyData, boolean checkKeys, int checkMethod, byte[] checkData, String keySerial, int keyVersion) throws RemoteException, GediException {
        log.debug("[updateKeyWithAlgorithm_br] KeyType: " + pinKeyIndex);
        log.debug("[updateKeyWithAlgorithm_br] Algorithm: " + plainPinKeyIndex);
        log.debug("[updateKeyWithAlgorithm_br] EncryptKeyType: " + transportKeyType);
        // Cert data and check value are logged in hex, but the key bytes are logged only by
        // length.
        log.debug("[updateKeyWithAlgorithm_br] CertData: " + HexUtil.toHex(desType));
        log.debug("[updateKeyWithAlgorithm_br] key length: " + (pinKeyData == null ? 0 : pinKeyData.length));
        log.debug("[updateKeyWithAlgorithm_br] isCheck: " + checkKeys);
        log.debug("[updateKeyWithAlgorithm_br] checkvallen: " + checkMethod);
        log.debug("[updateKeyWithAlgorithm_br] checkval: " + HexUtil.toHex(checkData));
        // No remote retry here, unlike updateClearPinKey; any nonzero code becomes KMS_ERROR with
        // the code kept in the message.
        int ret = this.keyOps.updateKeyWithAlgorithmBr(pinKeyIndex, plainPinKeyIndex, transportKeyType, desType, pinKeyData, checkKeys, checkMethod, checkData, keySerial, keyVersion);
        if (ret != 0) {
            throw new GediException(GEDI_e_Ret.KMS_ERROR, "[updateKeyWithAlgorithm_br] ret: " + ret);
        }
    }

    synchronized int readPinBlock(byte clearKeySlot, int pinKeySlot, int pinKeyDataLen, byte[] pinKeyData, int[] resultCode, String varArgs) throws RemoteException {
        return this.keyService.decryptData(clearKeySlot, pinKeySlot, pinKeyDataLen, pinKeyData, resultCode, varArgs);
    }

    synchronized int getKeyState() throws RemoteException {
        return this.keyOps.getKeyState();
    }

    synchronized int printPaperTrade(int lines) throws RemoteException {
        // This result is returned whether or not the usage read works, and the broadcast goes out
        // only when getPaperUsage returns 0. Usage bytes {0,0,0,0x0A} broadcast a count of 10.
        int r = this.printerDevice.setLineSpacing(5, lines);
        byte[] usage = new byte[4];
        // Calling the synchronized getPaperUsage while already holding the lock is allowed,
        // because Java monitors are reentrant.
        if (this.getPaperUsage(usage) == 0) {
            int count = bytesToInt(usage);
            this.sendPrintBroadcast(count);
        }

        return r;
    }

    synchronized int getDeviceKey(int keyUsageFlags, int deviceFlags) throws RemoteException {
        return this.keyService.clearKey(keyUsageFlags, deviceFlags);
    }

    synchronized void applyCustomerSn(String serial) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method setCustomerSN = this.managerClass.getMethod("setCustomerSN", String.class);
        setCustomerSN.invoke(this.managerInstance, serial);
    }

    synchronized int checkKeyAlgorithm(int mode, int encMode, int padMode, int dataLength) throws RemoteException {
        return this.keyService.sendCommand(mode, encMode, padMode, dataLength);
    }

    synchronized int applyEnhancedKey(String key) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method setEnhancedKey = this.managerClass.getMethod("setEnhancedKey", String.class);
        return (Integer) setEnhancedKey.invoke(this.managerInstance, key);
    }

    synchronized int encryptKeyData(int mode, int keyType, int padMode, int inputLen, int keyLen) throws RemoteException {
        return this.pinService.setParameters(mode, keyType, padMode, inputLen, keyLen);
    }

    synchronized String getCustomerSn() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method getCustomerSN = this.managerClass.getMethod("getCustomerSN");
        // The result is cast to String; a non-String return from the target would throw
        // ClassCastException.
        return (String) getCustomerSN.invoke(this.managerInstance);
    }

    synchronized int calculateMac(int pinKeyIndex, int plainPinKeyIndex, int transportKeyType, int desType, byte[] pinKeyData, byte[] checkKeys, int[] checkMethod) throws RemoteException {
        return this.pinService.processInput(pinKeyIndex, plainPinKeyIndex, transportKeyType, desType, pinKeyData, checkKeys, checkMethod);
    }

    synchronized int applyFactoryKey(String key) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method setFactoryKey = this.managerClass.getMethod("setFactoryKey", String.class);
        return (Integer) setFactoryKey.invoke(this.managerInstance, key);
    }

    synchronized int getKeyIdent(int algorithm, int functionCode, int keyType, byte[] keyData, int encKey, byte[] outBuffer) throws RemoteException {
        return this.keyService.calculateMac(algorithm, functionCode, keyType, keyData, encKey, outBuffer);
    }

    synchronized String getRandomNumber() throws RemoteException {
        return this.pinService.getInfo();
    }

    synchronized int sendPinData(int encryptionMode, int transformType, int flags, byte[] input, int[] outputLen, String operationId) throws RemoteException {
        int ret;
        try {
            // On a dead binder or a null helper, the security module is rebuilt and the same
            // exception is rethrown. This call still fails; only the next call uses the new
            // helper.
            ret = this.keyService.processString(encryptionMode, transformType, flags, input, outputLen, operationId);
        } catch (DeadObjectException | NullPointerException e) {
            this.keyService = new SecurityModule(this.context);
            throw e;
        }

        return ret;
    }

    synchronized String getKeyDescription() throws RemoteException {
        return this.pinService.getDescription();
    }

    synchronized int getKeyDeviceInfo(int algorithm, int mode, byte[] outBuffer) throws RemoteException {
        return this.keyService.loadKey(algorithm, mode, outBuffer);
    }

    synchronized void applyScheduledReboot(String time) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method setScheduledReboot = this.managerClass.getMethod("setScheduledReboot", String.class);
        // The time is set before scheduled reboot is switched on; if setting it throws,
        // enableReboot is never reached.
        setScheduledReboot.invoke(this.managerInstance, time);
        this.enableReboot(true);
    }

    /**
     * Sends the flag as the string "1" or "0", because the target takes a String. It is not
     * synchronized itself, so its caller must already hold the lock, as applyScheduledReboot does.
     */
    private void enableReboot(boolean enable) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method enableScheduledReboot = this.managerClass.getMethod("enableScheduledReboot", String.class);
        enableScheduledReboot.invoke(this.managerInstance, enable ? "1" : "0");
    }

    synchronized int getKeyExchangeData(int callbackType, String operation, int length, int param1, int param2, int param3, byte[] data, int length2, byte[] buffer, CallbackListener listener) throws RemoteException {
        return this.pinService.startInput(callbackType, operation, length, param1, param2, param3, data, length2, buffer, listener);
    }

    synchronized String readScheduledReboot() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method getScheduledReboot = this.managerClass.getMethod("getScheduledReboot");
        return (String) getScheduledReboot.invoke(this.managerInstance);
    }

    synchronized int getDeviceInfo(int mode, byte[] output) throws RemoteException {
        return this.keyService.writeData(mode, output);
    }

    synchronized boolean silentInstallKeepData(String path) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method silentInstallKeepUserdata = this.managerClass.getMethod("silentInstallKeepUserdata", String.class);
        // The Boolean result is unboxed, so a null return throws NullPointerException.
        return (Boolean) silentInstallKeepUserdata.invoke(this.managerInstance, path);
    }

    synchronized int getCheckValue(int action, byte[] keyData, int encryptAlgorithm, byte[] seedKey, int[] resultCount) throws RemoteException {
        return this.keyService.exchangeData(action, keyData, encryptAlgorithm, seedKey, resultCount);
    }

    synchronized int getKeyCount() throws RemoteException {
        try {
            return this.keyService.checkStatus();
        } catch (DeadObjectException | NullPointerException e) {
            this.keyService = new SecurityModule(this.context);
            throw e;
        }
    }

    synchronized int getKeyPackage(int count, byte[] output, int[] resultLen) throws RemoteException {
        return this.keyService.readRecord(count, output, resultLen);
    }

    synchronized int applySilentInstallEx(String packageName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method silentInstallKeepUserdataEx = this.managerClass.getMethod("silentInstallKeepUserdataEx", String.class);
        return (Integer) silentInstallKeepUserdataEx.invoke(this.managerInstance, packageName);
    }

    synchronized int getKeyNames(int mode, String[] keyNames) throws RemoteException {
        return this.keyOps.getKeyNames(mode, keyNames);
    }

    void initServices() {
        // These assignments must run before any other call, since the methods dereference the
        // helpers directly and they stay null until then.
        this.pinService = new KeyboardDevice(this.context);
        this.keyOps = new KeyOperations(this.context);
        this.keyService = new SecurityModule(this.context);
        this.printerDevice = new PrinterDevice(this.context);

        try {
            // A failure here is only printed; managerClass or managerInstance then stays null and
            // every reflective call fails.
            this.managerClass = Class.forName("android.os.WangPosManager");
            this.managerInstance = this.managerClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Whether this class loads decides both the standalone flag and whether the factory
            // service is bound.
            Class.forName("br.com.alvonia.ppcomp.PPComp");
            this.standalone = false;
            this.bindFactoryService();
        } catch (ClassNotFoundException e) {
            this.standalone = true;
        }

        try {
            // An exception thrown here is printed, and oldImage then stays false.
            log.error("Sign Level {}", this.readInstallKey());
            this.checkImageVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    synchronized int printBitmap(Bitmap bitmap, int offset, int size, PrinterDevice.Alignment alignment, int flags) throws RemoteException {
        return this.printerDevice.printBitmap(bitmap, offset, size, alignment, flags);
    }

    synchronized boolean applySilentUninstall(String packageName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method silentUninstall = this.managerClass.getMethod("silentUninstall", String.class);
        return (Boolean) silentUninstall.invoke(this.managerInstance, packageName);
    }

    synchronized int getKeyValue(String ksn) throws RemoteException {
        return this.keyOps.getKeyValue(ksn);
    }

    synchronized int applySilentUninstallEx(String packageName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method silentUninstallEx = this.managerClass.getMethod("silentUninstallEx", String.class);
        return (Integer) silentUninstallEx.invoke(this.managerInstance, packageName);
    }

    /**
     * Only a DeadObjectException triggers recovery here, and it rebuilds the key-operation helper
     * rather than the security module.
     */
    synchronized int getKeyLength(String ksnHex, int keyLengthHex) throws RemoteException {
        int ret;
        try {
            ret = this.keyOps.getKeyLength(ksnHex, keyLengthHex);
        } catch (DeadObjectException e) {
            this.keyOps = new KeyOperations(this.context);
            throw e;
        }

        return ret;
    }

    boolean isFactoryMode() {
        // Case-insensitive substring test: "factory_v2" and "PreFACTORY" both count, while the
        // empty string returned by a failed read does not.
        return this.readInstallKey().toUpperCase().contains("FACTORY");
    }

    synchronized int printBarcode(String data, int mode, int width, int height) throws RemoteException {
        return this.printerDevice.printBarcode(data, mode, width, height);
    }

    synchronized void applySystemUpdate(String path) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method systemUpdate = this.managerClass.getMethod("systemUpdate", String.class);
        systemUpdate.invoke(this.managerInstance, path);
    }

    synchronized int getKeyEncrypted(String index, int mode, int length, byte[] output, int[] outputLen) throws RemoteException {
        return this.keyOps.getKeyEncrypted(index, mode, length, output, outputLen);
    }

    boolean isImageOld() {
        // Stays false until initServices has run checkImageVersion.
        return this.oldImage;
    }

    synchronized int printText(String text, PrinterDevice.BarcodeType type, PrinterDevice.FontSize fontSize, int indentation, int offset) throws RemoteException {
        return this.printerDevice.printText(text, type, fontSize, indentation, offset);
    }

    synchronized int resetPrinter() throws RemoteException {
        return this.printerDevice.resetPrinter();
    }

    synchronized int getKsn(String index, byte[] ksn) throws RemoteException {
        // Reads into a fixed 16-byte buffer, then copies bytes 2 through 11 into ksn whatever
        // length the helper reported, so ksn must hold at least 10 bytes or arraycopy throws. On a
        // nonzero result, ksn is left untouched and the code is returned.
        byte[] KSN = new byte[16];
        int[] ksnlen = new int[1];
        int result = this.keyOps.getKsn(index, KSN, ksnlen);
        if (result != 0) {
            log.debug("[GetKSN] GetKSN error. Index:{}; Error:{}", index, result);
            return result;
        } else {
            log.debug("[GetKSN] ksnlen={}; ksn={}", ksnlen[0], HexUtil.toHexPrefix(KSN, ksnlen[0]));
            System.arraycopy(KSN, 2, ksn, 0, 10);
            result = 0;
            return result;
        }
    }

    synchronized int feedPaper() throws RemoteException {
        return this.printerDevice.feedPaper();
    }

    synchronized int getKeyHash(byte[] outputBuffer) throws RemoteException {
        return this.pinService.sendLayout(outputBuffer);
    }

    synchronized int resetPaperUsage() throws RemoteException {
        byte[] status = new byte[4];
        // Uses channel 0 of readStatus where getPaperUsage uses channel 1; the 4-byte buffer is
        // only there because the call needs one, and its contents are ignored.
        return this.printerDevice.readStatus(0, status);
    }

    synchronized int getKeyCode(byte[] keyData, int offset, byte[] out, int[] outputLength) throws RemoteException {
        return this.keyService.transformData(keyData, offset, out, outputLength);
    }

    int runButtonTest(byte[] result, Button button0, Button button1, Button button2, Button button3, Button button4, Button button5, Button button6, Button button7, Button button8, Button button9, Button buttonY, Button buttonN, Button buttonC, Activity activity) {
        // Not synchronized, so it can run while another call holds the lock. The thirteen buttons
        // and the activity go to the keyboard helper in this order.
        return this.pinService.buildButtonLayout(result, button0, button1, button2, button3, button4, button5, button6, button7, button8, button9, buttonY, buttonN, buttonC, activity);
    }

    synchronized int getKeyProperties(byte[] keyData, int[] outputLen) throws RemoteException {
        return this.keyService.readInfo(keyData, outputLen);
    }

    synchronized int getPrinterInfo(int[] status) throws RemoteException {
        return this.printerDevice.getPrinterInfo(status);
    }
}
