/*
 * Talks to a scale over TCP with the same calls as the serial link: abrir connects, escrever and
 * ler move bytes, directIO pairs a write with a read, and fechar closes. How long a read keeps
 * collecting is bounded by the continuous read time, which is applied as the socket's read
 * timeout.
 */
package com.altania.e1.Balanca;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * A scale reached over a TCP socket. Return codes as Comm's: 0 ok, -4 no usable connection.
 */
final class CommTCP {

    private Socket socket;
    private int continuousReadTime;

    int abrir(String ip, int porta) {
        try {
            socket = new Socket();
            // The connection waits at most 3000 ms; on failure the socket is null, so escrever and
            // ler then return -4 through the caught NullPointerException.
            socket.connect(new InetSocketAddress(ip, porta), 3000);
            return 0;
        } catch (IOException e) {
            socket = null;
            return -4;
        }
    }

    void setContinuousReadTime(int continuousReadTime) {
        this.continuousReadTime = continuousReadTime;
    }

    int escrever(byte[] buffer, int numBytes) {
        try {
            socket.getOutputStream().write(buffer, 0, numBytes);
            socket.getOutputStream().flush();
            return numBytes;
        } catch (IOException | RuntimeException e) {
            return -4;
        }
    }

    /** Reads what arrives within the continuous read time, up to numBytes. */
    int ler(byte[] buffer, int numBytes) {
        try {
            // Held to at least 1 ms, since a socket timeout of 0 would wait forever.
            socket.setSoTimeout(Math.max(1, continuousReadTime));
            InputStream in = socket.getInputStream();
            int total = 0;
            try {
                // The timeout applies to each read, so a reply keeps being collected while bytes
                // keep arriving, and the first silence returns what was read: with numBytes 32, if
                // 8 bytes arrive and then nothing, the result is 8.
                while (total < numBytes) {
                    int read = in.read(buffer, total, numBytes - total);
                    // End of stream stops early with the bytes read so far.
                    if (read < 0) break;
                    total += read;
                }
            } catch (SocketTimeoutException endOfReply) {
                // nothing more within the read time
            }
            return total;
        } catch (IOException | RuntimeException e) {
            return -4;
        }
    }

    int directIO(byte[] szEntrada, int tamEntrada, byte[] szSaida, int tamSaida) {
        // Lengths are capped at the array sizes, so a larger tamEntrada or tamSaida never indexes
        // past the buffer.
        int escrito = escrever(szEntrada, Math.min(tamEntrada, szEntrada.length));
        // A failed write or a tamSaida of 0 returns without reading; in the second case the result
        // is the number of bytes written.
        if (escrito < 0 || tamSaida == 0) {
            return escrito;
        }
        return ler(szSaida, Math.min(tamSaida, szSaida.length));
    }

    int fechar() {
        try {
            socket.close();
            return 0;
        } catch (IOException e) {
            return -4;
        }
    }
}
