/*
 * Collects print beans into transactions and sends each transaction to the printer as one batch of
 * bytes. Callers fill transQueue; handleTrans then wraps it, after a fixed leading bean, in a
 * PrintTrans at the end of the shared transList and calls sendTransData on the same thread.
 * sendTransData turns the head transaction's beans into commands in commandBuffer, scaling images
 * and giving them a left margin. It sends the batch over the configured connection and asks the
 * printer for a result. A result of 48 drops the transaction and sends the next; any other result
 * reports -1 and puts a copy of the transaction back at the head.
 */
package printer.trans;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import model.PrintBean;
import model.PrintTrans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Vector;

import config.PrinterConfig;
import status.StatusListener;
import status.StatusMonitor;
import settings.PrinterSettings;
import settings.ResultCallback;
import callback.PrintCallback;
import spi.SpiManager;
import util.BitmapUtils;

public class TransManager {
    /**
     * Shared instance made lazily by getInstance; the public constructor can still make others.
     */
    public static TransManager instance;
    /**
     * Pending transactions in send order; sendTransData always works on index 0, and a failed
     * transaction's copy is put back at index 0.
     */
    public static List<PrintTrans> transList;
    public static List<Object> commandList;
    /**
     * Beans gathered for the next transaction; handleTrans moves them into a PrintTrans and clears
     * this queue.
     */
    public Queue<PrintBean> transQueue;
    /**
     * Queue of the head transaction's beans, copied before encoding and held by printTrans.
     */
    public Queue<PrintBean> printQueue;
    public final int defaultIndex = -1;
    /**
     * Transaction at the head of transList while it is being sent; its beans are removed one by
     * one as they are encoded.
     */
    public PrintTrans currentTrans;
    /**
     * Copy of currentTrans with the same callback and beans, taken before encoding; it is requeued
     * on failure and emptied on success.
     */
    public PrintTrans printTrans;
    public boolean busy;
    public String logTag;
    /**
     * Bytes of the batch being built; it starts with capacity 4096, grows by 1024 and is cleared
     * after each send.
     */
    public Vector<Byte> commandBuffer;
    public Object lock;
    /**
     * Puts a transaction at the front so the next sendTransData sends it first; null, or one the
     * list already contains, is skipped.
     */
    private void addCacheTrans(PrintTrans trans){
        Log.d(logTag,"addCacheTrans: mTransList  obj is not null "+ (trans != null)+" ,has obj = "+transList.contains(trans));
        if(trans != null && !transList.contains(trans)){
            transList.add(0, trans);
        }
    }

    /**
     * Appends each byte to commandBuffer; a null array, which buildLeftMargin returns on some
     * connections, is logged and adds nothing.
     */
    private void addBytesToCommand(byte[] bytes) {
        if(bytes == null) {
            Log.d(this.logTag, "addArrayToCommand: array is null");
        } else {
            for(int i = 0; i < bytes.length; ++i) {
                this.commandBuffer.add(bytes[i]);
            }

        }
    }
    /**
     * When false, the next 48 result skips the callback and sets this to true; handleTrans sets it
     * from asOneTrans.
     */
    public boolean transFlag;
    /**
     * Unboxes the buffer into a new array; a null or empty vector gives an empty array.
     */
    private byte[] toByteArray(Vector<Byte> vector) {
        if(vector != null && vector.size() >= 1) {
            byte[] bytes = new byte[vector.size()];

            for(int i = 0; i < vector.size(); ++i) {
                bytes[i] = vector.get(i).byteValue();
            }

            return bytes;
        } else {
            return new byte[0];
        }
    }
    /**
     * Keeps the low 8 bits of each int, e.g. 300 becomes 44.
     */
    private byte[] toBytes(int... values) {
        byte[] bytes = new byte[values.length];

        for(int i = 0; i < values.length; ++i) {
            bytes[i] = (byte)values[i];
        }

        return bytes;
    }


    /**
     * Rejects values outside 0..255 with IllegalArgumentException.
     */
    private void checkByteRange(int param) {
        if(param < 0 || param > 255) {
            throw new IllegalArgumentException("Parameter invalid " + param);
        }
    }
    
