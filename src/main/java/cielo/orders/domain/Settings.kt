package cielo.orders.domain

/**
 * Classe de Configurações
 *
 * Esta classe representa as configurações de estabelecimento.
 */
data class Settings(
        var merchantCode: String = "",
        var logicNumber: String = ""
)
