/*
 * Exercises the SAT facade in two ways. First, it builds a sale XML document step by step: item,
 * receipt header, taxes per item number, payment and total, closed by FechaCupomVenda. It also
 * builds the matching cancellation XML. Second, it drives an emulated SAT equipment with numbered
 * sessions. Each call returns a pipe-separated answer whose field 1 holds the result code.
 * getServiceResult reports that same code as a number after each call. The equipment test runs in
 * order: activate, associate the signature, sell, print, cancel, block, change the activation
 * code, unblock.
 */
package com.altania.e1.Fiscal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import sat.SatEquipment;

public class SATTest {

    /**
     * CODIGO is the activation code given to AtivarSAT. Every later equipment call must present
     * it; a wrong one is refused.
     */
    private static final String CNPJ = "11222333000181";
    private static final String CODIGO = "12345678";

    private static String[] campos(String resposta) {
        // A limit of -1 keeps trailing empty fields, so positions such as [10] stay valid. For
        // example, "1|06000||" splits into four entries instead of two.
        return resposta.split("\\|", -1);
    }

    private static String venda() {
        // An item informed before AbreCupomVenda is refused with -1.
        assertEquals(-1, SAT.InformaProduto(CNPJ, "1", "Café", "2.000", "UN", "4.50", "", "", "09012100", "5102", "", "", "9.00"));
        assertEquals(0, SAT.AbreCupomVenda("12345678909", "Maria", "", "", 7, "SIGN", "", "", "", "", "", "", "Obrigado"));
        // A tax for item 1 before that item exists is refused with -2.
        assertEquals(-2, SAT.InformaICMS00(CNPJ, 1, 0, "00", "18.00"));
        // This call differs from the refused one only by the "0.50" discount, which later appears
        // as vDesc.
        assertEquals(0, SAT.InformaProduto(CNPJ, "1", "Café", "2.000", "UN", "4.50", "0.50", "", "09012100", "5102", "", "", "9.00"));
        assertEquals(0, SAT.InformaICMS00(CNPJ, 1, 0, "00", "18.00"));
        assertEquals(0, SAT.InformaPISAliq(CNPJ, 1, "01", "8.50", "0.0165"));
        assertEquals(0, SAT.InformaCOFINSAliq(CNPJ, 1, "01", "8.50", "0.0760"));
        assertEquals(0, SAT.InformaImposto(CNPJ, 1, "1.20"));
        assertEquals(0, SAT.InformaInfAdProd(CNPJ, 1, "torra média"));
        assertEquals(0, SAT.InformaPgto(CNPJ, "01", "10.00", "1.50"));
        assertEquals(0, SAT.InformaTotal(CNPJ, "1.20", "", ""));
        // FechaCupomVenda returns the finished XML text, which the tests inspect or send to the
        // equipment.
        return SAT.FechaCupomVenda(CNPJ, "SIGN");
    }

    @Test
    public void saleDocumentHoldsTheInformedValues() {
        String xml = venda();
        // The register number 7 passed to AbreCupomVenda is written padded to three digits, "007".
        assertTrue(xml, xml.startsWith("<CFe><infCFe versaoDadosEnt=\"0.07\"><ide><CNPJ>11222333000181</CNPJ><signAC>SIGN</signAC><numeroCaixa>007</numeroCaixa></ide>"));
        assertTrue(xml.contains("<dest><CPF>12345678909</CPF><xNome>Maria</xNome></dest>"));
        assertTrue(xml.contains("<det nItem=\"1\"><prod><cProd>1</cProd><xProd>Café</xProd><NCM>09012100</NCM><CFOP>5102</CFOP>"
                + "<uCom>UN</uCom><qCom>2.000</qCom><vUnCom>4.50</vUnCom><indRegra>A</indRegra><vDesc>0.50</vDesc></prod>"));
        // The value given to InformaImposto becomes vItem12741. COFINS is informed but this
        // fragment checks only ICMS and PIS.
        assertTrue(xml.contains("<imposto><vItem12741>1.20</vItem12741><ICMS><ICMS00><Orig>0</Orig><CST>00</CST><pICMS>18.00</pICMS></ICMS00></ICMS>"
                + "<PIS><PISAliq><CST>01</CST><vBC>8.50</vBC><pPIS>0.0165</pPIS></PISAliq></PIS>"));
        // InformaTotal's first value becomes vCFeLei12741. Only the "10.00" of InformaPgto appears
        // in the checked payment fragment.
        assertTrue(xml.contains("<infAdProd>torra média</infAdProd></det><total><vCFeLei12741>1.20</vCFeLei12741></total>"
                + "<pgto><MP><cMP>01</cMP><vMP>10.00</vMP></MP></pgto><infAdic><infCpl>Obrigado</infCpl></infAdic>"));
        // Opening a cancellation with a 44-digit key gives chCanc with the "CFe" prefix added: 3 +
        // 44 = 47 characters.
        assertEquals(0, SAT.AbreCupomCancelamento("", "", "", "35240111222333000181599000040190000010000072", 1));
        assertTrue(SAT.FechaCupomCancelamento(CNPJ, "SIGN").startsWith("<CFeCanc><infCFe chCanc=\"CFe35240111222333000181599000040190000010000072\">"));
    }

