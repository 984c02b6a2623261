/*
 * Connects to a paired pinpad over an RFCOMM socket and lends its streams to the shared serial
 * reader of PinPadDriverSerial. The caller picks the device with findDevice, opens it with
 * connectDevice, and only then calls start, which refuses to run while the socket is absent or not
 * connected. The ctrl settings, address or name prefix, decide which paired device is used. Bytes
 * flow from the socket's input stream through readLink into the reader's queue, and writes go
 * straight to the output stream.
 */
package br.com.jaldazo.sitef.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/** A paired pinpad on a Bluetooth serial port (SPP) link. */
class PinPadDriverBT extends PinPadDriverSerial {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final PinPadCtrl ctrl;
    private final BluetoothAdapter adapter;
    private BluetoothSocket socket;
    private InputStream in;
    private OutputStream out;

    PinPadDriverBT(final Context context, final PinPadCtrl ctrl, final BluetoothAdapter adapter) {
        this.ctrl = ctrl;
        this.adapter = adapter;
    }

    /** Pinpads driven through the vendor library (Moby/6500) rather than by ABECS frames. */
    static boolean deviceIsTipoBluetoothLib(final BluetoothDevice device) {
        // Names are upper-cased so the match ignores case, and a device with no name never
        // matches.
        final String name = device.getName() == null ? "" : device.getName().toUpperCase();
        return name.contains("MOBY") || name.contains("6500");
    }

    /**
     * The paired device with the set address; without one, the first whose name has the set prefix
     * (any paired device when there is no prefix either).
     */
    BluetoothDevice findDevice() {
        if (adapter == null) {
            return null;
        }
        for (final BluetoothDevice device : adapter.getBondedDevices()) {
            final String name = device.getName() == null ? "" : device.getName();
            // An address set in ctrl takes precedence: the name prefix is only consulted when the
            // address is empty.
            if (ctrl.getEndereco().length() > 0 ? device.getAddress().equalsIgnoreCase(ctrl.getEndereco())
                    : name.startsWith(ctrl.getPrefixoNomeBluetooth())) {
                return device;
            }
        }
        return null;
    }

    void connectDevice(final BluetoothDevice device) throws IOException {
        ctrl.trace("PinPadDriverBT", "Conectando " + device.getAddress());
        // Discovery is cancelled first because a running scan slows the RFCOMM connection down.
        adapter.cancelDiscovery();
        socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
        // connect blocks until the link is up or throws; on failure the IOException reaches the
        // caller, and a later start returns false because the socket is not connected.
        socket.connect();
        in = socket.getInputStream();
        out = socket.getOutputStream();
    }

    @Override
    public boolean start() {
        if (socket == null || !socket.isConnected()) {
            return false;
        }
        startReader("PinPadDriverBT");
        return true;
    }

    @Override
    int readLink(final byte[] buffer) throws IOException {
        // Blocks until the socket has at least one byte and gives -1 at the end of the stream,
        // which ends the reader loop.
        return in.read(buffer);
    }

    @Override
    void writeLink(final byte[] data) throws IOException {
        out.write(data);
        out.flush();
    }

    @Override
    public void terminate() {
        // The reader flag is lowered first, and closing the socket then ends the reader's blocked
        // read.
        stopReader();
        try {
            socket.close();
        } catch (final IOException ex) {
            ctrl.traceException("PinPadDriverBT", ex);
        }
    }
}
