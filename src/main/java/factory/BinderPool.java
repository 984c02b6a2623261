/*
 * Asks a remote pool for a service binder by integer code. Stub.asInterface returns the
 * same-process object when queryLocalInterface finds one of the right type, and otherwise wraps
 * the binder in Proxy. Proxy.getService writes the descriptor token and the code as transaction 1,
 * then reads back a strong binder. When transact reports the call as unhandled and a default pool
 * is set, the same request goes to that default pool instead.
 */
package factory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BinderPool extends IInterface {

    IBinder getService(int binderCode) throws RemoteException;

    abstract class Stub extends Binder implements BinderPool {

        public static BinderPool getDefault() {
            return Proxy.defaultPool;
        }

        public static BinderPool asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("wangpos.sdk4.base.IBinderPool");
                // A local object registered under the descriptor but not implementing BinderPool
                // is not cast; it gets wrapped in a Proxy like any remote binder.
                return iin != null && iin instanceof BinderPool ? (BinderPool) iin : new BinderPool.Stub.Proxy(obj);
            }
        }

        private static class Proxy implements BinderPool {

            private IBinder remote;
            /**
             * Static fallback returned by Stub.getDefault; getService consults it only when the
             * remote transaction is not handled.
             */
            public static BinderPool defaultPool;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public IBinder getService(int binderCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                IBinder binder;
                try {
                    _data.writeInterfaceToken("wangpos.sdk4.base.IBinderPool");
                    _data.writeInt(binderCode);
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    // A handled transaction, or one with no fallback pool, reads the reply;
                    // readException rethrows a remote-side exception before any binder is read.
                    if (_status || BinderPool.Stub.getDefault() == null) {
                        _reply.readException();
                        binder = _reply.readStrongBinder();
                        return binder;
                    }

                    binder = BinderPool.Stub.getDefault().getService(binderCode);
                } finally {
                    // Both parcels come from the shared pool and go back to it on every path,
                    // including the early return inside the try.
                    _reply.recycle();
                    _data.recycle();
                }

                return binder;
            }
        }
    }
}
