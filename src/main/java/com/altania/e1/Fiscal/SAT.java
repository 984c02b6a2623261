package com.altania.e1.Fiscal;

/**
 * Static facade: each method forwards its arguments unchanged and in signature order to one of two
 * shared instances. sat takes the equipment commands and xml builds the sale and cancellation
 * documents. Results come back as received, with no checks or conversion in this class.
 */
public class SAT {
    /**
     * Both instances are created once, when SAT is first initialized, and every caller shares
     * them. An exception in either constructor makes class initialization fail, and with it every
     * method here.
     */
    private static ImplementacaoSAT sat = new ImplementacaoSAT();
    private static ImplementacaoFactoryXMLSAT xml = new ImplementacaoFactoryXMLSAT();
    /**
     * Starts at -9999 and changes only through the package-private setter, so getServiceResult
     * returns -9999 until a class in com.altania.e1.Fiscal sets it.
     */
    private static int serviceResult = -9999;


    /**
     * @return serviceResult int
     */
    public static int getServiceResult() {
        return serviceResult;
    }

    /**
     * @param serviceResult set int
     */
    static void setServiceResult(int serviceResult) {
        SAT.serviceResult = serviceResult;
    }

    /**
     * É a função que inicializa o XML e retorna a chave de consulta para o registro da venda com os dados do Destinatário.
     *
     * @param rfc_cpf,       CPF ou CNPJ do cliente
     * @param nome,          Razão Social no caso de CNPJ ou Nome no caso de CPF
     * @param endereco,      Endereço do destinatário
     * @param pins,          de registro da venda necessário para consulta
     * @param signature_ac,  Assinatura do AC informado no cadastro.
     * @param portal_qrcode, Url do portal SAT disponibilizado no mesmo.
     * @param obs,           Observação a ser impressa no rodapé do cupom.
     **/
    public static int
    AbreCupomVenda(String rfc_cpf, String nome, String endereco, String pins, int numeroCaixa, String signature_ac, String portal_qrcode, String numerocupom, String chavecancelamento, String pdv, String qtdproduto, String valortotal, String obs) {
        // numerocupom, chavecancelamento, pdv, qtdproduto and valortotal have no entry in the list
        // above. They are forwarded as strings in this position, and numeroCaixa is the only int.
        return xml.AbreCupomVenda(rfc_cpf, nome, endereco, pins, numeroCaixa, signature_ac, portal_qrcode, numerocupom, chavecancelamento, pdv, qtdproduto, valortotal, obs);
    }

    /**
     * É a função que associa a assinatura do Aplicativo Comercial a base de dados do equipamento.
     *
     * @param numeroSessao,  número de controle do comando. Deve ser gerado de forma aleatória pelo AC.
     * @param codigoAtivacao código que autoriza a execução do comando.
     * @param cnpj,          CNPJ registrado no equipamento, no modo Fábrica do mesmo.
     * @param assinaturaAC,  assinatura do AC de acordo com a descrição da chave "assinaturaAC". Chave gerada após reunir o CNPJ do emitente e CNPJ do AC.
     **/
    public static String
    AssociarAssinatura(int numeroSessao, String codigoAtivacao, String cnpj, String assinaturaAC) {
        return sat.AssociarAssinatura(numeroSessao, codigoAtivacao, cnpj, assinaturaAC);
    }

    /**
     * Envia para o equipamento, dados que permitam a sua identificação, através de uma chave de registro,
     * sendo retornada a Chave de Acesso do equipamento.
     *
     * @param opcao,           Selecione uma das possibilidades
     * @param codigo_ativacao, deve ser gerado de acordo com as boas práticas de segurança da informação.
     * @param cnpj,            CNPJ do emitente, necessário para montar a chave.
     * @param cUF,             Código IBGE do estado do emitente
     **/
    public static String AtivarSAT(int opcao, int numeroSessao, String codigo_ativacao, String cnpj, int cUF) {
        return sat.AtivarSAT(opcao, numeroSessao, codigo_ativacao, cnpj, cUF);
    }

    /**
     * Função para atualização de softwares de prateleira (padrão) no PGESAT.
     *
     * @param numeroSessao,   Número de controle do comando. Deve ser gerado de forma aleatória pelo AC.
     * @param codigoAtivacao, Código que autoriza a execução do comando.
     **/
    public static String AtualizarSoftwareSAT(int numeroSessao, String codigoAtivacao) {
        return sat.AtualizarSoftwareSAT(numeroSessao, codigoAtivacao);
    }

