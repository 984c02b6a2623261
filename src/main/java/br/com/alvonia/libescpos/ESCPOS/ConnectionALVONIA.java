/*
 * Singleton that opens the printer link chosen by a ConnectionConfig and exposes its streams to
 * subclasses. setConnection stores the config and, using the model flags in EscPos, sends it to
 * Bluetooth RFCOMM on a background thread that retries until it connects, a TCP socket, or a USB
 * port opened on a background thread. Results land in shared fields (the TSG-800 and G250 stream
 * pairs, connecter and the static usbPort), which isConnected reads back using the same flags and
 * the stored config type. getInstance also captures the default Bluetooth adapter, so Bluetooth
 * connects depend on it having run.
 */
package br.com.alvonia.libescpos.ESCPOS;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import br.com.alvonia.libescpos.ConnectionConfig;
import br.com.alvonia.libescpos.Utils.ConnectState;
import br.com.alvonia.libescpos.Utils.Connecter;
import br.com.alvonia.libescpos.Utils.Observer;
import br.com.alvonia.libescpos.Utils.TypeConnection;
import br.com.alvonia.libescpos.Utils.UsbPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Set;
import java.util.UUID;

public class ConnectionALVONIA {

    /**
     * Set of bonded devices, read again on each Bluetooth attempt.
     */
    private Set<BluetoothDevice> btDevices;
    /**
     * Written by the background connect thread and read by isConnected; after a failed attempt it
     * is null, so isConnected hits a NullPointerException, catches it and reports false.
     */
    private BluetoothSocket mbtSocket;
    /**
     * Set by setConnection before any link work starts; isConnected reads its type.
     */
    protected ConnectionConfig _connectionConfig;

    // TSG-800
    protected OutputStream outputStream = null;
    protected InputStream inputStream = null;

    // G250
    protected OutputStream outputStreamG250 = null;
    protected InputStream inputStreamG250 = null;
    private Socket socket = null;

    //A112 G250
    protected Connecter connecter;
    /**
     * Used only by the private connect method, which swaps in a fresh UsbPort on each call; the
     * connecter field above is set separately by setDeviceUSB.
     */
    protected volatile Connecter mConnecter;

    static volatile BluetoothAdapter BTadapter;
    /**
     * getInstance is synchronized on the class, so two first calls at the same time still create
     * one instance.
     */
    static volatile ConnectionALVONIA uniqueInstance;
    /**
     * Replaced by each setDeviceUSB thread, so isConnected reports on the port from the most
     * recent USB attempt.
     */
    static volatile UsbPort usbPort;
    /**
     * Pause between failed Bluetooth connect attempts, in milliseconds.
     */
    private static final long BLUETOOTH_RETRY_MILLIS = 5000;

    /**
     * Closes a live mConnecter before replacing it, so two ports are not held at once;
     * synchronized so concurrent callers cannot interleave close and replace. The outcome reaches
     * the caller only through observer.
     */
    private synchronized void connect(Context context, Observer observer) {
        if (mConnecter != null && mConnecter.isConnected()) {
            mConnecter.close();
        }
        mConnecter = new UsbPort(context);
        mConnecter.connect(observer);

    }

    public static synchronized ConnectionALVONIA getInstance() {

        if (uniqueInstance == null) {
            // The adapter is set only when the instance is first created.
            BTadapter = BluetoothAdapter.getDefaultAdapter();
            uniqueInstance = new ConnectionALVONIA();
        }
        return uniqueInstance;
    }

    /**
     * Of the four Observer outcomes, only success is passed on to connecter; error, fail and other
     * are only logged.
     */
    private void setDevice(Context context, final ConnectState connecter)  {
        this.connect(context, new Observer() {
            @Override
            public void success() {
                Log.i("ContentValues", "success");
                connecter.success();
            }

            @Override
            public void error(Throwable throwable) {
                Log.e("ContentValues", "Connection error - " + throwable.toString());
            }

            @Override
            public void fail() {
                Log.e("ContentValues", "Connection failed");
            }

            @Override
            public void other(int i) {
                Log.e("ContentValues", "Connection other error - " + i);
            }
        });

    }

