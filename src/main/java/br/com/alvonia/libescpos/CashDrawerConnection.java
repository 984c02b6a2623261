/*
 * Android ServiceConnection that keeps the binder handed over on connect, so other code can fetch
 * it with getIBinder; a disconnect leaves the stored binder unchanged.
 */
package br.com.alvonia.libescpos;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class CashDrawerConnection implements ServiceConnection {

    private volatile IBinder iBinder;

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        this.iBinder = iBinder;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public IBinder getIBinder() {
        return iBinder;
    }
}
