/*
 * Talks to a scale over a USB serial link. open finds an attached device with a matching serial
 * driver, opens its first port and starts a background I/O manager whose onNewData callbacks queue
 * incoming chunks. read drains that queue into one buffer until a packet ends in "P01" or ten
 * seconds pass, and write sends bytes with a one-second timeout. open must succeed before read or
 * write are used; disconnect stops the I/O thread and closes the port, and a failed write also
 * ends up calling it.
 */
package br.com.brirelor.tectoy.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import org.apache.commons.lang3.ArrayUtils;
import usbserial.SerialDriver;
import usbserial.SerialPort;
import usbserial.SerialProber;
import usbserialio.SerialIoManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class BalancaUranoComunicacao implements ICommunicationDevice, SerialIoManager.Listener {

    /**
     * Timeout in milliseconds for a single port write.
     */
    private static final int WRITE_WAIT_MILLIS = 1000;
    private SerialPort usbSerialPort;
    private SerialIoManager usbIoManager;
    private ExecutorService ioExecutor;
    // Synchronized, as onNewData fills it on the I/O thread while read() drains it.
    private final List<byte[]> incomingData = Collections.synchronizedList(new LinkedList<>());

    private static final int LVL_MAIN = 2;
    private static final int LVL_FUNC = 3;

    private static final String INTENT_ACTION_GRANT_USB = "daruma.com.br.darumamobilesat.GRANT_USB";
    /**
     * open requests permission only while this is Unknown; nothing in this class changes it.
     */
    private UsbPermission usbPermission = UsbPermission.Unknown;

    public BalancaUranoComunicacao() {}

    /**
     * Tears down in the reverse order of open: it stops the I/O manager so it no longer reads the
     * port, ends its executor, then closes the port. Each step checks for null, so it can run when
     * nothing is open or more than once.
     */
    private void disconnect() {
        if (usbIoManager != null) {
            usbIoManager.stop();
        }

        usbIoManager = null;
        // Its thread ends with the I/O manager it ran.
        if (ioExecutor != null) {
            ioExecutor.shutdown();
            ioExecutor = null;
        }

        try {
            // A failure while closing is ignored; the field is cleared below either way.
            if(this.usbSerialPort != null && this.usbSerialPort.isOpen()){
                this.usbSerialPort.close();
            }
        }
        catch (IOException ignored){

        }
        this.usbSerialPort = null;
    }

    public void close() {
        disconnect();
    }

    /**
     * Null chunks are dropped, so read never iterates a null array.
     */
    @Override
    public void onNewData(byte[] data) {
        synchronized (this.incomingData) {
            if (data != null) {
                this.incomingData.add(data);
            }
        }
    }

    @Override
    public void onRunError(Exception e) {

        if (this.usbSerialPort != null) {
            e.printStackTrace();
            disconnect();
        } else {
            throw new RuntimeException(new Exception("Porta comunicação balança não detectada"));
        }
    }

    public void open(Context context) {

        Log.i("Read data WILL", "Entrada do OPEN");

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        SerialProber prober = SerialProber.getDefault();

        Log.i("Read data", "ANTES DO FOR");
        // Every attached USB device with a matching driver is opened in turn, using the first port
        // of that driver. The port field ends up holding the last one opened; each earlier one is
        // closed when the next is found.
        for (final UsbDevice device : usbManager.getDeviceList().values()) {
            final SerialDriver driver = prober.probeDevice(device);
            if (driver != null) {
                Log.i("Read data", "Driver não é NULLO");
                disconnect();
                this.usbSerialPort = driver.getPorts().get(0);
                Log.i("Read data", "OPEN DEVICE");
                final UsbDeviceConnection usbConnection = usbManager.openDevice(driver.getDevice());

                Log.i("Read data", "IF PERMISSÃO");

                // Without a connection or permission, ask the user and abort this attempt
                if (usbConnection == null && this.usbPermission == UsbPermission.Unknown && !usbManager.hasPermission(driver.getDevice())) {
                    PendingIntent usbPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(INTENT_ACTION_GRANT_USB), 0);
                    usbManager.requestPermission(driver.getDevice(), usbPermissionIntent);
                    throw new SecurityException("Usuário não tem permissão para acessar dispositivo");
                }

                try {
                    Log.i("Read data", "TRRY .....");
                    this.usbSerialPort.open(usbConnection);
                    this.usbSerialPort.setParameters(9600, 8, 2, 0);

                    this.usbSerialPort.setControlLines(true, true);
                    // The manager reports data and errors through this object's onNewData and
                    // onRunError, running on the executor's single thread until disconnect stops
                    // it.
                    this.usbIoManager = new SerialIoManager(this.usbSerialPort, this);

                    this.ioExecutor = Executors.newSingleThreadExecutor();
                    this.ioExecutor.submit(this.usbIoManager);

                } catch (Exception e) {
                    // Any failure here releases whatever was already set up before the cause is
                    // wrapped and rethrown.
                    disconnect();
                    e.printStackTrace();
                    throw new RuntimeException(new Exception("Porta comunicação balança não aberta", e));
                }
            }
            // Logged for every device, including those that had a driver.
            Log.i("Read data", "Driver NULLO");
        }
    }

    @Override
    public byte[] read(int v) {

        try {
            long pfTotalTime = System.currentTimeMillis() + 10000;
            List<Byte> termino = new ArrayList<>();
            byte[] data;
            boolean pacoteCompleto = false;

            termino.clear();
            this.incomingData.clear();

            while (!pacoteCompleto && pfTotalTime > System.currentTimeMillis()) {

                if (this.incomingData.size() > 0) {

                    while (this.incomingData.size() > 0) {

                        data = this.incomingData.remove(0);

                        for (byte d : data) {
                            termino.add(d);
                        }
                    }

                    // A packet ends with "P01"
                    if (termino.get(termino.size() - 1) == '1' && termino.size() > 2) {

                        Byte ultimoIndice = termino.get(termino.size() - 2);
                        Byte penultimoIndice = termino.get(termino.size() - 3);

                        if (ultimoIndice == '0' && penultimoIndice == 'P') {
                            pacoteCompleto = true;
                        }
                    }

                    // A packet still incomplete stays in termino and is extended on the next pass.
                    if (pacoteCompleto) {
                        return ArrayUtils.toPrimitive(termino.toArray(new Byte[termino.size()]));
                    }
                } else {
                    Thread.sleep(150 / v);
                }
            }
            // Reached only when the deadline passes without a complete packet; the generic catch
            // below wraps it.
            throw new Exception("Erro ao ler porta balança");
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new RuntimeException(new Exception("Erro ao ler porta balança"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void write(byte[] data) {
        try {
            this.usbSerialPort.write(data, WRITE_WAIT_MILLIS);
        } catch (Exception e) {
            onRunError(e);
        }
    }

    public enum UsbPermission {Unknown, Requested, Granted, Denied}

}