    /**
     * É uma função padrão que retorna SAT não fatura.
     *
     * @param numeroSessao,    número de controle do comando. Deve ser gerado de forma aleatória pelo AC.
     * @param codigo_ativacao, código que autoriza a execução do comando.
     **/
    public static String BloquearSAT(int numeroSessao, String codigo_ativacao) {
        return sat.BloquearSAT(numeroSessao, codigo_ativacao);
    }

    /**
     * Forwards numeroSessao, codigoAtivacao, cnpj, opcao, chave and assinaturaAC in that order.
     */
    public static String CancelaVendaImpressaSAT(int numeroSessao, String codigoAtivacao, String cnpj, int opcao, String chave, String assinaturaAC) {
        return sat.CancelaVendaImpressaSAT(numeroSessao, codigoAtivacao, cnpj, opcao, chave, assinaturaAC);
    }

    /**
     * É a função que realiza o Cancelamento de um processo de compra.
     **/
    public static String CancelarUltimaVenda(int numeroSessao, String codigoAtivacao, String dcc, String signature) {
        return sat.CancelarUltimaVenda(numeroSessao, codigoAtivacao, dcc, signature);
    }

    /**
     * É a função que realiza a configuração do equipamento para transmissão.
     **/
    public static String ConfigurarInterfaceDeRede(int numeroSessao, String codigoAtivacao, String xml) {
        return sat.ConfigurarInterfaceDeRede(numeroSessao, codigoAtivacao, xml);
    }

    /**
     * É a função que exibe o número de sessão do equipamento de acordo com a identificação passada.
     **/
    public static String ConsultarNumeroSessao(int numeroSessao, String codigoAtivacao, int sessao) {
        return sat.ConsultarNumeroSessao(numeroSessao, codigoAtivacao, sessao);
    }

    /**
     * Retorna os indicadores de estado da operação do equipamento.
     *
     * @param codigoAtivacao, É utilizado para confirmar e liberar permissão para o funcionamento do tráfego como um todo.
     **/
    public static String ConsultarSat(int codigoAtivacao) {
        // Unlike the other commands, the activation code here is an int and no session number is
        // passed.
        return sat.ConsultarSat(codigoAtivacao);
    }

    /**
     * É a função que consulta o status específico.
     *
     * @param opcao,            Opção
     *                          0 => Nenhuma opção
     *                          1 => Alarmes
     *                          2 => Status comunicação
     *                          3 => Status financeiro da SEFAZ
     *                          4 => Status financeiro do equipamento
     *                          5 => Status da memória de fiscalização e transmissão
     *                          6 => Status da impressora do equipamento
     *                          7 => Status da última sessão fiscal
     * @param codigo_ativação,  Código que autoriza a execução do comando.
     * @param numero_processo,  É o número de controle do comando.
     **/
    public static String ConsultarStatusEspecifico(int numero_processo, int opcao, String codigo_ativação) {
        // Forwarded as numero_processo, opcao, codigo_ativação, which is the signature order, not
        // the order of the list above.
        return sat.ConsultarStatusEspecifico(numero_processo, opcao, codigo_ativação);
    }

    /**
     * É a função que retorna o status operacional do Equipamento.
     *
     * @param numero_processo, É o número de controle do comando.
     * @param codigo_ativação, É utilizado para confirmar e liberar permissão para o funcionamento do Equipamento como um todo.
     **/
    public static String ConsultarStatusOperacional(int numero_processo, String codigo_ativação) {
        return sat.ConsultarStatusOperacional(numero_processo, codigo_ativação);
    }

    /**
     * É a função que consulta a última sessão fiscal do equipamento.
     *
     * @param numeroSessao,     Número de controle do comando. Deve ser gerado de forma aleatória pelo AC.
     * @param codigo_ativacao,  É utilizado para confirmar e liberar permissão para o funcionamento do tráfego como um todo.
     **/
    public static String ConsultarUltimaSessaoFiscal(int numeroSessao, String codigo_ativacao) {
        return sat.ConsultarUltimaSessaoFiscal(numeroSessao, codigo_ativacao);
    }

