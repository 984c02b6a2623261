/*
 * Wraps each SAT equipment call so that the numeric code in the second pipe-separated field of its
 * answer is published through SAT.setServiceResult before the answer is returned unchanged. Sales
 * and cancellations share one piece of state. A successful EnviarDadosVenda records the cash
 * register number from the sale XML, and CriaXMLCancelamentoSAT writes that number into the
 * cancellation document it builds on the shared documentos builder. CancelaVendaImpressaSAT builds
 * that document and then sends it through CancelarUltimaVenda.
 */
package com.altania.e1.Fiscal;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sat.SatEquipment;

/**
 * Sends the SAT facade's commands to the equipment's driver and hands back its answers
 * (session|code|message|...), reporting the code of every answer through SAT.setServiceResult.
 * The cancellation document is built by ImplementacaoFactoryXMLSAT.
 */
class ImplementacaoSAT {
    /**
     * Group 1 holds only the digits, and find() takes the first tag in the sale XML, so a document
     * with several numeroCaixa tags yields the first one.
     */
    private static final Pattern NUMERO_CAIXA = Pattern.compile("<numeroCaixa>(\\d+)</numeroCaixa>");

    private final SatEquipment equipamento = SatEquipment.conectado();
    private final ImplementacaoFactoryXMLSAT documentos = new ImplementacaoFactoryXMLSAT();
    /** The cash register of the last sale sent, which the cancellation document names. */
    private int caixaUltimaVenda = 1;

    /** Reports the answer's code field, when it has one, and hands the answer back. */
    private static String resultado(String resposta) {
        // The limit -1 keeps trailing empty fields, and the code is the second field: for
        // "12|6000|ok", campos[1] is "6000" and 6000 is reported. An answer with no pipe, or a
        // non-numeric second field such as "12||x", reports nothing and leaves the previous result
        // in place.
        String[] campos = resposta.split("\\|", -1);
        if (campos.length > 1 && campos[1].matches("\\d+")) {
            // The digit check keeps signs and letters away from parseInt, but a run of digits
            // above Integer.MAX_VALUE still throws NumberFormatException.
            SAT.setServiceResult(Integer.parseInt(campos[1]));
        }
        return resposta;
    }

    String AtivarSAT(int opcao, int numeroSessao, String codigo_ativacao, String cnpj, int cUF) {
        return resultado(equipamento.AtivarSAT(opcao, numeroSessao, codigo_ativacao, cnpj, cUF));
    }

    String AssociarAssinatura(int numeroSessao, String codigoAtivacao, String cnpj, String assinaturaAC) {
        return resultado(equipamento.AssociarAssinatura(numeroSessao, codigoAtivacao, cnpj, assinaturaAC));
    }

    String AtualizarSoftwareSAT(int numeroSessao, String codigoAtivacao) {
        return resultado(equipamento.AtualizarSoftwareSAT(numeroSessao, codigoAtivacao));
    }

    String BloquearSAT(int numeroSessao, String codigo_ativacao) {
        return resultado(equipamento.BloquearSAT(numeroSessao, codigo_ativacao));
    }

    String DesbloquearSAT(int numeroSessao, String codigoAtivacao) {
        return resultado(equipamento.DesbloquearSAT(numeroSessao, codigoAtivacao));
    }

    String ConsultarSat(int numeroSessao) {
        return resultado(equipamento.ConsultarSat(numeroSessao));
    }

    String ConsultarNumeroSessao(int numeroSessao, String codigoAtivacao, int sessao) {
        return resultado(equipamento.ConsultarNumeroSessao(numeroSessao, codigoAtivacao, sessao));
    }

    String ConsultarStatusEspecifico(int numero_processo, int opcao, String codigo) {
        return resultado(equipamento.ConsultarStatusEspecifico(numero_processo, opcao, codigo));
    }

    String ConsultarStatusOperacional(int numero_processo, String codigo) {
        return resultado(equipamento.ConsultarStatusOperacional(numero_processo, codigo));
    }

