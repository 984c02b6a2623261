package br.com.alvonia.libescpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import br.com.alvonia.libescpos.ESCPOS.IMoneyBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CashDrawerTest {

    @Test
    public void openCashDrawerCrossesTheBinderThroughProxyAndStub() throws RemoteException {
        final List<Integer> opened = new ArrayList<>();
        final IMoneyBox.Stub drawer = new IMoneyBox.Stub() {
            @Override
            public boolean openCashDrawer(int drawerNumber) {
                opened.add(drawerNumber);
                return drawerNumber == 1;
            }
        };
        // A binder without the local interface, as a remote service's binder is, so asInterface builds the proxy.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return drawer.onTransact(code, data, reply, flags);
            }
        };

        IMoneyBox moneyBox = IMoneyBox.Stub.asInterface(remote);

        assertTrue(moneyBox.openCashDrawer(1));
        assertFalse(moneyBox.openCashDrawer(2));
        assertEquals(List.of(1, 2), opened);
        assertTrue(IMoneyBox.Stub.asInterface(drawer) == drawer);
    }
}
