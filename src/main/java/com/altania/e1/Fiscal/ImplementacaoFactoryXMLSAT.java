/*
 * Collects the parts of one fiscal document at a time as XML fragments and joins them when it is
 * closed. AbreCupomVenda or AbreCupomCancelamento first discards any document in progress and
 * opens a new one. The Informa calls then fill shared fields or one item's fragments, with items
 * numbered from 1 in the order InformaProduto adds them. FechaCupomVenda or FechaCupomCancelamento
 * assembles the text and clears everything, so each document is closed once. Optional values left
 * null or empty produce no element at all.
 */
package com.altania.e1.Fiscal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds the sale (CFe) and cancellation (CFeCanc) documents in the equipment's input layout:
 * identification, issuer, customer, items with product and taxes, totals, payments and additional
 * information. The Informa calls fill the open document; the Fecha calls return it. Codes: 0 ok,
 * -1 no document open, -2 no item with that number, -3 a required value missing.
 */
class ImplementacaoFactoryXMLSAT {
    static final int OK = 0, SEM_CUPOM = -1, ITEM_INEXISTENTE = -2, PARAMETRO_INVALIDO = -3;

    private static final class Item {
        String prod = "";
        String obsFiscoDet = "";
        String vItem12741 = "";
        String icms = "";
        String pis = "";
        String cofins = "";
        String issqn = "";
        String infAdProd = "";
    }

    /**
     * At most one of these is true, because limpar clears both and each Abre sets only its own.
     */
    private boolean vendaAberta;
    private boolean cancelamentoAberto;
    private String dest = "";
    private String signAC = "";
    /**
     * Not cleared by limpar; each Abre overwrites it.
     */
    private int numeroCaixa;
    private String chaveCancelamento = "";
    private String entrega = "";
    private String total = "";
    private String infCpl = "";
    /**
     * Grows by one MP group per Informapgto call, so a sale can carry several payments.
     */
    private final StringBuilder pgto = new StringBuilder();
    private final List<Item> itens = new ArrayList<>();