    String ConsultarUltimaSessaoFiscal(int numeroSessao, String codigo_ativacao) {
        return resultado(equipamento.ConsultarUltimaSessaoFiscal(numeroSessao, codigo_ativacao));
    }

    String ConfigurarInterfaceDeRede(int numeroSessao, String codigoAtivacao, String xml) {
        return resultado(equipamento.ConfigurarInterfaceDeRede(numeroSessao, codigoAtivacao, xml));
    }

    String EnviarDadosVenda(int numeroSessao, String codigoAtivacao, String dados) {
        String resposta = resultado(equipamento.EnviarDadosVenda(numeroSessao, codigoAtivacao, dados));
        // A null sale document is matched as empty text, because Pattern.matcher rejects null; the
        // recorded register then stays unchanged.
        Matcher caixa = NUMERO_CAIXA.matcher(dados == null ? "" : dados);
        // Only the success code 6000 updates the register: a sale XML with
        // <numeroCaixa>3</numeroCaixa> answered with "…|6000|…" makes later cancellation documents
        // name register 3.
        if (SAT.getServiceResult() == 6000 && caixa.find()) {
            caixaUltimaVenda = Integer.parseInt(caixa.group(1));
        }
        return resposta;
    }

    String CancelarUltimaVenda(int numeroSessao, String codigoAtivacao, String dcc, String signature) {
        return resultado(equipamento.CancelarUltimaVenda(numeroSessao, codigoAtivacao, dcc, signature));
    }

    /** Asks the equipment to print the given sale document in the given form; no sale is emitted. */
    String VendaImpressaSAT(int CountPath, String codigo_ativacao, String no_cfopvenda, int forma_impressao,
                            int assinatura_ac, String xml_venda, String numero_sessao) {
        // The print answer goes through resultado like the other calls, so the code of the print
        // outcome becomes the service result.
        return resultado(equipamento.ImprimirExtrato(CountPath, codigo_ativacao, xml_venda, forma_impressao));
    }

    String CancelaVendaImpressaSAT(int numeroSessao, String codigoAtivacao, String cnpj, int opcao, String chave, String assinaturaAC) {
        // The cancellation document is built first from the access key and then sent with that key
        // through CancelarUltimaVenda, which is the call that reports the code.
        return CancelarUltimaVenda(numeroSessao, codigoAtivacao, chave, CriaXMLCancelamentoSAT(cnpj, chave, assinaturaAC));
    }

    /** The cancellation document (CFeCanc) of the sale with the given access key, signed with motivo. */
    String CriaXMLCancelamentoSAT(String cnpj, String chavenota, String motivo) {
        // The builder is opened and then closed on the same instance. The register named is the
        // one the last successful sale recorded, or 1 if no sale has succeeded since this object
        // was created.
        documentos.AbreCupomCancelamento("", "", "", chavenota, caixaUltimaVenda);
        return documentos.FechaCupomCancelamento(cnpj, motivo);
    }

    String DecodificaBase64(String string64) {
        // The basic Base64 decoder throws IllegalArgumentException on characters outside its
        // alphabet, and the decoded bytes are read as UTF-8.
        return new String(Base64.getDecoder().decode(string64), StandardCharsets.UTF_8);
    }

    String ExtrairLogs(int numeroSessao, String codigoAtivacao) {
        return resultado(equipamento.ExtrairLogs(numeroSessao, codigoAtivacao));
    }

    String TesteFimAFim(int countPath, String chave, String codigo_ativacao) {
        return resultado(equipamento.TesteFimAFim(countPath, chave, codigo_ativacao));
    }

    String TrocarCodigoDeAtivacao(int numero_sessao, String codigo_ativacao_antigo, int opcao, String codigo_ativacao_novo,
                                  String codigo_emergencial_ativa) {
        return resultado(equipamento.TrocarCodigoDeAtivacao(numero_sessao, codigo_ativacao_antigo, opcao,
                codigo_ativacao_novo, codigo_emergencial_ativa));
    }

    String GetVersaoDLL() {
        // This answer skips resultado, so the service result stays as the previous call set it.
        return equipamento.GetVersaoDLL();
    }
}
