/*
 * Builds a fixed in-memory catalog of four supported scale models and looks a model up by its
 * identifier. Each entry records the accepted baud rates, data lengths, parities, stop bits,
 * allowed combinations and protocols. The catalog is filled once per instance in the constructor,
 * and this class does not change it afterwards.
 */
package com.altania.e1.Balanca;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Balancas {

    /**
     * Catalog in search order: DP-3005, SA-110, DPSC, DP30CK.
     */
    private ArrayList<Balanca> balancas;

    Balancas(){

        Balanca dp3005 = new Balanca();
        dp3005.setId(Balanca.ModeloBalanca.DP3005);
        dp3005.setModelo("DP-3005");
        List<Integer> baudrates = Arrays.asList(19200, 9600,4800, 2400);
        // Arrays.asList gives a fixed-size view, so each setter gets its own resizable copy;
        // reassigning the local variables for later models therefore leaves the lists of earlier
        // models untouched.
        dp3005.setBaudrates(new ArrayList<>(baudrates));
        List<Integer> lengths = Arrays.asList(7, 8);
        dp3005.setLengths(new ArrayList<>(lengths));
        // The valor fields of the parity constants are cast to int so they fit a List<Integer>.
        List<Integer> parities = Arrays.asList((int)Balanca.ConfigAltValues.NoParity.valor, (int) Balanca.ConfigAltValues.EvenParity.valor, (int)Balanca.ConfigAltValues.OddParity.valor);
        dp3005.setParities(new ArrayList<>(parities));
        List<Integer> stopbits = Arrays.asList(1);
        dp3005.setStopbits(new ArrayList<>(stopbits));
        // Each combination holds Qualquer first, followed by values drawn from the lists above: 8
        // bits with no parity, or 7 bits with odd or even parity, all with one stop bit.
        List<Balanca.Config> configs = Arrays.asList(
                new Balanca.Config(Balanca.ConfigAltValues.Qualquer.valor, 8, Balanca.ConfigAltValues.NoParity.valor, 1),
                new Balanca.Config(Balanca.ConfigAltValues.Qualquer.valor, 7, Balanca.ConfigAltValues.OddParity.valor, 1),
                new Balanca.Config(Balanca.ConfigAltValues.Qualquer.valor, 7, Balanca.ConfigAltValues.EvenParity.valor, 1)
        );
        dp3005.setConfigs(new ArrayList<>(configs));
        // Protocols 0 through 5 are accepted for this model.
        List<Balanca.ProtocoloComunicacao> protocolos = Arrays.asList(
                Balanca.ProtocoloComunicacao.Protocolo0,
                Balanca.ProtocoloComunicacao.Protocolo1,
                Balanca.ProtocoloComunicacao.Protocolo2,
                Balanca.ProtocoloComunicacao.Protocolo3,
                Balanca.ProtocoloComunicacao.Protocolo4,
                Balanca.ProtocoloComunicacao.Protocolo5
        );
        dp3005.setProtocolos(new ArrayList<>(protocolos));

        // Same serial options, combinations and protocols as DP-3005; only the id and display name
        // differ.
        Balanca sa110 = new Balanca();
        sa110.setId(Balanca.ModeloBalanca.SA110);
        sa110.setModelo("SA-110");
        baudrates = Arrays.asList(19200, 9600,4800, 2400);
        sa110.setBaudrates(new ArrayList<>(baudrates));
        lengths = Arrays.asList(7, 8);
        sa110.setLengths(new ArrayList<>(lengths));
        parities = Arrays.asList((int) Balanca.ConfigAltValues.NoParity.valor, (int)Balanca.ConfigAltValues.EvenParity.valor, (int)Balanca.ConfigAltValues.OddParity.valor);
        sa110.setParities(new ArrayList<>(parities));
        stopbits = Arrays.asList(1);
        sa110.setStopbits(new ArrayList<>(stopbits));
        configs = Arrays.asList(
                new Balanca.Config(Balanca.ConfigAltValues.Qualquer.valor, 8, Balanca.ConfigAltValues.NoParity.valor, 1),
                new Balanca.Config(Balanca.ConfigAltValues.Qualquer.valor, 7, Balanca.ConfigAltValues.OddParity.valor, 1),
                new Balanca.Config(Balanca.ConfigAltValues.Qualquer.valor, 7, Balanca.ConfigAltValues.EvenParity.valor, 1)
        );
        sa110.setConfigs(new ArrayList<>(configs));
        protocolos = Arrays.asList(
                Balanca.ProtocoloComunicacao.Protocolo0,
                Balanca.ProtocoloComunicacao.Protocolo1,
                Balanca.ProtocoloComunicacao.Protocolo2,
                Balanca.ProtocoloComunicacao.Protocolo3,
                Balanca.ProtocoloComunicacao.Protocolo4,
                Balanca.ProtocoloComunicacao.Protocolo5
        );
        sa110.setProtocolos(new ArrayList<>(protocolos));

        Balanca dpsc = new Balanca();
        dpsc.setId(Balanca.ModeloBalanca.DPSC);
        dpsc.setModelo("DPSC");
        baudrates = Arrays.asList(19200, 9600,4800, 2400);
        dpsc.setBaudrates(new ArrayList<>(baudrates));
        lengths = Arrays.asList(7,8);
        dpsc.setLengths(new ArrayList<>(lengths));
        parities = Arrays.asList((int) Balanca.ConfigAltValues.NoParity.valor, (int)Balanca.ConfigAltValues.EvenParity.valor, (int)Balanca.ConfigAltValues.OddParity.valor);
        dpsc.setParities(new ArrayList<>(parities));
        stopbits = Arrays.asList(1);
        dpsc.setStopbits(new ArrayList<>(stopbits));
        configs = Arrays.asList(
                new Balanca.Config(Balanca.ConfigAltValues.Qualquer.valor, 8, Balanca.ConfigAltValues.NoParity.valor, 1),
                new Balanca.Config(Balanca.ConfigAltValues.Qualquer.valor, 7, Balanca.ConfigAltValues.OddParity.valor, 1),
                new Balanca.Config(Balanca.ConfigAltValues.Qualquer.valor, 7, Balanca.ConfigAltValues.EvenParity.valor, 1)
        );
        dpsc.setConfigs(new ArrayList<>(configs));
        // Adds Protocolo7 to the six protocols of the first two models; Protocolo6 is not listed.
        protocolos = Arrays.asList(
                Balanca.ProtocoloComunicacao.Protocolo0,
                Balanca.ProtocoloComunicacao.Protocolo1,
                Balanca.ProtocoloComunicacao.Protocolo2,
                Balanca.ProtocoloComunicacao.Protocolo3,
                Balanca.ProtocoloComunicacao.Protocolo4,
                Balanca.ProtocoloComunicacao.Protocolo5,
                Balanca.ProtocoloComunicacao.Protocolo7
        );
        dpsc.setProtocolos(new ArrayList<>(protocolos));

        // The most restricted model: its rates are listed in ascending order up to 115200, and it
        // allows only 8 data bits with no parity, a single combination and only Protocolo0.
        Balanca dp30ck = new Balanca();
        dp30ck.setId(Balanca.ModeloBalanca.DP30CK);
        dp30ck.setModelo("DP30CK");
        baudrates = Arrays.asList(2400, 4800, 9600, 19200, 115200);
        dp30ck.setBaudrates(new ArrayList<>(baudrates));
        lengths = Arrays.asList(8);
        dp30ck.setLengths(new ArrayList<>(lengths));
        parities = Arrays.asList((int)Balanca.ConfigAltValues.NoParity.valor);
        dp30ck.setParities(new ArrayList<>(parities));
        stopbits = Arrays.asList(1);
        dp30ck.setStopbits(new ArrayList<>(stopbits));
        configs = Arrays.asList(
                new Balanca.Config(Balanca.ConfigAltValues.Qualquer.valor, 8, Balanca.ConfigAltValues.NoParity.valor, 1)
        );
        dp30ck.setConfigs(new ArrayList<>(configs));
        protocolos = Arrays.asList(
                Balanca.ProtocoloComunicacao.Protocolo0

        );
        dp30ck.setProtocolos(new ArrayList<>(protocolos));

        balancas = new ArrayList<>(Arrays.asList(dp3005, sa110, dpsc, dp30ck));
    }

    /**
     * Linear scan that compares ids with ==, which is correct for enum constants, and returns the
     * first match.
     */
    Balanca getBalanca(Balanca.ModeloBalanca id){
        // Fallback when no model matches: callers get a new, unconfigured Balanca instead of null,
        // so a null check does not reveal an unknown id.
        Balanca r = new Balanca();
        for(Balanca b : this.balancas){
            if(b.getId() == id){
                r = b;
                // Stops at the first match, so list order decides the result.
                break;
            }
        }
        return r;
    }

}
