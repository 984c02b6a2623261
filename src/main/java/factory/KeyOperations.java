package factory;

import android.content.Context;
import android.os.RemoteException;

import java.util.Arrays;

import device.BinderClient;

/**
 * Key management through the terminal service the device classes share (created after them, so
 * the service is bound): keys go into the security module's key slots, KSNs into its data slots.
 * 165 is the service's answer for a key whose check value does not match.
 */
class KeyOperations extends BinderClient {
    static final int INVALID_KEY = 165;

    KeyOperations(Context context) {
        super();
    }

    private static int slot(String index) {
        return Integer.parseInt(index.trim());
    }

    int injectIksn(String kmsPackage, int keySlot, byte[] ksn) throws RemoteException {
        return binderProxy.writeData(keySlot, ksn);
    }

    int updateKeyWithAlgorithm(int keyType, int algorithm, int encryptKeyType, byte[] certData, byte[] key,
                               boolean isCheck, int checkValueLength, byte[] checkValue, String packageName,
                               int keyVersion) throws RemoteException {
        byte[] kcv = new byte[8];
        int[] kcvLength = new int[1];
        int ret = binderProxy.loadKey(keyType, key.length, key, kcv, kcvLength);
        if (ret == 0 && isCheck && !Arrays.equals(Arrays.copyOf(kcv, checkValueLength), Arrays.copyOf(checkValue, checkValueLength))) {
            binderProxy.clearKey(keyType, algorithm);
            return INVALID_KEY;
        }
        return ret;
    }

    int updateKeyWithAlgorithmBr(int keyType, int algorithm, int encryptKeyType, byte[] certData, byte[] key,
                                 boolean isCheck, int checkValueLength, byte[] checkValue, String packageName,
                                 int keyVersion) throws RemoteException {
        return updateKeyWithAlgorithm(keyType, algorithm, encryptKeyType, certData, key, isCheck, checkValueLength,
                checkValue, packageName, keyVersion);
    }

    int getKeyState() throws RemoteException {
        return binderProxy.checkStatus();
    }

    int getKeyNames(int mode, String[] keyNames) throws RemoteException {
        keyNames[0] = binderProxy.getDescription();
        return binderProxy.checkStatus();
    }

    /** Advances the KSN kept in the slot to the next transaction. */
    int getKeyValue(String ksnSlot) throws RemoteException {
        byte[] ksn = new byte[16];
        int[] length = new int[1];
        int ret = binderProxy.readData(slot(ksnSlot), ksn, length);
        if (ret != 0) {
            return ret;
        }
        for (int i = length[0] - 1; i >= 0 && ++ksn[i] == 0; i--) {
            // carry into the next byte
        }
        return binderProxy.writeData(slot(ksnSlot), Arrays.copyOf(ksn, length[0]));
    }

    /** The length of the KSN kept in the slot, or the service's error code as a negative number. */
    int getKeyLength(String ksnSlot, int maxLength) throws RemoteException {
        byte[] ksn = new byte[Math.max(maxLength, 16)];
        int[] length = new int[1];
        int ret = binderProxy.readData(slot(ksnSlot), ksn, length);
        return ret == 0 ? length[0] : -ret;
    }

    int getKeyEncrypted(String index, int mode, int length, byte[] output, int[] outputLength) throws RemoteException {
        return binderProxy.exchangeData(slot(index), output, length, output, outputLength);
    }

    int getKsn(String index, byte[] ksn, int[] ksnLength) throws RemoteException {
        return binderProxy.readData(slot(index), ksn, ksnLength);
    }
}
