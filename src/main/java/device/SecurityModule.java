/*
 * Wraps the key and data operations of the same remote service the other device classes use. The
 * constructor joins the shared binder-pool connection and stores the index -1 proxy in the static
 * field, and each method forwards its arguments to it. calculateMac, sendCommand and loadKey
 * allocate their own 255-byte output buffer and one-element length array, so their callers get
 * only the returned status integer. The other methods take the caller's own output arrays.
 */
package device;

import android.content.Context;
import android.os.RemoteException;

import factory.SecurityService;

public class SecurityModule extends BinderClient {

    public SecurityModule(Context context){
        super();
        // Blocks until the binder pool first connects; before Android 10 not on the main thread.
        getInstance(context);
        // Overwrites the static proxy that KeyboardDevice and PrinterDevice also read.
        this.binderProxy  = SecurityService.Stub.asInterface(getBinder(-1));
    }

    public int transformData(byte[] input, int mode, byte[] output, int[] outputLength) throws RemoteException {
        return this.binderProxy.transformData(input,mode,output,outputLength);
    }


    public int readData(int index, byte[] output, int[] outputLength) throws RemoteException {
        return this.binderProxy.readData(index, output, outputLength);
    }


    public int readRecord(int index, byte[] output, int[] outputLength) throws RemoteException {
        return this.binderProxy.readRecord(index,output,outputLength);
    }


    public int writeData(int index, byte[] data) throws RemoteException {
        return this.binderProxy.writeData(index,data);
    }

    public int processString(int index, int mode, int length, byte[] output, int[] outputLength, String input) throws RemoteException {
        return this.binderProxy.processString(index,mode,length,output,outputLength,input);
    }

    public int readBuffer(byte[] output, int[] outputLength) throws RemoteException  {
        return this.binderProxy.readBuffer(output, outputLength);
    }

    public int checkStatus() throws RemoteException {
        return this.binderProxy.checkStatus();
    }

    public int calculateMac(int index, int mode, int type, byte[] data, int dataLength, byte[] extraData) throws RemoteException {
        // These arrays are local and go out of scope on return, so only the status integer reaches
        // the caller.
        byte[] mac = new byte[255];
        int[] maclen = new int[1];
        return this.binderProxy.calculateMac(index,mode,type,data,dataLength,extraData,mac,maclen);}

    public int readEntry(int index, byte[] output, int[] outputLength) throws RemoteException {
        return this.binderProxy.readEntry(index, output, outputLength);
    }

    public int sendCommand(int command, int index, int mode, int length) throws RemoteException {
        // Same pattern as calculateMac: the answer buffer and its length stay local.
        byte[]answer = new byte[255];
        int[]anslen = new int[1];
        return this.binderProxy.sendCommand(command,index,mode,length,answer,anslen);
    }

    public int loadKey(int index, int keylen, byte[] keyData) throws RemoteException {
        byte[] value = new byte[255];
        int[] valuelen = new int[1];
        return this.binderProxy.loadKey(index,keylen,keyData,value,valuelen);}

    public int clearKey(int index, int type) throws RemoteException {
        return this.binderProxy.clearKey(index, type);
    }

    public int encryptData(byte mode, int index, int inlen, byte[] indata, int[] outlen, String bcd) throws RemoteException {
        return this.binderProxy.encryptData(mode,index,inlen,indata,outlen,bcd);
    }

    public int decryptData(byte mode, int index, int inlen, byte[] indata, int[] outlen, String bcd) throws RemoteException {
        return this.binderProxy.decryptData(mode,index,inlen,indata,outlen,bcd);
    }

    public int readInfo(byte[] output, int[] outputLength) throws RemoteException {
        return this.binderProxy.readInfo(output,outputLength);
    }

    public int exchangeData(int index,  byte[] input, int inputLength, byte[] output, int[] outputLength) throws RemoteException {
        return this.binderProxy.exchangeData(index,input,inputLength,output,outputLength);
    }
}