    private static String tag(String name, String value) {
        // Null or empty means no element, which is how optional fields drop out of the document;
        // whitespace is kept and does produce an element.
        if (value == null || value.isEmpty()) {
            return "";
        }
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped again: "a<b" becomes "a&lt;b".
        String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    private static String group(String name, String content) {
        // The content is taken as ready XML and not escaped; empty content still gives the empty
        // pair, as in "<total></total>" when no total was given.
        return "<" + name + ">" + content + "</" + name + ">";
    }

    private static boolean vazio(String value) {
        // Unlike tag, blank text counts as missing here, so "  " fails a required check.
        return value == null || value.trim().isEmpty();
    }

    private static String destinatario(String cpfCnpj, String nome) {
        // Punctuation is dropped before counting: 14 digits make a CNPJ element, any other count a
        // CPF element, and an empty document gives no identifier.
        String documento = cpfCnpj == null ? "" : cpfCnpj.replaceAll("\\D", "");
        String id = documento.length() == 14 ? tag("CNPJ", documento) : tag("CPF", documento);
        return group("dest", id + tag("xNome", nome));
    }

    private void limpar() {
        vendaAberta = false;
        cancelamentoAberto = false;
        dest = signAC = chaveCancelamento = entrega = total = infCpl = "";
        pgto.setLength(0);
        itens.clear();
    }

    private Item item(int numItem) {
        // Numbers are 1-based: with three items, 1 to 3 are valid, and 0 or 4 give null.
        return numItem >= 1 && numItem <= itens.size() ? itens.get(numItem - 1) : null;
    }

    /** Sets a part of an item of the open sale. */
    private int informa(int numItem, java.util.function.Consumer<Item> parte) {
        // The open sale is checked first, so a closed document or an open cancellation answers -1
        // even for a bad item number.
        if (!vendaAberta) {
            return SEM_CUPOM;
        }
        Item item = item(numItem);
        if (item == null) {
            return ITEM_INEXISTENTE;
        }
        parte.accept(item);
        return OK;
    }

    int AbreCupomVenda(String rfc_cpf, String nome, String endereco, String pins, int numeroCaixa, String signature_ac,
                       String portal_qrcode, String numerocupom, String chavecancelamento, String pdv, String qtdproduto,
                       String valortotal, String obs) {
        // A sale or cancellation already in progress is dropped without being closed.
        limpar();
        vendaAberta = true;
        dest = destinatario(rfc_cpf, nome);
        this.numeroCaixa = numeroCaixa;
        signAC = signature_ac == null ? "" : signature_ac;
        // InformainfAdic may later replace this text.
        infCpl = obs == null ? "" : obs;
        return OK;
    }

    int InformaProduto(String cnpj, String codigo, String nome, String quantidade, String unidade, String valor,
                       String desconto, String acrescimo, String ncm, String cfop, String ean, String cest,
                       String valor_total) {
        if (!vendaAberta) {
            return SEM_CUPOM;
        }
        // Whitespace-only required fields count as missing; on -3 nothing is added, so the numbers
        // of the items already added stay the same.
        if (vazio(codigo) || vazio(nome) || vazio(quantidade) || vazio(valor) || vazio(cfop)) {
            return PARAMETRO_INVALIDO;
        }
        Item item = new Item();
        // indRegra is always "A", and optional tags left empty vanish.
        item.prod = tag("cProd", codigo) + tag("cEAN", ean) + tag("xProd", nome) + tag("NCM", ncm) + tag("CEST", cest)
                + tag("CFOP", cfop) + tag("uCom", unidade) + tag("qCom", quantidade) + tag("vUnCom", valor)
                + tag("indRegra", "A") + tag("vDesc", desconto) + tag("vOutro", acrescimo);
        itens.add(item);
        return OK;
    }

    int InformaObsFiscoDet(String cnpj, int numItem, String IdentificadorCampo, String ConteudoTextoCampo) {
        // Replaces any earlier observation on the item; it is written inside prod after the
        // product tags.
        return informa(numItem, item -> item.obsFiscoDet = "<obsFiscoDet xCampoDet=\"" + IdentificadorCampo + "\">"
                + tag("xTextoDet", ConteudoTextoCampo) + "</obsFiscoDet>");
    }

    int InformaImposto(String cnpj, int numItem, String Valor) {
        return informa(numItem, item -> item.vItem12741 = tag("vItem12741", Valor));
    }

    int InformainfAdProd(String cnpj, int numeroItem, String infadprod) {
        return informa(numeroItem, item -> item.infAdProd = tag("infAdProd", infadprod));
    }

    int InformaICMS00(String cnpj, int numItem, int Origem, String CSOSN, String AliquotaEmPorcentagem) {
        // Each ICMS variant replaces the item's ICMS group, so only the last one called is written
        // out.
        return informa(numItem, item -> item.icms = group("ICMS", group("ICMS00",
                tag("Orig", String.valueOf(Origem)) + tag("CST", CSOSN) + tag("pICMS", AliquotaEmPorcentagem))));
    }

    int InformaICMS40(String cnpj, int numItem, int Origem, String CSOSN) {
        return informa(numItem, item -> item.icms = group("ICMS", group("ICMS40",
                tag("Orig", String.valueOf(Origem)) + tag("CST", CSOSN))));
    }

    int InformaICMSSN102(String cnpj, int numItem, int Origem, String CSOSN) {
        return informa(numItem, item -> item.icms = group("ICMS", group("ICMSSN102",
                tag("Orig", String.valueOf(Origem)) + tag("CSOSN", CSOSN))));
    }

    int InformaICMSSN900(String cnpj, int numItem, int Origem, String CSOSN, String AliquotaEmPorcentagem) {
        return informa(numItem, item -> item.icms = group("ICMS", group("ICMSSN900",
                tag("Orig", String.valueOf(Origem)) + tag("CSOSN", CSOSN) + tag("pICMS", AliquotaEmPorcentagem))));
    }

    /** TipoImposto 1 is a rate on a base (vBC, p...), 2 a value per quantity (qBCProd, vAliqProd). */
    private static String valores(int tipoImposto, String imposto, String valor, String aliquota) {
        // Any type other than 2 uses the rate form: type 1 with PIS gives vBC and pPIS.
        return tipoImposto == 2 ? tag("qBCProd", valor) + tag("vAliqProd", aliquota)
                : tag("vBC", valor) + tag("p" + imposto, aliquota);
    }

    /** Sets the item's PIS or COFINS group; the ST group comes beside the main one. */
    private int contribuicao(int numItem, String imposto, String grupo, String conteudo) {
        String xml = group(grupo, conteudo);
        return informa(numItem, item -> {
            // Any tax name other than "PIS" is treated as COFINS.
            if (imposto.equals("PIS")) {
                // A group ending in ST is appended after the existing wrapper, while any other
                // group replaces the whole field, ST part included, so the main group must be set
                // before the ST one; for example, PISAliq then PISST gives
                // "<PIS><PISAliq>…</PISAliq></PIS><PISST>…</PISST>".
                item.pis = grupo.endsWith("ST") ? item.pis + xml : group("PIS", xml);
            } else {
                item.cofins = grupo.endsWith("ST") ? item.cofins + xml : group("COFINS", xml);
            }
        });
    }

    int InformaPISAliq(String cnpj, int numItem, String CodigoSituacaoTributaria, String ValorBaseCalculoPIS, String AliquotaPIS) {
        return contribuicao(numItem, "PIS", "PISAliq", tag("CST", CodigoSituacaoTributaria) + tag("vBC", ValorBaseCalculoPIS) + tag("pPIS", AliquotaPIS));
    }

    int InformaPISQtde(String cnpj, int numItem, String CodigoSituacaoTributaria, String QuantidadeVendida, String AliquotaPISEmReais) {
        return contribuicao(numItem, "PIS", "PISQtde", tag("CST", CodigoSituacaoTributaria) + tag("qBCProd", QuantidadeVendida) + tag("vAliqProd", AliquotaPISEmReais));
    }

    int InformaPISNT(String cnpj, int numItem, String CodigoSituacaoTributaria) {
        return contribuicao(numItem, "PIS", "PISNT", tag("CST", CodigoSituacaoTributaria));
    }

    int InformaPISSN(String cnpj, int numItem, String CodigoSituacaoTributaria) {
        return contribuicao(numItem, "PIS", "PISSN", tag("CST", CodigoSituacaoTributaria));
    }

    int InformaPISOutr(String cnpj, int numItem, int TipoImposto, String CodigoSituacaoTributaria, String Valor, String Aliquota) {
        return contribuicao(numItem, "PIS", "PISOutr", tag("CST", CodigoSituacaoTributaria) + valores(TipoImposto, "PIS", Valor, Aliquota));
    }

    int InformaPISST(String cnpj, int numItem, int TipoImposto, String CodigoSituacaoTributaria, String ValorAliqEmPorcentagem) {
        return contribuicao(numItem, "PIS", "PISST", valores(TipoImposto, "PIS", CodigoSituacaoTributaria, ValorAliqEmPorcentagem));
    }

    int InformaCOFINSAliq(String cnpj, int numItem, String CodigoSituacaoTributaria, String BaseCalculoCOFINS, String AliquotaCOFINS) {
        return contribuicao(numItem, "COFINS", "COFINSAliq", tag("CST", CodigoSituacaoTributaria) + tag("vBC", BaseCalculoCOFINS) + tag("pCOFINS", AliquotaCOFINS));
    }

    int InformaCOFINSQtde(String cnpj, int numItem, String CodigoSituacaoTributaria, String QuantidadeVendida, String AliquotaCOFINSEmReais) {
        return contribuicao(numItem, "COFINS", "COFINSQtde", tag("CST", CodigoSituacaoTributaria) + tag("qBCProd", QuantidadeVendida) + tag("vAliqProd", AliquotaCOFINSEmReais));
    }

    int InformaCOFINSNT(String cnpj, int numItem, String CodigoSituacaoTributaria) {
        return contribuicao(numItem, "COFINS", "COFINSNT", tag("CST", CodigoSituacaoTributaria));
    }

    int InformaCOFINSSN(String cnpj, int numItem, String CodigoSituacaoTributaria) {
        return contribuicao(numItem, "COFINS", "COFINSSN", tag("CST", CodigoSituacaoTributaria));
    }

    int InformaCOFINSOutr(String cnpj, int numItem, int TipoImposto, String CodigoSituacaoTributaria, String Valor, String Aliquota) {
        return contribuicao(numItem, "COFINS", "COFINSOutr", tag("CST", CodigoSituacaoTributaria) + valores(TipoImposto, "COFINS", Valor, Aliquota));
    }

    int InformaCOFINSST(String cnpj, int numItem, int TipoImposto, String CodigoSituacaoTributaria, String ValorAliquotaEmPorcentagem) {
        return contribuicao(numItem, "COFINS", "COFINSST", valores(TipoImposto, "COFINS", CodigoSituacaoTributaria, ValorAliquotaEmPorcentagem));
    }

    int InformaISSQN(String cnpj, int numItem, String ValorTotalServico, String CodigoMunicipioGerador, String CodigoListaServicos,
                     String Aliquota, String ClassificacaoTributaria, String IdentificadorSUFRAMA, String IndicadorRatISSQN) {
        // Replaces any earlier ISSQN group on the item.
        return informa(numItem, item -> item.issqn = group("ISSQN", tag("vDeducISSQN", ValorTotalServico)
                + tag("vAliq", Aliquota) + tag("cMunFG", CodigoMunicipioGerador) + tag("cListServ", CodigoListaServicos)
                + tag("cNatOp", ClassificacaoTributaria) + tag("indIncFisc", IndicadorRatISSQN)));
    }

    int InformaEntrega(String cnpj, String logradouro, String numeroEndereco, String complemento, String bairro,
                       String municipio, String UF) {
        if (!vendaAberta) {
            return SEM_CUPOM;
        }
        // Replaces any earlier delivery address; it is written right after the customer.
        entrega = group("entrega", tag("xLgr", logradouro) + tag("nro", numeroEndereco) + tag("xCpl", complemento)
                + tag("xBairro", bairro) + tag("xMun", municipio) + tag("UF", UF));
        return OK;
    }

    int Informapgto(String cnpj, String Mp, String valorMp, String troco) {
        if (!vendaAberta) {
            return SEM_CUPOM;
        }
        // Both the code and the amount are required; on failure nothing is appended.
        if (vazio(Mp) || vazio(valorMp)) {
            return PARAMETRO_INVALIDO;
        }
        pgto.append(group("MP", tag("cMP", Mp) + tag("vMP", valorMp)));
        return OK;
    }

    int InformaTotal(String cnpj, String valor_total, String desconto, String acrescimo) {
        if (!vendaAberta) {
            return SEM_CUPOM;
        }
        String descAcr = tag("vDescSubtot", desconto) + tag("vAcresSubtot", acrescimo);
        // The discount and surcharge group appears only when one of the two is given: desconto
        // "1.00" with no surcharge gives
        // "<DescAcrEntr><vDescSubtot>1.00</vDescSubtot></DescAcrEntr>" before vCFeLei12741. Each
        // call replaces the previous total.
        total = (descAcr.isEmpty() ? "" : group("DescAcrEntr", descAcr)) + tag("vCFeLei12741", valor_total);
        return OK;
    }

    int InformainfAdic(String cnpj, String InformacoesAdicionais) {
        if (!vendaAberta) {
            return SEM_CUPOM;
        }
        infCpl = InformacoesAdicionais == null ? "" : InformacoesAdicionais;
        return OK;
    }

    private String ide(String cnpj, String assinatura) {
        // An empty signature at close falls back to the one given when the sale was opened.
        String sign = vazio(assinatura) ? signAC : assinatura;
        // The cashier number is padded to three digits: 7 becomes "007", while 1234 keeps all
        // four.
        return group("ide", tag("CNPJ", cnpj) + tag("signAC", sign)
                + tag("numeroCaixa", String.format(Locale.ROOT, "%03d", numeroCaixa)));
    }

    /** The sale document, or the code of the bad call as text. */
    String FechaCupomVenda(String cnpj, String assinaturaq) {
        if (!vendaAberta) {
            return String.valueOf(SEM_CUPOM);
        }
        // A sale with no item or no payment answers -3 and stays open, so the caller can add what
        // is missing and close again.
        if (itens.isEmpty() || pgto.length() == 0) {
            return String.valueOf(PARAMETRO_INVALIDO);
        }
        StringBuilder det = new StringBuilder();
        for (int i = 0; i < itens.size(); i++) {
            Item item = itens.get(i);
            // nItem is the list position plus one, the same number the Informa calls take.
            det.append("<det nItem=\"").append(i + 1).append("\">")
                    .append(group("prod", item.prod + item.obsFiscoDet))
                    .append(group("imposto", item.vItem12741 + item.icms + item.pis + item.cofins + item.issqn))
                    .append(item.infAdProd).append("</det>");
        }
        String xml = "<CFe><infCFe versaoDadosEnt=\"0.07\">" + ide(cnpj, assinaturaq)
                + group("emit", tag("CNPJ", cnpj) + tag("indRatISSQN", "N")) + dest + entrega + det
                + group("total", total) + group("pgto", pgto.toString())
                + (infCpl.isEmpty() ? "" : group("infAdic", tag("infCpl", infCpl))) + "</infCFe></CFe>";
        // Everything is cleared after assembly, so a second close answers -1.
        limpar();
        return xml;
    }

    int AbreCupomCancelamento(String rfc_cpf, String nome, String endereco, String pins, int numeroCaixa) {
        limpar();
        // limpar runs before the check, so even a refused cancellation discards a sale in
        // progress.
        if (vazio(pins)) {
            return PARAMETRO_INVALIDO;
        }
        cancelamentoAberto = true;
        dest = destinatario(rfc_cpf, nome);
        this.numeroCaixa = numeroCaixa;
        // The key gets the CFe prefix only when it is missing: "123" becomes "CFe123", while
        // "CFe123" stays as it is.
        chaveCancelamento = pins.startsWith("CFe") ? pins : "CFe" + pins;
        return OK;
    }

    /** The cancellation document of the sale named when it was opened. */
    String FechaCupomCancelamento(String cnpj, String assinaturaq) {
        if (!cancelamentoAberto) {
            return String.valueOf(SEM_CUPOM);
        }
        // The issuer and the total are empty elements; only the key, the identification and the
        // customer carry data.
        String xml = "<CFeCanc><infCFe chCanc=\"" + chaveCancelamento + "\">" + ide(cnpj, assinaturaq)
                + "<emit/>" + dest + "<total/></infCFe></CFeCanc>";
        limpar();
        return xml;
    }
}
