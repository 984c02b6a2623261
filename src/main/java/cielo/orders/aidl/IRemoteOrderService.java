/*
 * Defines a Binder IPC contract for creating, updating, finding and saving orders and payment
 * transactions across process boundaries. On the calling side, Proxy writes an interface token and
 * the arguments into a Parcel, calls transact with a fixed code per method, then reads back an
 * exception status and the result. On the receiving side, Stub.onTransact switches on that code,
 * reads the arguments in the same order, calls the abstract method implemented by a subclass, and
 * writes the reply. Nullable parcelable values travel behind an int marker of 1 or 0, and a
 * registered default implementation serves calls the remote side doesn't handle.
 */
package cielo.orders.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method except update declares RemoteException; update instead rethrows failures unchecked
 * in Proxy.
 */
public interface IRemoteOrderService extends IInterface {

    abstract class Stub extends Binder implements IRemoteOrderService {
        /**
         * Written by Proxy as the interface token and checked by enforceInterface in onTransact;
         * it is also the key that queryLocalInterface uses, so both sides must use the identical
         * string.
         */
        private static final String DESCRIPTOR = "cielo.orders.aidl.IRemoteOrderService";

        /**
         * Each code selects one method in onTransact and is sent by the matching Proxy method;
         * Stub and Proxy must agree on every number, so renumbering breaks any peer built with the
         * old table. Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_createDraftOrder = 1;
        static final int TRANSACTION_update = 2;
        static final int TRANSACTION_retrieveOrders = 3;
        static final int TRANSACTION_saveTransaction = 4;
        static final int TRANSACTION_saveCancellation = 5;
        static final int TRANSACTION_findOrder = 6;
        static final int TRANSACTION_findPaymentTransaction = 7;
        static final int TRANSACTION_findPromoTransactionInRange = 8;
        static final int TRANSACTION_findOrderByTransactionDateAndAuthCode = 9;
        static final int TRANSACTION_saveTransactionFromJSON = 10;
        static final int TRANSACTION_retrieveOrderById = 11;
        static final int TRANSACTION_refreshOrdersFromServer = 12;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in the same
            // process return it, so asInterface can skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IRemoteOrderService interface,
         * generating a proxy if needed.
         */
        public static IRemoteOrderService asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy.
            if (binder == null) {
                return null;
            }
            // When the binder lives in this process, the local Stub is returned and calls become
            // direct Java calls with no parceling.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check also covers the null case, so the explicit null test is
            // redundant but harmless.
            if ((iInterface != null) && (iInterface instanceof IRemoteOrderService)) {
                return (IRemoteOrderService) iInterface;
            }
            // Otherwise the binder belongs to another process and is wrapped; each call creates a
            // new Proxy.
            return new Proxy(binder);
        }

