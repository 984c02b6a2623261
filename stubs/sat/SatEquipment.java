// Stand-in for the fiscal equipment (SAT) and its driver library, which are not part of this project:
// it keeps the equipment's state (activated, blocked, activation code, signature, session answers,
// the last sale, the receipts it printed) and answers each command from what it was sent, in the
// equipment's answer layout (session|code|message|...).
package sat;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Imitates a SAT fiscal equipment in memory. Most commands first pass recusa, which requires
 * activation and the current activation code. responder builds each answer in the pipe-separated
 * layout and keeps it per session and in the log. A sale sets the last key and fiscal session,
 * which the cancellation, the status queries and ConsultarUltimaSessaoFiscal read back.
 */
public class SatEquipment {
    private static final String SERIE = "900004019";
    private static final SatEquipment CONECTADO = new SatEquipment();

    /** What the equipment printed, a line a receipt. */
    public final List<String> impressos = new ArrayList<>();

    private boolean ativado;
    private boolean bloqueado;
    private String codigoAtivacao = "";
    private String codigoEmergencia = "";
    private String cnpj = "";
    private int cUF;
    private String assinaturaAC = "";
    private int numeroCupom;
    private String ultimaChave = "";
    private String ultimaSessaoFiscal = "";
    private final Map<Integer, String> sessoes = new HashMap<>();
    private final List<String> logs = new ArrayList<>();

    private String responder(int sessao, int codigo, String... campos) {
        StringBuilder resposta = new StringBuilder().append(sessao).append('|').append(String.format(Locale.ROOT, "%05d", codigo));
        for (String campo : campos) {
            resposta.append('|').append(campo);
        }
        sessoes.put(sessao, resposta.toString());
        logs.add(new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + " " + resposta);
        return resposta.toString();
    }

    /** The equipment attached to this terminal. */
    public static SatEquipment conectado() {
        return CONECTADO;
    }

    /** The answer when the equipment refuses the command, or null when it may run. */
    private String recusa(int sessao, int base, String codigo) {
        if (!ativado) {
            return responder(sessao, base + 4, "SAT ainda não ativado", "", "");
        }
        if (!codigoAtivacao.equals(codigo)) {
            return responder(sessao, base + 1, "Código de ativação inválido", "", "");
        }
        return null;
    }

    public String AtivarSAT(int opcao, int numeroSessao, String codigo_ativacao, String cnpj, int cUF) {
        if (ativado) {
            return responder(numeroSessao, 4003, "SAT já ativado", "", "");
        }
        if (codigo_ativacao == null || codigo_ativacao.length() < 8 || cnpj == null || cnpj.replaceAll("\\D", "").length() != 14) {
            return responder(numeroSessao, 4001, "Erro na criação do certificado", "", "");
        }
        ativado = true;
        codigoAtivacao = codigo_ativacao;
        this.cnpj = cnpj.replaceAll("\\D", "");
        this.cUF = cUF;
        return responder(numeroSessao, 4000, "Ativado corretamente", "", "", "CSR" + this.cnpj);
    }

    public String AssociarAssinatura(int numeroSessao, String codigoAtivacao, String cnpj, String assinaturaAC) {
        String recusa = recusa(numeroSessao, 13000, codigoAtivacao);
        if (recusa != null) return recusa;
        this.assinaturaAC = assinaturaAC;
        return responder(numeroSessao, 13000, "Assinatura do AC Registrada", "", "");
    }

    /**
     * Reports success without changing anything, whereas the real equipment downloads and installs
     * new software.
     */
    public String AtualizarSoftwareSAT(int numeroSessao, String codigoAtivacao) {
        String recusa = recusa(numeroSessao, 14000, codigoAtivacao);
        return recusa != null ? recusa : responder(numeroSessao, 14000, "Software Atualizado com Sucesso", "", "");
    }

    public String BloquearSAT(int numeroSessao, String codigo_ativacao) {
        String recusa = recusa(numeroSessao, 16000, codigo_ativacao);
        if (recusa != null) return recusa;
        bloqueado = true;
        return responder(numeroSessao, 16000, "Equipamento SAT bloqueado com sucesso", "", "");
    }

    public String DesbloquearSAT(int numeroSessao, String codigoAtivacao) {
        String recusa = recusa(numeroSessao, 17000, codigoAtivacao);
        if (recusa != null) return recusa;
        bloqueado = false;
        return responder(numeroSessao, 17000, "Equipamento SAT desbloqueado com sucesso", "", "");
    }

    public String ConsultarSat(int numeroSessao) {
        return responder(numeroSessao, 8000, "SAT em operação", "", "");
    }

    public String ConsultarNumeroSessao(int numeroSessao, String codigoAtivacao, int sessao) {
        String recusa = recusa(numeroSessao, 11000, codigoAtivacao);
        if (recusa != null) return recusa;
        String anterior = sessoes.get(sessao);
        return anterior != null ? anterior : responder(numeroSessao, 11003, "Sessão não existe", "", "");
    }

