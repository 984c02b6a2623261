/*
 * Robolectric test of the cash-drawer binder interface, exercised two ways. One is a Binder that
 * only forwards transactions, so Stub.asInterface has to build a proxy that marshals each call.
 * The other is the binder that bindService hands to CashDrawerConnection. MoneyBoxStandIn records
 * which drawers were opened.
 */
package br.com.alvonia.libescpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import br.com.alvonia.libescpos.ESCPOS.IMoneyBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CashDrawerTest {

    @Test
    public void boundDrawerServiceOpensTheDrawerThroughProxyAndStub() throws RemoteException {
        Application application = RuntimeEnvironment.getApplication();
        MoneyBoxStandIn drawer = MoneyBoxStandIn.install(application);
        CashDrawerConnection connection = new CashDrawerConnection();
        application.bindService(MoneyBoxStandIn.INTENT, connection, Context.BIND_AUTO_CREATE);
        // The connection is delivered through the main looper; idling runs onServiceConnected
        // before its binder is used.
        shadowOf(Looper.getMainLooper()).idle();

        // A binder without the local interface, as a remote service's binder is, so asInterface builds the proxy.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return drawer.onTransact(code, data, reply, flags);
            }
        };
        IMoneyBox moneyBox = IMoneyBox.Stub.asInterface(remote);

        assertTrue(moneyBox.openCashDrawer(1));
        // Drawer 3 is refused, so only 1 and 2 end up in the opened list.
        assertFalse(moneyBox.openCashDrawer(3));
        assertTrue(IMoneyBox.Stub.asInterface(connection.getIBinder()).openCashDrawer(2));
        assertEquals(List.of(1, 2), drawer.opened);
    }
}
