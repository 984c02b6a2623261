package com.altania.e1.Balanca;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The scale logic behind BalancaE1: the chosen model and protocol, and the requests and replies.
 * Every protocol of the catalogue frames its exchanges alike: a request is one command byte
 * (followed by ASCII text for the total), a value comes back as STX, ASCII decimal text, ETX, and a
 * command is acknowledged with ACK (NAK when refused). Codes: 0 ok, -4 no connection (or no reply),
 * -6 already open, -1 a model, protocol or request the scale refuses.
 */
class ImplementacaoBalanca {

    static final byte STX = 0x02, ETX = 0x03, ENQ = 0x05, ACK = 0x06, NAK = 0x15;
    static final byte LER_PESO = ENQ, LER_PRECO = 'P', LER_TARA = 'T', LER_TOTAL = 'M';
    static final byte TARAR = 'A', ZERAR = 'Z', DISPLAY = 'D';

    private final Comm comm = new Comm();
    private final Balancas balancas = new Balancas();
    private Balanca balanca;
    private Balanca.ProtocoloComunicacao protocolo;

    int abrir(int porta, int baudrate, char parity, int stopbits) {
        return comm.abrir(porta, baudrate, parity, stopbits);
    }

    int fechar() {
        return comm.fechar();
    }

    int configurarModeloBalanca(int modelo) {
        for (Balanca.ModeloBalanca id : Balanca.ModeloBalanca.values()) {
            if (id.valor == modelo) {
                balanca = balancas.getBalanca(id);
                protocolo = null;
                return 0;
            }
        }
        return -1;
    }

    int configurarProtocoloComunicacao(int protocoloComunicacao) {
        if (balanca == null) {
            return -1;
        }
        for (Balanca.ProtocoloComunicacao p : balanca.getProtocolos()) {
            if (p.valor == protocoloComunicacao) {
                protocolo = p;
                return 0;
            }
        }
        return -1;
    }

    int obterModeloBalanca() {
        return balanca == null ? -1 : balanca.getId().valor;
    }

    int obterProtocoloComunicacao() {
        return protocolo == null ? -1 : protocolo.valor;
    }

    int obterTipoConexao() {
        return comm.getTipoConexao().valor;
    }

    int getContinuousReadTime() {
        return comm.getContinuousReadTime();
    }

    void setContinuousReadTime(int time) {
        comm.setContinuousReadTime(time);
    }

    int directIO(byte[] buffEntrada, int tamEntrada, byte[] buffSaida, int tamSaida, boolean wait) {
        return comm.directIO(buffEntrada, tamEntrada, buffSaida, tamSaida, wait);
    }

    String lerPeso(int digits) {
        return valor(new byte[] {LER_PESO}, digits);
    }

    String lerPreco(int digits) {
        return valor(new byte[] {LER_PRECO}, digits);
    }

    String lerTara() {
        return valor(new byte[] {LER_TARA}, 3);
    }

    String lerTotal(double price) {
        byte[] preco = String.format(Locale.ROOT, "%.2f", price).getBytes(StandardCharsets.US_ASCII);
        byte[] request = new byte[preco.length + 2];
        request[0] = LER_TOTAL;
        System.arraycopy(preco, 0, request, 1, preco.length);
        request[request.length - 1] = ETX;
        return valor(request, 2);
    }

    int tararBalanca() {
        return comando(TARAR);
    }

    int zerarBalanca() {
        return comando(ZERAR);
    }

    int ligarDesligarDisplay() {
        return comando(DISPLAY);
    }

    private int comando(byte command) {
        byte[] reply = new byte[1];
        int lidos = troca(new byte[] {command}, reply);
        if (lidos < 0) {
            return lidos;
        }
        return lidos == 1 && reply[0] == ACK ? 0 : -1;
    }

    /** The value the scale answers, as text with the given number of decimals; a code when none. */
    private String valor(byte[] request, int digits) {
        byte[] reply = new byte[32];
        int lidos = troca(request, reply);
        if (lidos < 0) {
            return String.valueOf(lidos);
        }
        if (lidos < 2 || reply[0] != STX || reply[lidos - 1] != ETX) {
            return "-1";
        }
        double value = Double.parseDouble(new String(reply, 1, lidos - 2, StandardCharsets.US_ASCII).trim());
        return String.format(Locale.ROOT, "%." + Math.max(0, digits) + "f", value);
    }

    private int troca(byte[] request, byte[] reply) {
        if (balanca == null || protocolo == null) {
            return -1;
        }
        int escritos = comm.escrever(request, request.length);
        if (escritos < 0) {
            return escritos;
        }
        int lidos = comm.ler(reply, reply.length, true);
        return lidos == 0 ? -4 : lidos;
    }
}