    public String ConsultarStatusEspecifico(int numero_processo, int opcao, String codigo) {
        String recusa = recusa(numero_processo, 10000, codigo);
        if (recusa != null) return recusa;
        String valor = opcao == 7 ? ultimaSessaoFiscal : bloqueado ? "BLOQUEADO" : "DESBLOQUEADO";
        return responder(numero_processo, 10000, "Resposta com Sucesso", "", "", String.valueOf(opcao), valor);
    }

    /**
     * Answers with only the serial, the lock state, the coupon count and the last key, whereas the
     * real equipment's status answer carries many more fields, such as network, clock and firmware
     * data.
     */
    public String ConsultarStatusOperacional(int numero_processo, String codigo) {
        String recusa = recusa(numero_processo, 10000, codigo);
        if (recusa != null) return recusa;
        return responder(numero_processo, 10000, "Resposta com Sucesso", "", "", SERIE,
                bloqueado ? "BLOQUEADO" : "DESBLOQUEADO", String.valueOf(numeroCupom), ultimaChave);
    }

    public String ConsultarUltimaSessaoFiscal(int numeroSessao, String codigo_ativacao) {
        String recusa = recusa(numeroSessao, 6000, codigo_ativacao);
        if (recusa != null) return recusa;
        return ultimaSessaoFiscal.isEmpty() ? responder(numeroSessao, 11003, "Sessão não existe", "", "") : ultimaSessaoFiscal;
    }

    /**
     * Only checks that the XML parses and stores nothing, whereas the real equipment applies the
     * network settings it is sent.
     */
    public String ConfigurarInterfaceDeRede(int numeroSessao, String codigoAtivacao, String xml) {
        String recusa = recusa(numeroSessao, 12000, codigoAtivacao);
        if (recusa != null) return recusa;
        if (documento(xml) == null) {
            return responder(numeroSessao, 12003, "Erro na interpretação do arquivo de configuração", "", "");
        }
        return responder(numeroSessao, 12000, "Rede Configurada com Sucesso", "", "");
    }

    private static Document documento(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    private static double numero(Element pai, String nome) {
        NodeList nodes = pai.getElementsByTagName(nome);
        return nodes.getLength() == 0 ? 0 : Double.parseDouble(nodes.item(0).getTextContent().replace(',', '.'));
    }

    /** The 44 digits of the access key: state, year and month, issuer, model 59, series, number, code and check digit. */
    private String chave() {
        String base = String.format(Locale.ROOT, "%02d%s%s59%s%06d%06d", cUF,
                new SimpleDateFormat("yyMM", Locale.ROOT).format(new Date()), cnpj, SERIE, numeroCupom, numeroCupom * 7 % 1000000);
        int soma = 0, peso = 2;
        for (int i = base.length() - 1; i >= 0; i--) {
            soma += (base.charAt(i) - '0') * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int dv = 11 - soma % 11;
        return base + (dv >= 10 ? 0 : dv);
    }

    public String EnviarDadosVenda(int numeroSessao, String codigoAtivacao, String dados) {
        String recusa = recusa(numeroSessao, 6000, codigoAtivacao);
        if (recusa != null) return recusa;
        if (bloqueado) {
            return responder(numeroSessao, 6008, "SAT bloqueado pelo contribuinte", "", "");
        }
        Document venda = dados == null ? null : documento(dados);
        if (venda == null || venda.getElementsByTagName("infCFe").getLength() == 0) {
            return responder(numeroSessao, 6010, "Erro de validação do conteúdo", "", "");
        }
        NodeList itens = venda.getElementsByTagName("det");
        if (itens.getLength() == 0) {
            return responder(numeroSessao, 6010, "Erro de validação do conteúdo", "", "");
        }
        NodeList sign = venda.getElementsByTagName("signAC");
        if (!assinaturaAC.isEmpty() && (sign.getLength() == 0 || !assinaturaAC.equals(sign.item(0).getTextContent()))) {
            return responder(numeroSessao, 6007, "Assinatura do AC inválida", "", "");
        }
        double total = 0;
        for (int i = 0; i < itens.getLength(); i++) {
            Element item = (Element) itens.item(i);
            total += numero(item, "qCom") * numero(item, "vUnCom") - numero(item, "vDesc") + numero(item, "vOutro");
        }
        Element raiz = venda.getDocumentElement();
        total += numero(raiz, "vAcresSubtot") - numero(raiz, "vDescSubtot");
        numeroCupom++;
        ultimaChave = "CFe" + chave();
        NodeList cpf = venda.getElementsByTagName("CPF");
        String destinatario = cpf.getLength() == 0 ? "" : cpf.item(0).getTextContent();
        // The CFe returned is the sale XML exactly as sent, Base64-encoded, and the QR field is a
        // hash of the key, whereas the real equipment returns the CFe it completed and signed and
        // a real QR code signature.
        String xml = Base64.getEncoder().encodeToString(dados.getBytes(StandardCharsets.UTF_8));
        ultimaSessaoFiscal = responder(numeroSessao, 6000, "0000", "Emitido com sucesso + conteúdo notas.", "", "", xml,
                new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()), ultimaChave,
                String.format(Locale.ROOT, "%.2f", total), destinatario, "QR" + ultimaChave.hashCode());
        return ultimaSessaoFiscal;
    }

    /**
     * Accepts the cancellation however long after the sale, whereas the real equipment refuses it
     * once 30 minutes have passed.
     */
    public String CancelarUltimaVenda(int numeroSessao, String codigoAtivacao, String dcc, String signature) {
        String recusa = recusa(numeroSessao, 7000, codigoAtivacao);
        if (recusa != null) return recusa;
        if (ultimaChave.isEmpty() || !ultimaChave.equals(dcc)) {
            return responder(numeroSessao, 7007, "Chave de acesso não corresponde à última venda", "", "");
        }
        Document cancelamento = signature == null ? null : documento(signature);
        if (cancelamento == null || cancelamento.getElementsByTagName("CFeCanc").getLength() == 0) {
            return responder(numeroSessao, 7010, "Erro de validação do conteúdo", "", "");
        }
        String chaveCancelada = ultimaChave;
        ultimaChave = "";
        ultimaSessaoFiscal = responder(numeroSessao, 7000, "0000", "Cancelamento realizado com sucesso", "", "",
                Base64.getEncoder().encodeToString(signature.getBytes(StandardCharsets.UTF_8)),
                new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()), chaveCancelada);
        return ultimaSessaoFiscal;
    }