    /**
     * Cria o XML de cancelamento do SAT.
     *
     * @param chavenota,   Obrigatório
     * @param motivo,      Obrigatório.
     */
    public static String CriaXMLCancelamentoSAT(String string, String chavenota, String motivo) {
        // The first parameter, string, has no entry in the list above and is forwarded as the
        // first argument.
        return sat.CriaXMLCancelamentoSAT(string, chavenota, motivo);
    }

    /**
     * É uma função de descodificação de strings em base 64.
     *
     * @param string64, String que será decodificada em base 64.
     **/
    public static String DecodificaBase64(String string64) {
        return sat.DecodificaBase64(string64);
    }

    /**
     * É a função que desbloqueia o SAT para voltar a transmitir vendas para a SEFAZ.
     *
     * @param numeroSessao,    Número de controle do comando. Deve ser gerado de forma aleatória pelo AC.
     * @param codigoAtivacao,  É utilizado para confirmar e liberar permissão para o funcionamento do tráfego como um todo.
     **/
    public static String DesbloquearSAT(int numeroSessao, String codigoAtivacao) {
        return sat.DesbloquearSAT(numeroSessao, codigoAtivacao);
    }

    /**
     * Função utilizada para enviar os dados da venda para o SAT.
     *
     * @param numeroSessao,    Número de controle do comando. Deve ser gerado de forma aleatória pelo AC.
     * @param codigoAtivacao,  É utilizado para confirmar e liberar permissão para o funcionamento do tráfego como um todo.
     * @param dados,           Dados da venda na forma de texto.
     **/
    public static String EnviarDadosVenda(int numeroSessao, String codigoAtivacao, String dados) {
        return sat.EnviarDadosVenda(numeroSessao, codigoAtivacao, dados);
    }

    /**
     * É a função que extrai os Logs gerados pelo equipamento SAT.
     *
     * @param numeroSessao,    O número de controle do comando.
     * @param codigoAtivacao,  O código de ativação do equipamento.
     **/
    public static String ExtrairLogs(int numeroSessao, String codigoAtivacao) {
        return sat.ExtrairLogs(numeroSessao, codigoAtivacao);
    }

    /**
     * É a função que retorna a versão atual da dll.
     **/
    public static String GetVersaoDLL() {
        return sat.GetVersaoDLL();
    }

    /**
     * Each Informa method passes cnpj first, then the item number when it takes one, and returns
     * the int from xml unchanged.
     */
    public static int
    InformaCOFINSAliq(String cnpj, int numItem, String CodigoSituacaoTributaria, String BaseCalculoCOFINS, String AliquotaCOFINS) {
        return xml.InformaCOFINSAliq(cnpj, numItem, CodigoSituacaoTributaria, BaseCalculoCOFINS, AliquotaCOFINS);
    }

    public static int
    InformaCOFINSNT(String cnpj, int numItem, String CodigoSituacaoTributaria) {
        return xml.InformaCOFINSNT(cnpj, numItem, CodigoSituacaoTributaria);
    }

    /**
     * TipoImposto comes before CodigoSituacaoTributaria here, as it does in InformaCOFINSST,
     * InformaPISOutr and InformaPISST.
     */
    public static int
    InformaCOFINSOutr(String cnpj, int numItem, int TipoImposto, String CodigoSituacaoTributaria, String Valor, String Aliquota) {
        return xml.InformaCOFINSOutr(cnpj, numItem, TipoImposto, CodigoSituacaoTributaria, Valor, Aliquota);
    }


    public static int InformaCOFINSQtde(String cnpj, int numItem, String CodigoSituacaoTributaria, String QuantidadeVendida, String AliquotaCOFINSEmReais) {
        return xml.InformaCOFINSQtde(cnpj, numItem, CodigoSituacaoTributaria, QuantidadeVendida, AliquotaCOFINSEmReais);
    }

    public static int
    InformaCOFINSSN(String cnpj, int numItem, String CodigoSituacaoTributaria) {
        return xml.InformaCOFINSSN(cnpj, numItem, CodigoSituacaoTributaria);
    }

    public static int
    InformaCOFINSST(String cnpj, int numItem, int TipoImposto, String CodigoSituacaoTributaria, String ValorAliquotaEmPorcentagem) {
        return xml.InformaCOFINSST(cnpj, numItem, TipoImposto, CodigoSituacaoTributaria, ValorAliquotaEmPorcentagem);
    }

