/*
 * Service-side Binder stub for a result callback. onTransact unpacks transaction 1 into a type, an
 * input array and two output buffers, calls the implementer's onResult, then writes the return
 * value and both buffers back. The constructor registers the stub under its descriptor, which is
 * what lets asInterface find it through queryLocalInterface in the same process.
 */
package factory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CallbackListener extends IInterface {

    int onResult(int type, byte[] input, byte[] output, int[] results);

    abstract class Stub extends Binder implements CallbackListener {

        public Stub() {
            this.attachInterface(this, "wangpos.sdk4.base.ICallbackListener");
        }

        public IBinder asBinder() {
            return this;
        }

        /** The listener the caller handed over with a call, on the service side. */
        public static CallbackListener asInterface(IBinder binder) {
            return binder == null ? null : (CallbackListener) binder.queryLocalInterface("wangpos.sdk4.base.ICallbackListener");
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    data.enforceInterface("wangpos.sdk4.base.ICallbackListener");
                    int type = data.readInt();
                    // createByteArray gives null when the sender wrote a null array.
                    byte[] input = data.createByteArray();
                    // Only the length of the output buffer arrives, not its contents: a negative
                    // length means null, and 8 gives a zeroed byte[8] for onResult to fill.
                    int outputSize = data.readInt();
                    byte[] output;
                    if (outputSize < 0) {
                        output = null;
                    } else {
                        output = new byte[outputSize];
                    }

                    // Same convention for the int results: a negative size gives null, 3 gives a
                    // zeroed int[3].
                    int resultsSize = data.readInt();
                    int[] results;
                    if (resultsSize < 0) {
                        results = null;
                    } else {
                        results = new int[resultsSize];
                    }

                    int ret = this.onResult(type, input, output, results);
                    // The caller must read the reply in this order: the exception marker, the
                    // return value, the output bytes, then the results.
                    reply.writeNoException();
                    reply.writeInt(ret);
                    reply.writeByteArray(output);
                    reply.writeIntArray(results);
                    return true;
                }
                // Answers a descriptor query by writing the interface token into the reply.
                case 1598968902: {
                    reply.writeString("wangpos.sdk4.base.ICallbackListener");
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
