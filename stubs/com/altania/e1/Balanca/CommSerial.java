// Stand-in for the scale's serial port (its native driver is not part of this project): the port
// is wired to BalancaStandIn, the stand-in scale, which answers each request written to it.
package com.altania.e1.Balanca;

final class CommSerial {

    private byte[] pendente = new byte[0];

    int abrir(int portNumber, int baudrate, char parity, int nStopBits) {
        return portNumber == BalancaStandIn.porta ? 0 : -4;
    }

    void setContinuousReadTime(int continuousReadTime) {
    }

    int escrever(byte[] buffer, int numBytes) {
        byte[] request = new byte[Math.min(numBytes, buffer.length)];
        System.arraycopy(buffer, 0, request, 0, request.length);
        pendente = BalancaStandIn.responder(request);
        return request.length;
    }

    int ler(byte[] buffer, int numBytes, boolean wait) {
        int n = Math.min(Math.min(numBytes, buffer.length), pendente.length);
        System.arraycopy(pendente, 0, buffer, 0, n);
        byte[] resto = new byte[pendente.length - n];
        System.arraycopy(pendente, n, resto, 0, resto.length);
        pendente = resto;
        return n;
    }

    int directIO(byte[] szEntrada, int tamEntrada, byte[] szSaida, int tamSaida, boolean wait) {
        escrever(szEntrada, tamEntrada);
        return ler(szSaida, tamSaida, wait);
    }

    int fechar() {
        pendente = new byte[0];
        return 0;
    }
}
