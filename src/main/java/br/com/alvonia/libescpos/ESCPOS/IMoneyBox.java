/*
 * Defines a Binder interface with one call, openCashDrawer(int), that can run in this process or
 * in another one. Stub receives transaction 1, reads the int, calls the implementation and writes
 * back 1 or 0. asInterface returns the local object when the binder lives in this process and
 * otherwise wraps it in a Proxy. The Proxy marshals the same call and can hand it to a default
 * implementation that is registered once.
 */
package br.com.alvonia.libescpos.ESCPOS;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMoneyBox
  extends IInterface
{
  public boolean openCashDrawer(int paramInt)
    throws RemoteException;
  
  /**
   * Fallback implementation that does nothing: no binder and always false.
   */
  class Default
    implements IMoneyBox
  {
    public IBinder asBinder()
    {
      return null;
    }

    public boolean openCashDrawer(int paramInt)
    {
      return false;
    }
  }
  
  abstract class Stub
    extends Binder
    implements IMoneyBox
  {
    private static final String DESCRIPTOR = "com.android.settings.IMoneyBox";
    static final int TRANSACTION_openCashDrawer = 1;
    
    public Stub()
    {
      attachInterface(this, "com.android.settings.IMoneyBox");
    }
    
    /**
     * A null binder gives null; otherwise a local IMoneyBox is used directly, and anything else is
     * wrapped in a Proxy.
     */
    public static IMoneyBox asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        return null;
      }
      
      IInterface iInterface  = paramIBinder.queryLocalInterface("com.android.settings.IMoneyBox");
      
      if ((iInterface != null) && ((iInterface instanceof IMoneyBox))) {
        return (IMoneyBox)iInterface;
      }
      return new Proxy(paramIBinder);
    }
    
    public static IMoneyBox getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
    
    /**
     * Accepts only the first non-null implementation; later calls and null return false.
     */
    public static boolean setDefaultImpl(IMoneyBox paramIMoneyBox) {
      if ((Proxy.sDefaultImpl != null) || (paramIMoneyBox == null)) {
        return false;
      }
      Proxy.sDefaultImpl = paramIMoneyBox;
      return true;
    }
    
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      // 1598968902 is the binder interface transaction ('_NTF')
      if (paramInt1 == 1598968902) {
        paramParcel2.writeString("com.android.settings.IMoneyBox");
        return true;
      }
      if (paramInt1 != 1) {
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      }
      // Checks the interface token before reading the int argument; the reply is a no-exception
      // marker followed by 1 for true or 0 for false.
      paramParcel1.enforceInterface("com.android.settings.IMoneyBox");
      boolean bool = openCashDrawer(paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool ? 1 : 0);
      return true;
    }
    
    public IBinder asBinder() {
      return this;
    }
    

    private static class Proxy implements IMoneyBox {


        public static IMoneyBox sDefaultImpl;
        private IBinder mRemote;
        
        Proxy(IBinder param1IBinder) {
            this.mRemote = param1IBinder;
        }
        
        public IBinder asBinder() {
            return this.mRemote;
        }
        
        public boolean openCashDrawer(int param1Int) throws RemoteException {
            boolean bool = true;
            Parcel parcel1 = Parcel.obtain();
            Parcel parcel2 = Parcel.obtain();
            try {
                parcel1.writeInterfaceToken("com.android.settings.IMoneyBox");
                parcel1.writeInt(param1Int);
                // If the transaction is not handled and a default implementation exists, the call
                // goes to that implementation instead of reading a reply.
                if (!this.mRemote.transact(1, parcel1, parcel2, 0) && IMoneyBox.Stub.getDefaultImpl() != null)
                    return IMoneyBox.Stub.getDefaultImpl().openCashDrawer(param1Int);
                parcel2.readException();
                param1Int = parcel2.readInt();
                if (param1Int == 0)
                    return false;
                return bool;
            } finally {
                // Both parcels go back to the pool on every path, including early returns and
                // exceptions.
                parcel2.recycle();
                parcel1.recycle();
            }
        }
        
        public String getInterfaceDescriptor() {
            return "com.android.settings.IMoneyBox";
        }
    }
  }
}