    public static int
    InformaEntrega(String cnpj, String logradouro, String numeroEndereco, String complemento, String bairro, String municipio, String UF) {
        return xml.InformaEntrega(cnpj, logradouro, numeroEndereco, complemento, bairro, municipio, UF);
    }

    /**
     * The ICMS methods take Origem as an int and CSOSN as a string.
     */
    public static int
    InformaICMS00(String cnpj, int numItem, int Origem, String CSOSN, String AliquotaEmPorcentagem) {
        return xml.InformaICMS00(cnpj, numItem, Origem, CSOSN, AliquotaEmPorcentagem);
    }

    public static int
    InformaICMS40(String cnpj, int numItem, int Origem, String CSOSN) {
        return xml.InformaICMS40(cnpj, numItem, Origem, CSOSN);
    }

    public static int
    InformaICMSSN102(String cnpj, int numItem, int Origem, String CSOSN) {
        return xml.InformaICMSSN102(cnpj, numItem, Origem, CSOSN);
    }

    public static int
    InformaICMSSN900(String cnpj, int numItem, int Origem, String CSOSN, String AliquotaEmPorcentagem) {
        return xml.InformaICMSSN900(cnpj, numItem, Origem, CSOSN, AliquotaEmPorcentagem);
    }

    public static int InformaISSQN(String cnpj, int numItem, String ValorTotalServico, String CodigoMunicipioGerador, String CodigoListaServicos, String Aliquota, String ClassificacaoTributaria, String IdentificadorSUFRAMA, String IndicadorRatISSQN) {
        return xml.InformaISSQN(cnpj, numItem, ValorTotalServico, CodigoMunicipioGerador, CodigoListaServicos, Aliquota, ClassificacaoTributaria, IdentificadorSUFRAMA, IndicadorRatISSQN);
    }

    public static int InformaImposto(String cnpj, int numItem, String Valor) {
        return xml.InformaImposto(cnpj, numItem, Valor);
    }

    public static int InformaInfAdProd(String cnpj, int numeroItem, String infadprod) {
        // The target is spelled InformainfAdProd, so renaming either side means changing both.
        return xml.InformainfAdProd(cnpj, numeroItem, infadprod);
    }

    public static int
    InformaInfAdic(String cnpj, String InformacoesAdicionais) {
        // The target is spelled InformainfAdic.
        return xml.InformainfAdic(cnpj, InformacoesAdicionais);
    }

    public static int
    InformaObsFiscoDet(String cnpj, int numItem, String IdentificadorCampo, String ConteudoTextoCampo) {
        return xml.InformaObsFiscoDet(cnpj, numItem, IdentificadorCampo, ConteudoTextoCampo);
    }

    public static int InformaPISAliq(String cnpj, int numItem, String CodigoSituacaoTributaria, String ValorBaseCalculoPIS, String AliquotaPIS) {
        return xml.InformaPISAliq(cnpj, numItem, CodigoSituacaoTributaria, ValorBaseCalculoPIS, AliquotaPIS);
    }

    public static int InformaPISNT(String cnpj, int numItem, String CodigoSituacaoTributaria) {
        return xml.InformaPISNT(cnpj, numItem, CodigoSituacaoTributaria);
    }

    public static int InformaPISOutr(String cnpj, int numItem, int TipoImposto, String CodigoSituacaoTributaria, String Valor, String Aliquota) {
        return xml.InformaPISOutr(cnpj, numItem, TipoImposto, CodigoSituacaoTributaria, Valor, Aliquota);
    }

    public static int InformaPISQtde(String cnpj, int numItem, String CodigoSituacaoTributaria, String QuantidadeVendida, String AliquotaPISEmReais) {
        return xml.InformaPISQtde(cnpj, numItem, CodigoSituacaoTributaria, QuantidadeVendida, AliquotaPISEmReais);
    }

    public static int InformaPISSN(String cnpj, int numItem, String CodigoSituacaoTributaria) {
        return xml.InformaPISSN(cnpj, numItem, CodigoSituacaoTributaria);
    }

    public static int InformaPISST(String cnpj, int numItem, int TipoImposto, String CodigoSituacaoTributaria, String ValorAliqEmPorcentagem) {
        return xml.InformaPISST(cnpj, numItem, TipoImposto, CodigoSituacaoTributaria, ValorAliqEmPorcentagem);
    }