    @Test
    public void equipmentActivatesSellsPrintsAndCancels() {
        // Field 1 is parsed as an int, so a zero-padded "08000" still compares as "8000".
        assertEquals("8000", String.valueOf(Integer.parseInt(campos(SAT.ConsultarSat(1))[1])));
        assertEquals(8000, SAT.getServiceResult());
        assertEquals("04000", campos(SAT.AtivarSAT(1, 2, CODIGO, CNPJ, 35))[1]);
        assertEquals(4000, SAT.getServiceResult());
        // The wrong activation code "errado" gives 13001 and the right one gives 13000.
        assertEquals("13001", campos(SAT.AssociarAssinatura(3, "errado", CNPJ, "SIGN"))[1]);
        assertEquals("13000", campos(SAT.AssociarAssinatura(4, CODIGO, CNPJ, "SIGN"))[1]);

        // A sale document with an empty infCFe is refused with 06010.
        String[] vendaVazia = campos(SAT.EnviarDadosVenda(5, CODIGO, "<CFe><infCFe></infCFe></CFe>"));
        assertEquals("06010", vendaVazia[1]);

        // In a sale answer, field 6 is the Base64 XML and field 8 the key. Its length of 47 fits
        // "CFe" plus 44 digits. Field 9 is the total, 2.000 × 4.50 − 0.50 = 8.50, and field 10 the
        // buyer's CPF.
        String[] venda = campos(SAT.EnviarDadosVenda(6, CODIGO, venda()));
        assertEquals("06000", venda[1]);
        String chave = venda[8];
        assertEquals(47, chave.length());
        assertEquals("8.50", venda[9]);
        assertEquals("12345678909", venda[10]);
        assertTrue(SAT.DecodificaBase64(venda[6]).contains("<xProd>Café</xProd>"));
        // Only getServiceResult is checked here, not the returned text.
        SAT.AtualizarSoftwareSAT(20, CODIGO);
        assertEquals(14000, SAT.getServiceResult());
        // Querying session 6 returns the sale answer field for field. getServiceResult then
        // reports that answer's 06000 as 6000.
        assertEquals(String.join("|", venda), SAT.ConsultarNumeroSessao(7, CODIGO, 6));
        assertEquals("a session query reports the answer it gives", 6000, SAT.getServiceResult());

        // printing the emitted sale emits nothing: the sale stays the one to cancel
        String[] impressao = campos(SAT.VendaImpressaSAT(21, CODIGO, "5102", 0, 1, SAT.DecodificaBase64(venda[6]), ""));
        // Printing answers 19000 and appends a line to the equipment's print log. Quantity and
        // price are shown there as 2.0 and 4.5.
        assertEquals("19000", impressao[1]);
        assertEquals(19000, SAT.getServiceResult());
        List<String> impressos = SatEquipment.conectado().impressos;
        assertEquals("VENDA DETALHADO | Café 2.0 x 4.5", impressos.get(impressos.size() - 1));

        String cancelamento = SAT.CriaXMLCancelamentoSAT(CNPJ, chave, "SIGN");
        assertEquals("<CFeCanc><infCFe chCanc=\"" + chave + "\"><ide><CNPJ>11222333000181</CNPJ><signAC>SIGN</signAC>"
                + "<numeroCaixa>007</numeroCaixa></ide><emit/>", cancelamento.substring(0, cancelamento.indexOf("<emit/>") + 7));
        // A key that is not the last sale's key is refused with 07007. The real key is accepted
        // with 07000.
        assertEquals("07007", campos(SAT.CancelarUltimaVenda(8, CODIGO, "CFe0", cancelamento))[1]);
        assertEquals("07000", campos(SAT.CancelarUltimaVenda(9, CODIGO, chave, cancelamento))[1]);
        assertEquals("16000", campos(SAT.BloquearSAT(10, CODIGO))[1]);
        // After blocking, the last fiscal session is still the cancellation, 07000. A new sale is
        // refused with 06008.
        assertEquals("07000", campos(SAT.ConsultarUltimaSessaoFiscal(22, CODIGO))[1]);
        assertEquals(7000, SAT.getServiceResult());
        assertEquals("06008", campos(SAT.EnviarDadosVenda(11, CODIGO, venda()))[1]);
        assertEquals("18000", campos(SAT.TrocarCodigoDeAtivacao(12, CODIGO, 1, "87654321", ""))[1]);
        // The activation code was just changed to "87654321", so unblocking with the old CODIGO
        // answers 17001.
        assertEquals("17001", campos(SAT.DesbloquearSAT(13, CODIGO))[1]);
    }
}