    private void setDeviceBluetooth(final String deviceMAC) {
        // Standard Serial Port Profile UUID used to open the RFCOMM channel.
        final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

        // Only devices that are already paired are searched, so an unpaired MAC matches nothing
        // and no thread starts.
        btDevices = BTadapter.getBondedDevices();

        if (deviceMAC == null) {
            return;
        }

        if (btDevices != null) {
            for (final BluetoothDevice btDevice : btDevices) {

                // A match starts a connect thread, so setConnection returns before the socket is
                // open and the streams stay null until then.
                if (deviceMAC.equals(btDevice.getAddress())) {
                    Thread T = new Thread(new Runnable() {
                        public void run()
                        {
                            try {
                                mbtSocket = btDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                                mbtSocket.connect();
                                outputStream = mbtSocket.getOutputStream();
                                inputStream = mbtSocket.getInputStream();

                                Log.i("ALVONIA", "Impressora Connectada: " + deviceMAC);

                            } catch (IOException connectException) {
                                // On failure, the socket (if one was made) is closed and dropped,
                                // and after a pause the lookup starts again with the same MAC. This
                                // repeats until a connect succeeds.
                                try {
                                    connectException.printStackTrace();
                                    if (mbtSocket != null) {
                                        mbtSocket.close();
                                    }
                                } catch (IOException closeException) {
                                    Log.i("ALVONIA ERROR", closeException.getMessage());
                                    closeException.printStackTrace();
                                }
                                mbtSocket = null;
                                // After the pause, the retry reads the bonded devices again and
                                // starts a fresh thread while this one ends, so each failure leads
                                // to a new thread rather than a loop here.
                                try {
                                    Thread.sleep(BLUETOOTH_RETRY_MILLIS);
                                } catch (InterruptedException interrupted) {
                                    // Interrupting the thread during the pause stops the retries.
                                    return;
                                }
                                //CONECTAR NOVAMENTE
                                setDeviceBluetooth(deviceMAC);
                            }
                        }
                    });
                    T.start();
                }
            }
        }
    }

    /**
     * Opens a blocking TCP socket and stores its streams in the G250 fields. UnknownHostException
     * and IOException are only printed, and nothing is thrown to the caller.
     */
    private void setDeviceSocket(String deviceIP, int port) {
        // permitAll lets this blocking socket open run on the calling thread without a StrictMode
        // violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Log.i("ALVONIA", deviceIP);
        System.out.println(port);

        try {
            // A link set up earlier is closed before it is replaced.
            if (socket != null) {
                socket.close();
            }
            // The Socket constructor resolves the host and connects before returning, blocking
            // until the link is up or fails.
            socket = new Socket(deviceIP, port);
            inputStreamG250 = socket.getInputStream();
            outputStreamG250 = socket.getOutputStream();
            Log.i("ALVONIA","Connectado " + deviceIP + ":" + port);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //A112 G250
    private void setDeviceUSB(final Context context, final int pid, final int vid) {

        // Runs on its own thread so that opening USB does not block the caller.
        Thread T = new Thread(new Runnable() {
            public void run()
            {
                // usbPort is replaced before connect returns, so isConnected reports on this new
                // port even if the attempt fails.
                usbPort = new UsbPort(context);
                System.out.println(usbPort.connect(pid, vid));
                // Only a return value of 2 publishes the port as connecter; any other value leaves
                // connecter as it was.
                if(usbPort.connect(pid, vid) == 2){
                    connecter = usbPort;
                    Log.i("ALVONIA","Connectado!");
                }
            }
        });
        T.start();


    }

    /**
     * Picks the link to query from the EscPos model flags, checked in TSG-800, G250, A112 order,
     * then from the stored config type. Any exception is swallowed and reported as false. Example:
     * a G250 with a TCP config, queried before setDeviceSocket finishes, has a null socket, so the
     * NullPointerException is caught and the result is false.
     */
    public boolean isConnected(){
        boolean response = false;

        try{
            if (EscPos.isTsg800) {
                response = mbtSocket.isConnected();
            }else if(EscPos.isG250){
                if (_connectionConfig.getTypeConnection().equals(TypeConnection.CONNECTION_USB_G250)) {
                    response = usbPort.isConnected();
                }else if (_connectionConfig.getTypeConnection().equals(TypeConnection.CONNECTION_TCP_IP_G250)) {
                    response = socket.isConnected();
                }
            }else if(EscPos.isA112){
                if (_connectionConfig.getTypeConnection().equals(TypeConnection.CONNECTION_USB_A112)){
                    response = usbPort.isConnected();
                }
            }
        }catch (Exception e){

        }
        return response;
    }

    /**
     * The config is stored first because isConnected reads it. Bluetooth and USB connect
     * asynchronously, TCP synchronously except on the main thread. A type that does not match the
     * active model does nothing, and only the G250 branch logs a hint.
     */
    public void setConnection(Context context, ConnectionConfig config){
        _connectionConfig = config;
        // The model flag picks the branch, not the config type, so on a TSG-800 the MAC is used
        // whatever type the config carries.
        if(EscPos.isTsg800)
            setDeviceBluetooth(config.getAdressMac());
        else if(EscPos.isG250){
            // For G250 and A112 the config type must not be null, since equals is called on it.
            if(config.getTypeConnection().equals(TypeConnection.CONNECTION_TCP_IP_G250)){
                // The main thread must not wait on the network, so from there the socket opens on
                // its own thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    new Thread(() -> setDeviceSocket(config.getIp(), config.getPort())).start();
                } else {
                    setDeviceSocket(config.getIp(), config.getPort());
                }
            }else if (config.getTypeConnection().equals(TypeConnection.CONNECTION_USB_G250)){
                setDeviceUSB(context, config.getUsbPid(), config.getUsbVid());
            }else{
                Log.i("ALVONIA", "Verifique o [Connection Config]!");
            }
        }else if(EscPos.isA112){
            if (config.getTypeConnection().equals(TypeConnection.CONNECTION_USB_A112)){
                setDeviceUSB(context, config.getUsbPid(), config.getUsbVid());
            }
        }
    }
}