    public static int
    InformaPgto(String cnpj, String Mp, String valorMp, String troco) {
        // The target is spelled Informapgto.
        return xml.Informapgto(cnpj, Mp, valorMp, troco);
    }


    /**
     * Quantity, prices, discount, surcharge and the product codes are all strings, forwarded with
     * no parsing or formatting.
     */
    public static int InformaProduto(String cnpj, String codigo, String nome, String quantidade, String unidade, String valor, String desconto, String acrescimo, String ncm, String cfop, String ean, String cest, String valor_total) {
        return xml.InformaProduto(cnpj, codigo, nome, quantidade, unidade, valor, desconto, acrescimo, ncm, cfop, ean, cest, valor_total);
    }


    public static int InformaTotal(String cnpj, String valor_total, String desconto, String acrescimo) {
        return xml.InformaTotal(cnpj, valor_total, desconto, acrescimo);
    }

    /**
     * É uma função que valida o fim-a-fim da venda.
     *
     * @param countPath,       Número de controle do comando. Deve ser gerado de forma aleatória pelo AC.
     * @param chave,           Chave de acesso da venda.
     * @param codigo_ativacao, É utilizado para confirmar e liberar permissão para o funcionamento do tráfego como um todo.
     **/
    public static String TesteFimAFim(int countPath, String chave, String codigo_ativacao) {
        return sat.TesteFimAFim(countPath, chave, codigo_ativacao);
    }

    /**
     * É a função que altera o código de ativação do equipamento.
     *
     * @param numero_sessao,            Número de controle do comando. Deve ser gerado de forma aleatória pelo AC.
     * @param codigo_ativacao_antigo,   Código que autoriza a execução do comando, o mesmo foi utilizado para ativar o equipamento.
     * @param opcao,                    Selecione 1 ou 2.
     * @param codigo_ativacao_novo,     Novo código de ativação para operações do equipamento. O mesmo deve ser gravado em mídia segura.
     * @param codigo_emergencial_ativa, Código que substitui os códigos de ativação do equipamento caso os mesmos sejam perdidos.
     **/
    public static String TrocarCodigoDeAtivacao(int numero_sessao, String codigo_ativacao_antigo, int opcao, String codigo_ativacao_novo, String codigo_emergencial_ativa) {
        return sat.TrocarCodigoDeAtivacao(numero_sessao, codigo_ativacao_antigo, opcao, codigo_ativacao_novo, codigo_emergencial_ativa);
    }

    /**
     * É uma função que envia os dados do XML da venda para o equipamento imprimir.
     *
     * @param CountPath,       Número de controle do comando. Deve ser gerado de forma aleatória pelo AC.
     * @param codigo_ativacao, É utilizado para confirmar e liberar permissão para o funcionamento do equipamento como um todo.
     * @param no_cfopvenda,    Indicativo de CFOP, no caso de venda ou Cancelamento.
     * @param forma_impressao, Indicativo para emitir a impressão Detalhada ou Resumida.
     * @param xml_venda,       O arquivo XML a ser impresso.
     * @param assinatura_ac,   Obrigatório
     **/
    public static String VendaImpressaSAT(int CountPath, String codigo_ativacao, String no_cfopvenda, int forma_impressao, int assinatura_ac, String xml_venda, String numero_sessao) {
        // Arguments go in signature order: forma_impressao, then assinatura_ac as an int, then
        // xml_venda, then numero_sessao as a string. In the list above, xml_venda comes before
        // assinatura_ac.
        return sat.VendaImpressaSAT(CountPath, codigo_ativacao, no_cfopvenda, forma_impressao, assinatura_ac, xml_venda, numero_sessao);
    }

    /**
     * FechaCupomVenda and FechaCupomCancelamento return the String from xml, while the Abre and
     * Informa methods return an int.
     */
    public static String FechaCupomVenda(String cnpj, String assinaturaq) {
        return xml.FechaCupomVenda(cnpj, assinaturaq);
    }

    /**
     * Takes the first five parameters of AbreCupomVenda, in the same order.
     */
    public static int AbreCupomCancelamento(String rfc_cpf, String nome, String endereco, String pins, int numeroCaixa) {
        return xml.AbreCupomCancelamento(rfc_cpf, nome, endereco, pins, numeroCaixa);
    }

    public static String FechaCupomCancelamento(String cnpj, String assinaturaq) {
        return xml.FechaCupomCancelamento(cnpj, assinaturaq);
    }

}