    /**
     * Index -1 (defaultIndex) or below gives null; an index past the end throws from the list.
     */
    private PrintTrans getTransAt(int index){
        if(index > -1){
            return transList.get(index);
        }
        return null;
    }

    /**
     * Removes the first entry equal to trans; a trans not in the list leaves it unchanged.
     */
    private void removeTransFromList(PrintTrans trans){
        Log.d(logTag,"removeTrans: "+transList.contains(trans));
        if(transList.contains(trans)){
            transList.remove(trans);
        }
    }

    /**
     * Creates the shared instance once under the class lock; later calls return that same
     * instance.
     */
    public static TransManager getInstance() {
        synchronized (TransManager.class) {
            if (instance == null) {
                instance = new TransManager();
            }
        }
        return instance;
    }

    /**
     * Besides this instance's queue and buffer, this resets the static transList and commandList,
     * so constructing another TransManager replaces the lists every instance sees.
     */
    public TransManager() {
        logTag = "TransManager";
        lock = new Object();
        transList = new ArrayList<>();
        commandList = new ArrayList<>();
        this.transQueue = new LinkedList<>();
        this.commandBuffer = new Vector<>(4096, 1024);
    }

    /**
     * Leading bean that handleTrans puts before each non-empty batch; type -1 sends it down the
     * plain-command path of sendTransData.
     */
    private PrintBean createDefaultTrans(){
        PrintBean bean = new PrintBean();
        bean.setCommand(new byte[]{29,0,33});
        bean.setType(-1);
        bean.setImage(null);
        return bean;
    }

    private int getTransCount(){
        return transList.size();
    }

    private boolean isTransEmpty(){
        return transList.isEmpty();
    }

