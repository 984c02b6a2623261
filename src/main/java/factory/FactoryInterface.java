/*
 * Client side of a Binder interface with a single key-update call. Stub.asInterface hands back a
 * same-process implementation when queryLocalInterface finds one of the right type, and otherwise
 * wraps the binder in Proxy. The proxy writes the descriptor and all ten arguments in declaration
 * order as transaction 1, then reads back an int status. A remote exception is rethrown by
 * readException before the status is read, so a caller sees either a status or an exception.
 */
package factory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FactoryInterface extends IInterface {

    /**
     * Returns the service's status; FactoryManager.updateClearPinKey treats 0 as success and
     * anything else as an invalid key.
     */
    int updateKey(int keyType, int algorithm, int encryptKeyType, byte[] certData, byte[] key, boolean isCheck, int checkValueLength, byte[] checkValue, String packageName, int keyVersion) throws RemoteException;

    abstract class Stub extends Binder implements FactoryInterface {

        public static FactoryInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("br.com.alvonia.service.IFactoryInterface");
                return iin != null && iin instanceof FactoryInterface ? (FactoryInterface) iin : new FactoryInterface.Stub.Proxy(obj);
            }
        }

        private static class Proxy implements FactoryInterface {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Arguments travel by position, so the order of the writes below is the contract with
             * the service, whatever the parameter names say.
             */
            public int updateKey(int pinKeyIndex, int plainPinKeyIndex, int transportKeyType, byte[] desType, byte[] pinKeyData, boolean checkKeys, int checkMethod, byte[] checkData, String keySerial, int keyVersion) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken("br.com.alvonia.service.IFactoryInterface");
                    _data.writeInt(pinKeyIndex);
                    _data.writeInt(plainPinKeyIndex);
                    _data.writeInt(transportKeyType);
                    _data.writeByteArray(desType);
                    _data.writeByteArray(pinKeyData);
                    // The flag is sent as an int: true becomes 1, false becomes 0.
                    _data.writeInt(checkKeys ? 1 : 0);
                    _data.writeInt(checkMethod);
                    _data.writeByteArray(checkData);
                    _data.writeString(keySerial);
                    _data.writeInt(keyVersion);
                    this.remote.transact(1, _data, _reply, 0);
                    // If the service reported an exception, readException throws here and result
                    // is never assigned.
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    // The parcels are recycled whether the call succeeds or throws, returning them
                    // to the shared pool.
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }
        }
    }
}
