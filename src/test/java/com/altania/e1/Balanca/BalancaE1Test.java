package com.altania.e1.Balanca;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BalancaE1Test {

    @After
    public void close() {
        BalancaE1.Fechar();
    }

    @Test
    public void weightPriceTareAndTotalComeFromTheScale() throws Exception {
        assertEquals(0, BalancaE1.ConfigurarModeloBalanca(2));
        assertEquals(0, BalancaE1.ConfigurarProtocoloComunicacao(7));
        assertEquals(0, BalancaE1.AbrirSerial(BalancaStandIn.porta, 9600, "N", 1));
        assertEquals(1, BalancaE1.ObterTipoConexao());
        assertEquals(2, BalancaE1.ObterModeloBalanca());
        assertEquals(7, BalancaE1.ObterProtocoloComunicacao());
        BalancaE1.SetContinuousReadTime(200);
        assertEquals(200, BalancaE1.GetContinuousReadTime());
        BalancaStandIn.peso = 1.25;
        BalancaStandIn.tara = 0;
        BalancaStandIn.preco = 19.9;

        assertEquals("1.250", BalancaE1.LerPeso(3));
        assertEquals("19.90", BalancaE1.LerPreco(2));
        assertEquals("12.50", BalancaE1.LerTotal(10.0));
        assertEquals(0, BalancaE1.TararBalanca());
        assertEquals("1.250", BalancaE1.LerTara());
        BalancaStandIn.peso = 2.0;
        assertEquals("0.75", BalancaE1.LerPeso(2));
        assertEquals(0, BalancaE1.ZerarBalanca());
        assertEquals("0.000", BalancaE1.LerPeso(3));
        assertEquals(0, BalancaE1.LigarDesligarDisplay());

        JSONObject direct = new JSONObject(BalancaE1.DirectIO("T", 1, "", 16, true));
        assertEquals(7, direct.getInt("quantidade"));
        assertEquals("\u00020.000\u0003", direct.getString("dados"));
    }

    @Test
    public void refusedSettingsAndConnectionErrors() {
        assertEquals(0, BalancaE1.ConfigurarModeloBalanca(3));
        assertEquals(-1, BalancaE1.ConfigurarProtocoloComunicacao(7));
        assertEquals(-1, BalancaE1.ConfigurarModeloBalanca(9));
        assertEquals(0, BalancaE1.ConfigurarProtocoloComunicacao(0));
        assertEquals("-4", BalancaE1.LerPeso(3));
        assertEquals(-4, BalancaE1.TararBalanca());
        assertEquals(0, BalancaE1.AbrirSerial(BalancaStandIn.porta, 9600, 'N', 1));
        assertEquals(-6, BalancaE1.AbrirSerial(BalancaStandIn.porta, 9600, 'N', 1));
    }
}
