package br.com.jaldazo.sitef.android;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;

/** A Bluetooth pinpad driven through the vendor's pinpad library, which is opened in start(). */
class PinPadDriverLibMobile extends PinPadDriverLibBc {
    private final PPCompLibIngenicoRua lib;

    PinPadDriverLibMobile(final Activity activity, final BluetoothDevice device, final PPMessageHandler ppMessageHandler) {
        lib = new PPCompLibIngenicoRua(activity, device, ppMessageHandler);
        setPpCompLib(lib);
    }

    @Override
    public boolean start() {
        return lib.connect();
    }

    @Override
    public void terminate() {
        lib.disconnect();
    }
}