    /**
     * Encodes the head transaction in full, sends it once and returns; the next transaction is
     * sent only from the result callback, which calls this method again after a 48 result.
     */
    private void sendTransData(){
        //取头部数据(由前一次触发，调用此方法(递归))
        if(!isTransEmpty()){
            Log.d(logTag,"sendTransData2Printer ======事务队列长度=== " + getTransCount());
            currentTrans = getTransAt(0);//第一项为最早一项
            //以下是发送数据逻辑
            // A transaction already sent, still awaiting its result, has no beans left: it is
            // dropped here, and the copy kept for its retry stays as it is.
            if (null == currentTrans || null == currentTrans.getBeans() || currentTrans.getBeans().size() <= 0) {
                //取下一项事务
                removeTransFromList(currentTrans);
                return;
            }
            // Takes the copy before the loop below drains currentTrans, so a failed send can be
            // requeued with all its beans; the new queue holds the same bean objects.
            printTrans = new PrintTrans();
            printTrans.setCallback(currentTrans.getCallback());
            printQueue = new LinkedList<>();
            Iterator<PrintBean> iterator = currentTrans.getBeans().iterator();

            while(iterator.hasNext()) {
                PrintBean printBean = iterator.next();
                printQueue.offer(printBean);
            }
            if (this.printQueue.size() > 0) {
                this.printTrans.setBeans(this.printQueue);
            }
            Log.d(this.logTag, "sendTransData2Printer: getPrintBeans size" + this.currentTrans.getBeans().size());


            // Takes beans from the head until none remain; each is encoded into commandBuffer and
            // then removed.
            while (true) {
                PrintBean bean = this.currentTrans.getBeans().peek();
                if (bean == null) {
                    // A fixed trailing command is appended to close the batch before it is sent.
                    byte[] commands = new byte[]{29, 114, 1};

                    for(int index = 0; index < commands.length; ++index) {
                        this.commandBuffer.add(commands[index]);
                    }

                    commands = this.toByteArray(this.commandBuffer);
                    Log.d(this.logTag, "sendTransData2Printer: tranCommands= " + this.commandBuffer.size() + ", connectType= " + PrinterSettings.connectType + ", allCommands= " + commands.length);
                    // SPI and USB write the whole batch at once; Bluetooth and any other connect
                    // type send nothing, yet the result is still queried below.
                    if (PrinterSettings.connectType == PrinterSettings.ConnectType.SPI.getValue()) {
                        SpiManager.getInstance().send(commands);
                    } else if (PrinterSettings.connectType == PrinterSettings.ConnectType.BLUETOOTH.getValue()) {
                        // nothing is sent over Bluetooth here
                    } else if (PrinterSettings.connectType == PrinterSettings.ConnectType.USB.getValue()) {
                        PrinterSettings.getUsbWriter().write(commands, commands.length);
                    }

                    // Cleared so the next transaction starts from an empty buffer.
                    this.commandBuffer.clear();
                    Log.d(this.logTag, "sendTransData2Printer: tranCommands size= " + this.commandBuffer.size());
                    PrinterSettings.getInstance(PrinterSettings.context).queryResult(new ResultCallback() {
                        @Override
                        public void callback(int result) {
                            Log.d(TransManager.this.logTag, "sendTransData2Printer callback: result= " + result + ", flag= " + TransManager.this.transFlag + ", status= " + SpiManager.getStatus());
                            // Reads currentTrans when the result arrives, so it must still be the
                            // transaction just sent.
                            PrintCallback callback = TransManager.this.currentTrans.getCallback();
                            // 48 counts as success: the transaction is removed and the next one is
                            // sent by a recursive call.
                            if (result == 48) {
                                if (callback != null && TransManager.this.transFlag) {
                                    callback.onResult(48);
                                }

                                if (!TransManager.this.transFlag) {
                                    TransManager.this.transFlag = true;
                                }

                                // The copy is emptied because a successful transaction is not
                                // requeued.
                                if (TransManager.this.printTrans != null) {
                                    TransManager.this.printTrans.setCallback(null);
                                    TransManager.this.printTrans.setBeans(null);
                                }

                                TransManager.this.removeTransFromList(TransManager.this.currentTrans);
                                TransManager.this.sendTransData();
                            } else {
                                // Any other result reports -1, drops the sent transaction and puts
                                // its copy at the head; the copy is sent only when sendTransData
                                // runs again.
                                if (callback != null) {
                                    callback.onResult(-1);
                                }

                                TransManager.this.removeTransFromList(TransManager.this.currentTrans);
                                TransManager.this.addCacheTrans(TransManager.this.printTrans);
                                if (TransManager.this.printTrans != null && TransManager.this.printTrans.getBeans() != null) {
                                    Log.d(TransManager.this.logTag, "callback: " + TransManager.this.printTrans.getBeans().size());
                                }

                                StatusMonitor.getInstance().requestStatus(new StatusListener() {
                                    @Override
                                    public void onStatus(int status) {
                                        Log.d(TransManager.this.logTag, "printerStatus: status= " + status);
                                        // Only with retry enabled and status 0 does it wait one
                                        // second and call resume; the sleep blocks whichever
                                        // thread delivers the status.
                                        if (PrinterSettings.retryEnabled && status == 0) {
                                            SystemClock.sleep(1000L);
                                            PrinterSettings.getInstance(PrinterSettings.context).resume(null, true);
                                        }

                                    }
                                });
                            }

                        }
                    });
                    return;
                }

                // Beans of type 26 or 39 carry images; every other type is a raw command appended
                // as is.
                if (bean.getType() != 26 && bean.getType() != 39) {
                    byte[] bytes = bean.getCommand();

                    for(int index = 0; index < bytes.length; ++index) {
                        this.commandBuffer.add(bytes[index]);
                    }
                } else {
                    List<Bitmap> imgBitmaps;
                    // Type 26 holds one bitmap; type 39 holds a list.
                    if (bean.getType() == 26) {
                        imgBitmaps = Collections.singletonList(bean.getBitmap());
                    } else {
                        imgBitmaps = bean.getBitmaps();
                    }

                    int alignment = bean.getAlignment();

                    for(int index = 0; index < imgBitmaps.size(); ++index) {
                        Bitmap bitmap = imgBitmaps.get(index);
                        int realWidth = bitmap.getWidth();
                        int printWidth = PrinterSettings.getPrintWidth();
                        // Rounds the width down to a multiple of 8, so the picture stays within the
                        // print width, and keeps the aspect ratio, e.g. printWidth 390 gives 384, so
                        // a 600x300 bitmap becomes 384x192.
                        int targetWidth = printWidth / 8 * 8;
                        int targetHeight = bitmap.getHeight() * targetWidth / bitmap.getWidth();
                        // Only bitmaps wider than the print width are scaled, so one between
                        // targetWidth and printWidth, such as 388 with 390, keeps its width of
                        // 388.
                        if (realWidth > printWidth) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
                        }

                        byte[] margin = null;
                        // Alignment 1 centres and 2 right-aligns within the print width; -1, 0 and
                        // any other value give a zero margin. For example, print width 384 and
                        // bitmap width 200 give 92 for 1 and 184 for 2, never negative, since the
                        // width is at most the print width by now.
                        switch (alignment) {
                            case -1:
                            case 0:
                            default:
                                margin = this.buildLeftMargin(0);
                                break;
                            case 1:
                                margin = this.buildLeftMargin((PrinterSettings.getPrintWidth() - bitmap.getWidth()) / 2);
                                break;
                            case 2:
                                margin = this.buildLeftMargin(PrinterSettings.getPrintWidth() - bitmap.getWidth());
                        }

                        this.addBytesToCommand(margin);
                        // Converts the bitmap to its pixels and then to a raster command sized by
                        // its width and height.
                        byte[] imgCmd = BitmapUtils.toRasterCommand(BitmapUtils.toPixels(bitmap), bitmap.getWidth(), bitmap.getHeight());
                        this.addBytesToCommand(imgCmd);
                    }
                }

                // Removes the encoded bean so the next peek reaches the following one.
                this.currentTrans.getBeans().remove(bean);
            }
        }else{//事物队列为空，不处理 请求队列里面的数据
            Log.d(logTag,"sendTransData2Printer else 事务队列长度==="+getTransCount());
        }
    }

    private void startTransThread(){
        Log.d(logTag,"startTransThread: ");
        sendTransData();
    }

    /**
     * Turns transQueue into one transaction at the end of transList and starts sending. With an
     * empty transQueue nothing is added, but any transactions already in the list are still sent.
     */
    public void handleTrans(PrintCallback callback, boolean asOneTrans){
        Log.d(logTag,"handleTrans: "+ transQueue.size());
        transFlag = asOneTrans;
        Queue<PrintBean> printBeans = new LinkedList<>();
        if(transQueue.size() > 0){// 可以自己加入空事务
            PrintBean defBean = createDefaultTrans();
            printBeans.offer(defBean);
        }
        for (PrintBean bean : transQueue) {
            printBeans.offer(bean);
        }
        if(printBeans.size() > 0){
            PrintTrans printTrans = new PrintTrans();
            printTrans.setBeans(printBeans);
            printTrans.setCallback(callback);
            transList.add(printTrans);
            transQueue.clear();
        }
        startTransThread();
    }

    /**
     * Builds the left-margin command for the current connection from two bytes: left>>8 is the
     * high byte and left&255 the low byte, written low first, e.g. left 300 gives 29,76,44,1. left
     * must be 0..65535, or checkByteRange throws. USB also needs an open connection and margin
     * support; Bluetooth, and any connection left unmatched, gives null.
     */
    public byte[] buildLeftMargin(int left) {
        int lValue = left >> 8;
        int hValue = left & 255;
        checkByteRange(lValue);
        checkByteRange(hValue);
        byte[] leftBytes = null;
        if (PrinterSettings.ConnectType.USB.getValue() == PrinterSettings.connectType && PrinterSettings.getUsbConnection() != null && PrinterSettings.getUsbConnection().isOpen() && PrinterConfig.usbMarginSupported) {
            leftBytes = this.toBytes(29, 76, hValue, lValue);
        } else if (PrinterSettings.ConnectType.SERIAL.getValue() == PrinterSettings.connectType) {
            leftBytes = this.toBytes(29, 76, hValue, lValue);
        } else if (PrinterSettings.ConnectType.BLUETOOTH.getValue() == PrinterSettings.connectType) {
            PrinterSettings.checkBluetooth();
        } else if (PrinterSettings.ConnectType.SPI.getValue() == PrinterSettings.connectType) {
            leftBytes = this.toBytes(29, 76, hValue, lValue);
        }

        return leftBytes;
    }
}
