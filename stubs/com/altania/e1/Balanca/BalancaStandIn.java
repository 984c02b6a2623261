// Stand-in for a weighing scale (a device) on the serial port CommSerial opens: it holds the weight,
// unit price and tare the run sets and answers the requests ImplementacaoBalanca frames
// (STX value ETX for a value, ACK for a command, NAK for anything else).
package com.altania.e1.Balanca;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class BalancaStandIn {

    public static volatile int porta = 1;
    /** Gross weight on the plate, in kg. */
    public static volatile double peso;
    public static volatile double preco;
    public static volatile double tara;
    public static volatile boolean displayLigado = true;

    private BalancaStandIn() {
    }

    static byte[] responder(byte[] request) {
        if (request.length == 0) {
            return new byte[0];
        }
        switch (request[0]) {
            case ImplementacaoBalanca.LER_PESO:
                return valor(peso - tara, 3);
            case ImplementacaoBalanca.LER_PRECO:
                return valor(preco, 2);
            case ImplementacaoBalanca.LER_TARA:
                return valor(tara, 3);
            case ImplementacaoBalanca.LER_TOTAL:
                double unitario = Double.parseDouble(new String(request, 1, request.length - 2, StandardCharsets.US_ASCII));
                return valor((peso - tara) * unitario, 2);
            case ImplementacaoBalanca.TARAR:
                tara = peso;
                return new byte[] {ImplementacaoBalanca.ACK};
            case ImplementacaoBalanca.ZERAR:
                peso = 0;
                tara = 0;
                return new byte[] {ImplementacaoBalanca.ACK};
            case ImplementacaoBalanca.DISPLAY:
                displayLigado = !displayLigado;
                return new byte[] {ImplementacaoBalanca.ACK};
            default:
                return new byte[] {ImplementacaoBalanca.NAK};
        }
    }

    private static byte[] valor(double value, int decimals) {
        byte[] text = String.format(Locale.ROOT, "%." + decimals + "f", value).getBytes(StandardCharsets.US_ASCII);
        byte[] reply = new byte[text.length + 2];
        reply[0] = ImplementacaoBalanca.STX;
        System.arraycopy(text, 0, reply, 1, text.length);
        reply[reply.length - 1] = ImplementacaoBalanca.ETX;
        return reply;
    }
}
