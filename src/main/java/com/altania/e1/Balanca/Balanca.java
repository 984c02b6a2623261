/*
 * Holds one catalogue entry for a scale: its model, the serial values it accepts and the protocols
 * it speaks. Entries are filled through the setters and read by ImplementacaoBalanca, which looks
 * a model up by its number and then accepts a protocol number only if that number is in the
 * entry's protocol list.
 */
package com.altania.e1.Balanca;

import java.util.ArrayList;

/**
 * A scale model of the catalogue and the serial settings and protocols it accepts.
 */
class Balanca {

    enum ModeloBalanca {
        DP3005(0), SA110(1), DPSC(2), DP30CK(3);

        /**
         * The number callers use to pick the model; configurarModeloBalanca compares its argument
         * against it.
         */
        final int valor;

        ModeloBalanca(int valor) {
            this.valor = valor;
        }
    }

    enum ProtocoloComunicacao {
        Protocolo0(0), Protocolo1(1), Protocolo2(2), Protocolo3(3),
        Protocolo4(4), Protocolo5(5), Protocolo6(6), Protocolo7(7);

        /**
         * The number callers pass to choose a protocol; it is accepted only when this protocol is
         * in the chosen scale's list.
         */
        final int valor;

        ProtocoloComunicacao(int valor) {
            this.valor = valor;
        }
    }

    /** Values of a setting other than a number: any baud rate, and the parities. */
    enum ConfigAltValues {
        Qualquer('*'), NoParity('N'), EvenParity('E'), OddParity('O');

        final char valor;

        ConfigAltValues(char valor) {
            this.valor = valor;
        }
    }

    /** One accepted combination of baud rate, data bits, parity and stop bits. */
    static class Config {
        final int baudrate;
        final int length;
        final int parity;
        final int stopbits;

        Config(int baudrate, int length, int parity, int stopbits) {
            this.baudrate = baudrate;
            this.length = length;
            this.parity = parity;
            this.stopbits = stopbits;
        }
    }

    private ModeloBalanca id;
    private String modelo;
    /**
     * The lists start empty, so a getter never returns null unless a setter stored null.
     */
    private ArrayList<Integer> baudrates = new ArrayList<>();
    private ArrayList<Integer> lengths = new ArrayList<>();
    private ArrayList<Integer> parities = new ArrayList<>();
    private ArrayList<Integer> stopbits = new ArrayList<>();
    private ArrayList<Config> configs = new ArrayList<>();
    private ArrayList<ProtocoloComunicacao> protocolos = new ArrayList<>();

    ModeloBalanca getId() {
        return id;
    }

    void setId(ModeloBalanca id) {
        this.id = id;
    }

    void setModelo(String modelo) {
        this.modelo = modelo;
    }

    /**
     * Each setter keeps the list it is given rather than a copy, so later changes the caller makes
     * to that list show up here.
     */
    void setBaudrates(ArrayList<Integer> baudrates) {
        this.baudrates = baudrates;
    }

    void setLengths(ArrayList<Integer> lengths) {
        this.lengths = lengths;
    }

    void setParities(ArrayList<Integer> parities) {
        this.parities = parities;
    }

    void setStopbits(ArrayList<Integer> stopbits) {
        this.stopbits = stopbits;
    }

    void setConfigs(ArrayList<Config> configs) {
        this.configs = configs;
    }

    /**
     * Returns the live list; ImplementacaoBalanca only reads it when matching a protocol number.
     */
    ArrayList<ProtocoloComunicacao> getProtocolos() {
        return protocolos;
    }

    void setProtocolos(ArrayList<ProtocoloComunicacao> protocolos) {
        this.protocolos = protocolos;
    }
}
