/*
 * Implements Connecter on Android's USB host API. A connect call picks an attached device, either
 * from a fixed vendor/product table or by given ids, gets the user's permission, opens the device,
 * and claims one interface with its bulk in and out endpoints. These are kept in fields that
 * isConnected, read, write and close all share. The callback connect waits for permission through
 * a broadcast receiver and reports to an Observer; the blocking connect parks the caller on a
 * helper thread that the same receiver wakes. Writes are handed to Writer in 1024-byte blocks, and
 * the connection is rechecked before each block.
 */
package br.com.alvonia.libescpos.Utils;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UsbPort implements Connecter {
    private static final String TAG = UsbPort.class.getSimpleName();
    /**
     * The same action string is used in the IntentFilter and in the broadcast Intent, so the two
     * must stay equal or the permission answer never reaches the receiver; setPackage keeps the
     * broadcast inside this app.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    /**
     * The system fills in the answer's extras, so the intent is mutable, which from Android 12
     * must be said, and explicit to this app.
     */
    private static final int PERMISSION_INTENT_FLAGS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? PendingIntent.FLAG_MUTABLE : 0;

    private Context mContext;
    private UsbManager usbManager;
    private Observer observer;

    /**
     * Set by both device-connect paths; close() clears only the connection, which is enough to
     * make isConnected() false because it needs all four of these plus the state.
     */
    private UsbDeviceConnection mmConnection;
    private UsbInterface mmIntf;
    private UsbEndpoint mmEndIn;
    private UsbEndpoint mmEndOut;

    /**
     * Volatile so that a close() on one thread is seen by a write loop on another, which checks
     * isConnected() before every packet.
     */
    private volatile int state = STATE_NONE;
    /**
     * Set only by the blocking connect; the permission receiver calls awaken() on it when an
     * answer arrives.
     */
    private WaitPermissionThread waitPermissionThread;

    @SuppressLint("WrongConstant")
    public UsbPort(Context context) {
        this.mContext = context;
        // The context is kept because the connect paths also use it to register and unregister
        // receivers and to build the PendingIntent.
        usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
    }

    /**
     * True only for the fixed (vid, pid) pairs listed; connect() and connect(Observer) use it to
     * skip every other attached device.
     */
    private boolean checkUsbDevicePidVid(UsbDevice dev) {
        int pid = dev.getProductId();
        int vid = dev.getVendorId();
        return (vid == 34918 && pid == 256) || (vid == 1137 && pid == 85) ||
                (vid == 6790 && pid == 30084) || (vid == 0x6868 && pid == 0x0200) ||
                (vid == 0x6868 && pid == 0x0100) || (vid == 0x6868 && pid == 0x0300) ||
                (vid == 0x6868 && pid == 0x0400) || (vid == 0x6868 && pid == 0x0500) ||
                (vid == 0x6868 && pid == 0x0600) || (vid == 7358 && pid == 2);
    }

    private HashMap<String, UsbDevice> getDeviceList() {
        return usbManager.getDeviceList();
    }

    /**
     * Connects a device that already has permission and reports to the observer once: success()
     * after the state becomes STATE_CONNECTED, or fail() in every other case.
     */
    private void usbConnect(UsbDevice dev, Observer observer) {
        UsbInterface intf = null;

        int count = dev.getInterfaceCount();
        // Stops at the first interface of class 7, the USB printer class. If none matches, intf is
        // left as the last interface looked at and that one is used; it is null only when the
        // device has no interfaces.
        for (int i = 0; i < count; i++) {
            intf = dev.getInterface(i);
            if (intf.getInterfaceClass() == 7) {
                break;
            }
        }
        if (intf != null) {
            mmIntf = intf;
            mmConnection = null;
            mmConnection = usbManager.openDevice(dev);
            // Passing true to claimInterface asks Android to detach a kernel driver that holds the
            // interface.
            if (mmConnection != null && mmConnection.claimInterface(intf, true)) {
                for (int i = 0; i < intf.getEndpointCount(); i++) {
                    UsbEndpoint ep = intf.getEndpoint(i);
                    // Type 2 is UsbConstants.USB_ENDPOINT_XFER_BULK and direction 0 is
                    // USB_DIR_OUT; every other bulk endpoint is taken as input, and if there are
                    // several, the last one of each direction wins.
                    if (ep.getType() == 2) {
                        if (ep.getDirection() == 0) {
                            mmEndOut = ep;
                        } else {
                            mmEndIn = ep;
                        }
                    }
                }
                if (mmEndOut != null && mmEndIn != null) {
                    state = STATE_CONNECTED;
                    observer.success();
                    return;
                }
            }
            // A device that could not be used is closed again.
            if (mmConnection != null) {
                mmConnection.close();
                mmConnection = null;
            }
        }
        observer.fail();
    }

    @Override
    public int close() {
        // The state is reset first, so any write running on another thread fails at its next
        // packet. FAIL is returned when nothing was opened, but the state is still reset. mmIntf
        // and the endpoints are kept, yet isConnected() stays false because the connection is
        // null.
        state = STATE_NONE;
        if (mmIntf != null && mmConnection != null) {
            mmConnection.releaseInterface(mmIntf);
            mmConnection.close();
            mmConnection = null;
            return Connecter.SUCCESS;
        }
        return FAIL;
    }

    @Override
    public int connect() {
        int result;
        HashMap<String, UsbDevice> devlist = getDeviceList();
        if (devlist.size() > 0) {
            Iterator<Map.Entry<String, UsbDevice>> deviter = devlist.entrySet().iterator();
            while (deviter.hasNext()) {
                Map.Entry<String, UsbDevice> val = deviter.next();
                UsbDevice dev = val.getValue();
                // A device that fails the vendor/product check is passed over; the next one is
                // tried.
                if (!checkUsbDevicePidVid(dev)) continue;
                result = connect(dev);

                if (isConnected()){
                    return result;
                }
            }
        }
        return FAIL;
    }

    @Override
    public int connect(int pid, int vid) {
        int result;
        HashMap<String, UsbDevice> devlist = getDeviceList();
        if (devlist.size() > 0) {
            Iterator<Map.Entry<String, UsbDevice>> deviter = devlist.entrySet().iterator();
            while (deviter.hasNext()) {
                Map.Entry<String, UsbDevice> val = deviter.next();
                UsbDevice dev = val.getValue();
                if(dev.getProductId() != pid || dev.getVendorId() != vid) continue;

                result = connect(dev);
                if (isConnected()){
                    return result;
                }

            }
        }
        return FAIL;
    }

    @Override
    public boolean isConnected() {
        return mmConnection != null && mmIntf != null &&
                mmEndIn != null && mmEndOut != null &&
                state == STATE_CONNECTED;
    }

    @Override
    public int read(byte[] buffer, int len) {
        return read(buffer, 0, buffer.length, len);
    }

    @Override
    public boolean write(byte[] buffer, int len) throws IOException {
        return write(buffer, 0, buffer.length, len);
    }

    @Override
    public int read(byte[] buffer, int offset, int len, int timeOut) {
        int num = -1;
        if (mmConnection != null) {
            int length = buffer.length;
            byte[] buf = new byte[length];
            SystemClock.sleep(timeOut);
            num = mmConnection.bulkTransfer(mmEndIn, buf, length, timeOut);
            // Data is copied into the caller's buffer only when it fits within len after offset.
            // Otherwise the count is still returned but the buffer is left untouched.
            if (num > 0 && len >= offset + num) {
                // Example: offset 4, len 64, 10 bytes read; since 64 >= 14, the bytes land in
                // buffer[4..13].
                System.arraycopy(buf, 0, buffer, offset, num);
            }
        }
        return num;
    }

    @Override
    public boolean write(byte[] buffer, int offset, int len, int timeOut) throws IOException {
        boolean ret = false;
        if (isConnected()){
            ret = Writer.write(buffer, offset, len, timeOut, new Writer.WriterPacket(){
                @Override
                public boolean packet(byte[] buf, int offset, int len, int timeOut) throws IOException {
                    // Rechecked for each packet because another thread may call close() during a
                    // long write.
                    // Read once, as close() may clear the field meanwhile.
                    UsbDeviceConnection connection = mmConnection;
                    if (!isConnected() || connection == null){
                        throw new IOException("IO error.Please check whether the equipment is normal.");
                    }
                    boolean state = false;
                    int ret = connection.bulkTransfer(mmEndOut, buf, offset, len, timeOut);
                    // A transfer shorter than the block counts as a failure, which makes Writer
                    // stop and return false.
                    if (ret == len){
                        state = true;
                    }
                    return state;
                }
            });
        }
        return ret;
    }

    @Override
    public void connect(Observer observer) {
        HashMap<String, UsbDevice> devlist = getDeviceList();
        if (devlist.size() > 0) {
            Iterator<Map.Entry<String, UsbDevice>> deviter = devlist.entrySet().iterator();
            while (deviter.hasNext()) {
                Map.Entry<String, UsbDevice> val = deviter.next();
                UsbDevice dev = val.getValue();
                if (checkUsbDevicePidVid(dev)) {
                    connect(dev, observer);
                }
            }
        }
    }

    private void connect(UsbDevice usbDevice, Observer observer) {
        this.observer = observer;
        System.out.println("connect()");

        //Get permission
        if (!usbManager.hasPermission(usbDevice)) {
            Log.e(TAG, "USB is not permission");
            // Each device waits with its own receiver and callback, for the answer about it.
            final UsbRequestPermission receiver = new UsbRequestPermission(usbDevice);
            IntentFilter intentFilter = new IntentFilter(ACTION_USB_PERMISSION);
            mContext.registerReceiver(receiver, intentFilter);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName()), PERMISSION_INTENT_FLAGS);
            usbManager.requestPermission(usbDevice, pendingIntent);

            // Gets the result from this device's receiver, then unregisters the receiver, so each
            // request is answered once; a grant goes on to usbConnect on the receiver's thread.
            receiver.usbPermission = new UsbPermission() {
                @Override
                public void result(boolean isSuccess) {
                    if (isSuccess) {
                        usbConnect(usbDevice, observer);
                    } else {
                        observer.fail();
                    }

                    mContext.unregisterReceiver(receiver);
                }
            };
        } else {
            // Permission is already held, so the device is connected at once on the caller's
            // thread.
            usbConnect(usbDevice, observer);
        }
    }

    private UsbPort() {
    }

    /**
     * Blocking path. It must not run on the main thread: the receiver is registered without a
     * handler, so onReceive is dispatched there, and join() would then wait for it forever. It
     * returns NOT_PERMISSION, STATE_CONNECTED, or the state left unchanged on failure, which is
     * STATE_NONE (-1, equal to FAIL) after construction or close().
     */
    private int connect(UsbDevice usbDevice) {
        //Get permission
        if (!usbManager.hasPermission(usbDevice)) {
            Log.e(TAG, "USB is not permission");
            // A null device makes the receiver accept the permission answer for any device.
            UsbRequestPermission usbRequestPermission = new UsbRequestPermission(null);
            IntentFilter intentFilter = new IntentFilter(ACTION_USB_PERMISSION);
            mContext.registerReceiver(usbRequestPermission, intentFilter);

            // The helper thread sends the request and then waits; its flag keeps an answer that
            // arrives before the wait starts from being lost.
            waitPermissionThread = new WaitPermissionThread(new TaskRunnable() {
                @Override
                public void run() {
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName()), PERMISSION_INTENT_FLAGS);
                    usbManager.requestPermission(usbDevice, pendingIntent);
                }
            });
            waitPermissionThread.start();
            try {
                // The caller blocks here until the receiver calls awaken(); an interrupt is only
                // printed, and the permission check below still decides the result.
                waitPermissionThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            mContext.unregisterReceiver(usbRequestPermission);

            //If there is no permission
            if (!usbManager.hasPermission(usbDevice)){
                return NOT_PERMISSION;
            }
        }
        UsbInterface intf = null;

        // The same interface and endpoint selection as usbConnect, but the outcome is returned
        // instead of being reported to an observer.
        int count = usbDevice.getInterfaceCount();
        for (int i = 0; i < count; i++) {
            intf = usbDevice.getInterface(i);
            if (intf.getInterfaceClass() == 7) {
                break;
            }
        }
        if (intf != null) {
            mmIntf = intf;
            mmConnection = null;
            mmConnection = usbManager.openDevice(usbDevice);
            if (mmConnection != null && mmConnection.claimInterface(intf, true)) {
                for (int i = 0; i < intf.getEndpointCount(); i++) {
                    UsbEndpoint ep = intf.getEndpoint(i);
                    if (ep.getType() == 2) {
                        if (ep.getDirection() == 0) {
                            mmEndOut = ep;
                        } else {
                            mmEndIn = ep;
                        }
                    }
                }
                if (mmEndOut != null && mmEndIn != null) {
                    state = STATE_CONNECTED;
                    return state;
                }
            }
            // A device that could not be used is closed again.
            if (mmConnection != null) {
                mmConnection.close();
                mmConnection = null;
            }
        }
        return state;
    }

    private interface UsbPermission {
        void result(boolean b);
    }

    /**
     * Turns the permission broadcast into a call on usbPermission, for the callback path, and a
     * wake-up of waitPermissionThread, for the blocking path.
     */
    private class UsbRequestPermission extends BroadcastReceiver {
        // The device whose answer the asynchronous connect waits for, and its callback; null for
        // the blocking connect.
        private final UsbDevice device;
        private UsbPermission usbPermission;

        UsbRequestPermission(UsbDevice device) {
            this.device = device;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive()  threadName - " + Thread.currentThread().getName());
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice usbDevice = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // On the callback path, answers about other devices are ignored, so each
                    // pending device reacts only to its own.
                    if (device != null && !device.equals(usbDevice)) {
                        return;
                    }
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbDevice != null) {
                            Log.d(TAG, "permission ok for device " + usbDevice);
                            if (usbPermission != null) {
                                usbPermission.result(true);
                            }
                            if (waitPermissionThread != null){
                                waitPermissionThread.awaken();
                            }
                        }
                    } else {
                        Log.i(TAG, "permission denied for device " + usbDevice);
                        if (usbPermission != null) {
                            usbPermission.result(false);
                        }
                        if (waitPermissionThread != null){
                            waitPermissionThread.awaken();
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs a task, here the permission request, then sleeps until awaken() is called; the blocking
     * connect joins it to wait for the user's answer.
     */
    private class WaitPermissionThread extends Thread{
        private boolean isAwaken;
        private TaskRunnable taskRunnable;

        WaitPermissionThread(TaskRunnable taskRunnable){
            this.taskRunnable = taskRunnable;
        }

        void awaken(){
            synchronized(this) {
                isAwaken = true;
                notifyAll();
            }
        }

        @Override
        public void run() {
            super.run();

            if (taskRunnable != null){
                taskRunnable.run();
            }

            waitTask();
        }

        /**
         * The flag is tested before each wait, so a wake-up that came earlier returns at once and
         * a spurious wake-up waits again.
         */
        void waitTask() {
            synchronized(this) {
                try {
                    while (!isAwaken) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Task run by WaitPermissionThread before it starts waiting.
     */
    interface TaskRunnable{
        void run();
    }
}