        public static IRemoteOrderService getDefaultImpl() {
            // Proxy.sDefaultImpl is static, so the default is shared by every proxy of this
            // interface in the process.
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IRemoteOrderService impl) {
            // Only the first non-null implementation is kept: a second call, or a null argument,
            // leaves the current default unchanged and returns false.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so handing it out exposes this object to other
            // processes.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads arguments in exactly the order the matching Proxy method wrote them;
            // Java evaluates call arguments left to right, which is what keeps nested read calls
            // in that order.
            switch (code) {
                // Answers the framework's descriptor query, which carries no interface token to
                // check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_createDraftOrder: {
                    // Rejects the call when the incoming token isn't DESCRIPTOR, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableOrder parcelableOrder = createDraftOrder(data.readString());
                    // The exception header must come before the result because Proxy calls
                    // readException before reading anything else.
                    reply.writeNoException();
                    // A 1 marker followed by the order, or a lone 0 for null; Proxy checks the
                    // same marker to decide between createFromParcel and null.
                    if (parcelableOrder != null) {
                        reply.writeInt(1);
                        // Flag 1 marks the object as a return value, while Proxy writes arguments
                        // with flag 0.
                        parcelableOrder.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_update: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableOrder parcelableOrder = null;
                    // A 0 marker means the caller passed null, so update receives null and no
                    // order bytes are read.
                    if (data.readInt() != 0) {
                        parcelableOrder = ParcelableOrder.CREATOR.createFromParcel(data);
                    }
                    boolean result = update(parcelableOrder);
                    reply.writeNoException();
                    // Booleans travel as ints; Proxy treats any nonzero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_retrieveOrders: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads pageNumber, pageSize, startDate and endDate in that order, matching
                    // retrieveOrders in Proxy.
                    ParcelableResultOrders resultOrders = retrieveOrders(data.readInt(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    if (resultOrders != null) {
                        reply.writeInt(1);
                        resultOrders.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_saveTransaction: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableTransaction transaction = null;
                    if (data.readInt() != 0) {
                        transaction = ParcelableTransaction.CREATOR.createFromParcel(data);
                    }
                    // The order id is read only after the optional transaction, so the marker and
                    // transaction bytes must be consumed first.
                    boolean result = saveTransaction(transaction, data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_saveCancellation: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableTransaction transaction = null;
                    // Each of the two transactions has its own marker, so either, both or neither
                    // may be null; the first marker is for the original payment and the second for
                    // the cancellation.
                    if (data.readInt() != 0) {
                        transaction = ParcelableTransaction.CREATOR.createFromParcel(data);
                    }
                    ParcelableTransaction cancellation = null;
                    if (data.readInt() != 0) {
                        cancellation = ParcelableTransaction.CREATOR.createFromParcel(data);
                    }
                    boolean result = saveCancellation(transaction, cancellation, data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_findOrder: {
                    data.enforceInterface(DESCRIPTOR);
                    // The long nsu comes before the two strings, matching the Proxy's writeLong
                    // then writeString calls.
                    ParcelableOrder parcelableOrder = findOrder(data.readLong(), data.readString(), data.readString());
                    reply.writeNoException();
                    if (parcelableOrder != null) {
                        reply.writeInt(1);
                        parcelableOrder.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_findPaymentTransaction: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableTransaction transaction = findPaymentTransaction(data.readLong(), data.readString(), data.readString());
                    reply.writeNoException();
                    if (transaction != null) {
                        reply.writeInt(1);
                        transaction.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_findPromoTransactionInRange: {
                    data.enforceInterface(DESCRIPTOR);
                    List<ParcelableTransaction> list = findPromoTransactionInRange(data.readLong(), data.readLong());
                    reply.writeNoException();
                    // writeTypedList encodes a null list as a length of -1, which
                    // createTypedArrayList on the Proxy side turns back into null.
                    reply.writeTypedList(list);
                    return true;
                }
                case TRANSACTION_findOrderByTransactionDateAndAuthCode: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableOrder parcelableOrder = findOrderByTransactionDateAndAuthCode(data.readString(), data.readString());
                    reply.writeNoException();
                    if (parcelableOrder != null) {
                        reply.writeInt(1);
                        parcelableOrder.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_saveTransactionFromJSON: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = saveTransactionFromJSON(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_retrieveOrderById: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableOrder parcelableOrder = retrieveOrderById(data.readString());
                    reply.writeNoException();
                    if (parcelableOrder != null) {
                        reply.writeInt(1);
                        parcelableOrder.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_refreshOrdersFromServer: {
                    data.enforceInterface(DESCRIPTOR);
                    // Nothing is returned, but writeNoException still runs so the caller's
                    // readException finds a status header.
                    refreshOrdersFromServer();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed fall through to Binder's own handling, which returns false for
            // unknown codes and makes the caller's transact return false.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of every method: each one obtains two Parcels, writes token and arguments,
         * transacts, reads the status and result, and recycles both Parcels.
         */
        private static class Proxy implements IRemoteOrderService {
            /**
             * Filled only through Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static IRemoteOrderService sDefaultImpl;

            /**
             * The binder of the remote Stub that every transact call is sent to.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not the proxy itself, so passing it on still reaches
                // the real implementation.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public ParcelableOrder createDraftOrder(String merchantId) throws RemoteException {
                ParcelableOrder parcelableOrder;
                // Parcels come from a shared pool; the finally block recycles both on every exit,
                // including the early return and thrown exceptions.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(merchantId);
                    // Flags 0 makes a two-way call that waits for the reply. When transact returns
                    // false, the remote side didn't handle the code, and the call is served by the
                    // default implementation if one is set; without one, reading continues from
                    // the reply.
                    if (!this.mRemote.transact(TRANSACTION_createDraftOrder, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().createDraftOrder(merchantId);
                    }
                    // Rethrows an exception that the remote side recorded in the reply instead of
                    // a normal status.
                    reply.readException();

                    // 0 means the remote method returned null; otherwise the order follows in the
                    // reply.
                    if (reply.readInt() != 0) {
                        parcelableOrder = cielo.orders.aidl.ParcelableOrder.CREATOR.createFromParcel(reply);
                    } else {
                        parcelableOrder = null;
                    }
                    return parcelableOrder;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean update(ParcelableOrder order) {
                // update doesn't declare RemoteException, so the whole call sits in a try that
                // passes any Throwable through rethrowUnchecked.
                try {
                    boolean bool;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        if (order != null) {
                            data.writeInt(1);
                            // The order's fields follow the 1 marker; onTransact reads the marker
                            // first and then the order through ParcelableOrder.CREATOR.
                            order.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        if (!this.mRemote.transact(TRANSACTION_update, data, reply, 0) && Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().update(order);
                        }
                        reply.readException();
                        if (reply.readInt() != 0) {
                            bool = true;
                        } else {
                            bool = false;
                        }
                        return bool;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    // rethrowUnchecked never returns; writing throw in front lets the compiler
                    // accept that the method ends here, and a RemoteException reaches the caller
                    // unchanged though undeclared.
                    throw rethrowUnchecked(thrown);
                }
            }

            @Override
            public ParcelableResultOrders retrieveOrders(int pageNumber, int pageSize, String startDate, String endDate) throws RemoteException {
                ParcelableResultOrders parcelableResultOrders;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Both ints, then both strings, in the order onTransact reads them.
                    data.writeInt(pageNumber);
                    data.writeInt(pageSize);
                    data.writeString(startDate);
                    data.writeString(endDate);
                    if (!this.mRemote.transact(TRANSACTION_retrieveOrders, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().retrieveOrders(pageNumber, pageSize, startDate, endDate);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        parcelableResultOrders = cielo.orders.aidl.ParcelableResultOrders.CREATOR.createFromParcel(reply);
                    } else {
                        parcelableResultOrders = null;
                    }
                    return parcelableResultOrders;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean saveTransaction(ParcelableTransaction transaction, String orderId) throws RemoteException {
                boolean bool;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (transaction != null) {
                        data.writeInt(1);
                        transaction.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Written after the transaction so that it lines up with the read order in
                    // onTransact.
                    data.writeString(orderId);
                    if (!this.mRemote.transact(TRANSACTION_saveTransaction, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().saveTransaction(transaction, orderId);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        bool = true;
                    } else {
                        bool = false;
                    }
                    return bool;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean saveCancellation(ParcelableTransaction original, ParcelableTransaction cancellation, String orderId) throws RemoteException {
                // Starts as true and is cleared only by a 0 reply, which gives the same mapping as
                // the other boolean methods: 0 is false, anything else is true.
                boolean bool = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (original != null) {
                        data.writeInt(1);
                        original.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (cancellation != null) {
                        // Second marker for the cancellation, independent of the first, so a null
                        // original doesn't shift the cancellation's position.
                        data.writeInt(1);
                        cancellation.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The order id is last, after both optional transactions.
                    data.writeString(orderId);
                    if (!this.mRemote.transact(TRANSACTION_saveCancellation, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().saveCancellation(original, cancellation, orderId);
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        bool = false;
                    }
                    return bool;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ParcelableOrder findOrder(long nsu, String authorizationCode, String terminalBrandName) throws RemoteException {
                ParcelableOrder parcelableOrder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as a 64-bit long; onTransact reads it with readLong, so the type must
                    // match on both sides.
                    data.writeLong(nsu);
                    data.writeString(authorizationCode);
                    data.writeString(terminalBrandName);
                    if (!this.mRemote.transact(TRANSACTION_findOrder, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().findOrder(nsu, authorizationCode, terminalBrandName);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        parcelableOrder = cielo.orders.aidl.ParcelableOrder.CREATOR.createFromParcel(reply);
                    } else {
                        parcelableOrder = null;
                    }
                    return parcelableOrder;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ParcelableTransaction findPaymentTransaction(long nsu, String authorizationCode, String terminalBrandName) throws RemoteException {
                ParcelableTransaction transaction;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(nsu);
                    data.writeString(authorizationCode);
                    data.writeString(terminalBrandName);
                    if (!this.mRemote.transact(TRANSACTION_findPaymentTransaction, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().findPaymentTransaction(nsu, authorizationCode, terminalBrandName);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        // A 1 marker means a transaction follows; 0 yields null.
                        transaction = cielo.orders.aidl.ParcelableTransaction.CREATOR.createFromParcel(reply);
                    } else {
                        transaction = null;
                    }
                    return transaction;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<ParcelableTransaction> findPromoTransactionInRange(long initialDate, long finalDate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(initialDate);
                    data.writeLong(finalDate);
                    if (!this.mRemote.transact(TRANSACTION_findPromoTransactionInRange, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().findPromoTransactionInRange(initialDate, finalDate);
                    }
                    reply.readException();
                    // Returns null when the remote side sent a null list, or a new list otherwise,
                    // possibly empty.
                    return reply.createTypedArrayList(ParcelableTransaction.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ParcelableOrder findOrderByTransactionDateAndAuthCode(String transactionDate, String authorizationCode) throws RemoteException {
                ParcelableOrder parcelableOrder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Both values are plain strings; no date parsing happens on either side of the
                    // call.
                    data.writeString(transactionDate);
                    data.writeString(authorizationCode);
                    if (!this.mRemote.transact(TRANSACTION_findOrderByTransactionDateAndAuthCode, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().findOrderByTransactionDateAndAuthCode(transactionDate, authorizationCode);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        parcelableOrder = ParcelableOrder.CREATOR.createFromParcel(reply);
                    } else {
                        parcelableOrder = null;
                    }
                    return parcelableOrder;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean saveTransactionFromJSON(String json, String merchantId) throws RemoteException {
                // Starts false, so only a nonzero reply sets it to true.
                boolean bool = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // The JSON travels as one string; its content is not checked here.
                    data.writeString(json);
                    data.writeString(merchantId);
                    if (!this.mRemote.transact(TRANSACTION_saveTransactionFromJSON, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().saveTransactionFromJSON(json, merchantId);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        bool = true;
                    }
                    return bool;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ParcelableOrder retrieveOrderById(String orderId) throws RemoteException {
                ParcelableOrder parcelableOrder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(orderId);
                    if (!this.mRemote.transact(TRANSACTION_retrieveOrderById, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().retrieveOrderById(orderId);
                    }
                    reply.readException();
                    // Same marker protocol as the other order lookups: 0 means no order was
                    // returned.
                    if (reply.readInt() != 0) {
                        parcelableOrder = cielo.orders.aidl.ParcelableOrder.CREATOR.createFromParcel(reply);
                    } else {
                        parcelableOrder = null;
                    }
                    return parcelableOrder;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void refreshOrdersFromServer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_refreshOrdersFromServer, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        // With no result to return, the fallback is called for its effect and the
                        // method returns at once.
                        Stub.getDefaultImpl().refreshOrdersFromServer();
                        return;
                    }
                    // Still needed for a void call, because it turns an exception raised on the
                    // remote side into one thrown here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    /**
     * Implementation that does nothing: lookups return null and saves and updates return false,
     * which makes it usable as the argument to Stub.setDefaultImpl.
     */
    class Default implements IRemoteOrderService {
        @Override
        public ParcelableOrder createDraftOrder(String string) {
            return null;
        }

        @Override
        public boolean update(ParcelableOrder order) {
            return false;
        }

        @Override
        public ParcelableResultOrders retrieveOrders(int page, int pageSize, String start, String end) {
            return null;
        }

        @Override
        public boolean saveTransaction(ParcelableTransaction transaction, String string) {
            return false;
        }

        @Override
        public boolean saveCancellation(ParcelableTransaction transactionPayment, ParcelableTransaction transactionCancellation, String orderId) {
            return false;
        }

        @Override
        public ParcelableOrder findOrder(long nsu, String authorizationCode, String terminalBrandName) {
            return null;
        }

        @Override
        public ParcelableTransaction findPaymentTransaction(long nsu, String authorizationCode, String terminalBrandName) {
            return null;
        }

        @Override
        public List<ParcelableTransaction> findPromoTransactionInRange(long initialDate, long finalDate) {
            return null;
        }

        @Override
        public ParcelableOrder findOrderByTransactionDateAndAuthCode(String transactionDate, String authorizationCode) {
            return null;
        }

        @Override
        public boolean saveTransactionFromJSON(String json, String merchantId) {
            return false;
        }

        @Override
        public ParcelableOrder retrieveOrderById(String sourceId) {
            return null;
        }

        @Override
        public void refreshOrdersFromServer() {

        }

        @Override
        public android.os.IBinder asBinder() {
            // Returns no binder, so this object can't be sent to another process or passed to
            // asInterface.
            return null;
        }
    }

    /**
     * The remote result is null when the Stub's implementation returned null; Proxy restores that
     * from the 0 marker.
     */
    ParcelableOrder createDraftOrder(String string) throws RemoteException;

    /**
     * Unlike the other methods, this declares no RemoteException; Proxy rethrows transport
     * failures unchecked.
     */
    boolean update(ParcelableOrder order);

    /**
     * The page number and page size are passed through as given; neither side checks their range.
     */
    ParcelableResultOrders retrieveOrders(int page, int pageSize, String start, String end) throws RemoteException;

    boolean saveTransaction(ParcelableTransaction transaction, String orderId) throws RemoteException;

    boolean saveCancellation(ParcelableTransaction transactionPayment, ParcelableTransaction transactionCancellation, String orderId) throws RemoteException;

    ParcelableOrder findOrder(long nsu, String authorizationCode, String terminalBrandName) throws RemoteException;

    /**
     * Takes the same lookup keys as findOrder but returns the payment transaction instead of the
     * order.
     */
    ParcelableTransaction findPaymentTransaction(long nsu, String authorizationCode, String terminalBrandName) throws RemoteException;

    /**
     * May return null as well as an empty list, since the Parcel encoding keeps both cases apart.
     */
    List<ParcelableTransaction> findPromoTransactionInRange(long initialDate, long finalDate) throws RemoteException;

    ParcelableOrder findOrderByTransactionDateAndAuthCode(String transactionDate, String authorizationCode) throws RemoteException;

    /**
     * Returns false when the remote side reports failure, or through Default when no remote call
     * was handled.
     */
    boolean saveTransactionFromJSON(String json, String merchantId) throws RemoteException;

    ParcelableOrder retrieveOrderById(String sourceId) throws RemoteException;

    void refreshOrdersFromServer() throws RemoteException;
}
