/*
 * Named connection kinds, each holding a transport label in value. equals is not overridden, so
 * the two constants labelled USB are still different objects.
 */
package br.com.alvonia.libescpos.Utils;

public class TypeConnection {
    public static TypeConnection CONNECTION_USB_G250 = new TypeConnection("USB");
    public static TypeConnection CONNECTION_TCP_IP_G250 = new TypeConnection("TCP_IP");
    public static TypeConnection CONNECTION_BLUETOOTH_TSG800 = new TypeConnection("BLUETOOTH");
    public static TypeConnection CONNECTION_USB_A112 = new TypeConnection("USB");

    String value = "";

    TypeConnection(String value){
        this.value = value;
    }
}
