/*
 * Exposes the scale driver as static calls that each forward to one shared implementation object,
 * so every call acts on the same connection and configuration state. A typical sequence opens the
 * serial port, sets the model and protocol, reads weight, price, tare or total, and closes at the
 * end. Two overloads adapt string inputs: one takes parity as a string, and the other wraps the
 * raw device exchange in a JSON result.
 */
package com.altania.e1.Balanca;

import android.util.Log;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class BalancaE1 {

    /**
     * Created once when the class loads and shared by every static method; there is no per-caller
     * instance.
     */
    private static ImplementacaoBalanca bal = new ImplementacaoBalanca();

    public static int AbrirSerial(int porta, int baudrate, char parity, int stopbits) {
        return bal.abrir(porta, baudrate, parity, stopbits);
    }

    public static int ConfigurarModeloBalanca(int modeloBalanca) {
        return bal.configurarModeloBalanca(modeloBalanca);
    }

    public static int ConfigurarProtocoloComunicacao(int protocoloComunicacao) {
        return bal.configurarProtocoloComunicacao(protocoloComunicacao);
    }
    
    public static int DirectIO(byte[] buffEntrada, int tamEntrada, byte[] buffSaida, int tamSaida, boolean wait) {
        return bal.directIO(buffEntrada, tamEntrada, buffSaida, tamSaida, wait);
    }

    public static int Fechar() {
        return bal.fechar();
    }

    public static int GetContinuousReadTime() {
        return bal.getContinuousReadTime();
    }

    public static String LerPeso(int digits) {
        return bal.lerPeso(digits);
    }

    public static String LerPreco(int digits) {
        return bal.lerPreco(digits);
    }

    public static  String LerTara() {
        return bal.lerTara();
    }

    public static String LerTotal(double price) {
        return bal.lerTotal(price);
    }

    public static int LigarDesligarDisplay() {
        return bal.ligarDesligarDisplay();
    }

    public static int ObterModeloBalanca() {
        return bal.obterModeloBalanca();
    }

    public static int ObterProtocoloComunicacao() {
        return bal.obterProtocoloComunicacao();
    }

    public static int ObterTipoConexao() {
        return bal.obterTipoConexao();
    }

    public static void SetContinuousReadTime(int time) {
        bal.setContinuousReadTime(time);
    }

    public static int TararBalanca() {
        return bal.tararBalanca();
    }

    public static int ZerarBalanca() {
        return bal.zerarBalanca();
    }

    /**
     * Only the first character of paridade is passed on as the parity, so the string must not be
     * empty, and "E" and "Even" produce the same call.
     */
    public static int AbrirSerial(int porta, int baudrate, String paridade, int stopbits) {
        char parity = paridade.charAt(0);
        return bal.abrir(porta, baudrate, parity, stopbits);
    }

    /**
     * Encodes the input as UTF-8, runs the byte-level exchange and returns JSON text such as
     * {"quantidade":4,"dados":"..."} when tamSaida is 10 and 4 bytes come back; on a JSON error it
     * logs the message and returns an empty string.
     */
    public static String DirectIO(String szEntrada, int tamEntrada, String szSaida, int tamSaida, boolean wait) {
        String retorno = "";
        // When tamSaida is zero or negative, the result carries only the count and has no "dados"
        // key.
        boolean possuiBufferSaida = tamSaida > 0;

        byte[] buffEntrada = szEntrada.getBytes(StandardCharsets.UTF_8);
        // The output buffer holds tamSaida bytes.
        byte[] buffSaida = new byte[Math.max(tamSaida, 0)];
            int nRetorno = bal.directIO(buffEntrada, tamEntrada, buffSaida, tamSaida, wait);

            // Only the bytes the device wrote are decoded.
            szSaida = new String(buffSaida, 0, Math.max(nRetorno, 0), StandardCharsets.UTF_8);

            JSONObject objResultado = new JSONObject();
            try {
                objResultado.put("quantidade", nRetorno);
                if (possuiBufferSaida)
                    objResultado.put("dados", szSaida);

                retorno = objResultado.toString();

            } catch (Exception e) {
                Log.e("ERRO", "DirectIO(" + e.getMessage() + ")");
            }

        return retorno;
    }

}
