/*
 * Holds the link settings for one printer connection: a Bluetooth MAC, a TCP host and port, or a
 * USB product and vendor id, each tagged with a TypeConnection. The static factories pick a
 * private constructor by argument shape and set the matching type. The public no-argument
 * constructor and setters let callers fill in any mix by hand. Fields a type does not use keep
 * their defaults, null or zero.
 */
package br.com.alvonia.libescpos;

import br.com.alvonia.libescpos.Utils.TypeConnection;

public class ConnectionConfig {

    private String adressMac, ip;
    private int port;
    private int usbPid, usbVid;
    private TypeConnection typeConnection;

    /**
     * typeConnection stays null until setTypeConnection is called, and
     * ConnectionALVONIA.setConnection calls equals on it for G250 and A112, so it must be set
     * before the config is passed there.
     */
    public ConnectionConfig(){
    }
    /**
     * modelAlvonia is not read here. The type is always CONNECTION_BLUETOOTH_TSG800.
     */
    private ConnectionConfig(ModelAlvonia modelAlvonia, String adressMac){
        setAdressMac(adressMac);
        setTypeConnection(TypeConnection.CONNECTION_BLUETOOTH_TSG800);
    }
    /**
     * Every TCP config is tagged CONNECTION_TCP_IP_G250, whatever modelAlvonia is passed.
     */
    private ConnectionConfig(ModelAlvonia modelAlvonia, String ip, int port){
        setIp(ip);
        setPort(port);
        setTypeConnection(TypeConnection.CONNECTION_TCP_IP_G250);
    }
    /**
     * For any model other than G250 or A112, typeConnection stays null. A null modelAlvonia throws
     * NullPointerException.
     */
    private ConnectionConfig(ModelAlvonia modelAlvonia,int UsbPid, int UsbVid ){
        setUsbVid(UsbVid);
        setUsbPid(UsbPid);
        // ModelAlvonia does not override equals, so these checks compare instances. Pass the shared
        // constants.
        if (modelAlvonia.equals(ModelAlvonia.G250)) {
            setTypeConnection(TypeConnection.CONNECTION_USB_G250);
        }else if (modelAlvonia.equals(ModelAlvonia.A112)){
            setTypeConnection(TypeConnection.CONNECTION_USB_A112);
        }
    }

    public static ConnectionConfig CONNECT_TSG800_BLUETOOTH(ModelAlvonia modelAlvonia, String adressMac){
        return new ConnectionConfig(modelAlvonia, adressMac);
    }

    public static ConnectionConfig CONNECT_G250_TCP_IP(ModelAlvonia modelAlvonia, String ip, int port){
        return new ConnectionConfig(modelAlvonia, ip, port);
    }

    /**
     * CONNECT_G250_USB and CONNECT_A112_USB use the same constructor, so the type comes from
     * modelAlvonia and not from the factory name; passing A112 here gives CONNECTION_USB_A112.
     */
    public static ConnectionConfig CONNECT_G250_USB(ModelAlvonia modelAlvonia, int usbPid, int usbVid){
        return new ConnectionConfig(modelAlvonia, usbPid, usbVid);
    }

    /**
     * Passing any instance other than the shared G250 or A112 constants leaves the type null.
     */
    public static ConnectionConfig CONNECT_A112_USB(ModelAlvonia modelAlvonia, int usbPid, int usbVid){
        return new ConnectionConfig(modelAlvonia, usbPid, usbVid);
    }

    public String getAdressMac() {
        return adressMac;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public TypeConnection getTypeConnection() {
        return typeConnection;
    }

    public int getUsbPid() {
        return usbPid;
    }

    public int getUsbVid() {
        return usbVid;
    }

    public void setAdressMac(String adressMac) {
        this.adressMac = adressMac;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setTypeConnection(TypeConnection typeConnection) {
        this.typeConnection = typeConnection;
    }

    public void setUsbPid(int usbPid) {
        this.usbPid = usbPid;
    }

    public void setUsbVid(int usbVid) {
        this.usbVid = usbVid;
    }
}