    /** Prints a sale (CFe) or cancellation (CFeCanc) document: 0 detailed, with its items, else summary. */
    public String ImprimirExtrato(int numeroSessao, String codigoAtivacao, String xml, int forma) {
        String recusa = recusa(numeroSessao, 19000, codigoAtivacao);
        if (recusa != null) return recusa;
        Document documento = xml == null ? null : documento(xml);
        if (documento == null || documento.getElementsByTagName("infCFe").getLength() == 0) {
            return responder(numeroSessao, 19010, "Erro de validação do documento", "", "");
        }
        StringBuilder extrato = new StringBuilder(documento.getDocumentElement().getTagName().equals("CFeCanc") ? "CANCELAMENTO" : "VENDA");
        NodeList itens = documento.getElementsByTagName("det");
        if (forma == 0) {
            extrato.append(" DETALHADO");
            for (int i = 0; i < itens.getLength(); i++) {
                Element item = (Element) itens.item(i);
                extrato.append(" | ").append(item.getElementsByTagName("xProd").item(0).getTextContent())
                        .append(' ').append(numero(item, "qCom")).append(" x ").append(numero(item, "vUnCom"));
            }
        } else {
            extrato.append(" RESUMIDO ").append(itens.getLength()).append(" itens");
        }
        impressos.add(extrato.toString());
        return responder(numeroSessao, 19000, "Extrato impresso", "", "");
    }

    public String ExtrairLogs(int numeroSessao, String codigoAtivacao) {
        String recusa = recusa(numeroSessao, 15000, codigoAtivacao);
        if (recusa != null) return recusa;
        String texto = String.join("\n", logs);
        return responder(numeroSessao, 15000, "Transferência completa", "", "",
                Base64.getEncoder().encodeToString(texto.getBytes(StandardCharsets.UTF_8)));
    }

    public String TesteFimAFim(int countPath, String chave, String codigo_ativacao) {
        String recusa = recusa(countPath, 9000, codigo_ativacao);
        if (recusa != null) return recusa;
        Document teste = chave == null ? null : documento(chave);
        if (teste == null || teste.getElementsByTagName("det").getLength() == 0) {
            return responder(countPath, 9001, "Erro de validação do conteúdo", "", "");
        }
        return responder(countPath, 9000, "Emitido com sucesso", "", "",
                Base64.getEncoder().encodeToString(chave.getBytes(StandardCharsets.UTF_8)),
                new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()), "000000", "CFe" + chave());
    }

    public String TrocarCodigoDeAtivacao(int numero_sessao, String codigo_ativacao_antigo, int opcao, String codigo_ativacao_novo,
                                  String codigo_emergencial_ativa) {
        String atual = opcao == 2 ? codigoEmergencia : codigoAtivacao;
        if (!ativado || atual.isEmpty() || !atual.equals(codigo_ativacao_antigo)) {
            return responder(numero_sessao, 18001, "Código de ativação inválido", "", "");
        }
        if (codigo_ativacao_novo == null || codigo_ativacao_novo.length() < 8) {
            return responder(numero_sessao, 18002, "Código de ativação novo inválido", "", "");
        }
        codigoAtivacao = codigo_ativacao_novo;
        if (codigo_emergencial_ativa != null && !codigo_emergencial_ativa.isEmpty()) {
            codigoEmergencia = codigo_emergencial_ativa;
        }
        return responder(numero_sessao, 18000, "Código de ativação alterado com sucesso", "", "");
    }

    /**
     * A fixed string, whereas the real call reports the version of the installed library.
     */
    public String GetVersaoDLL() {
        return "01.00.00";
    }
}
