package cielo.sdk.order.payment

/**
 * A payment product: the primary and secondary product names and codes the terminal's product
 * list is searched by.
 */
enum class PaymentCode(
    val primary: String,
    val secondary: String,
    val codePrimary: String,
    val codeSecondary: String
) {
    CREDITO_PARCELADO_LOJA("CREDITO", "PARCELADO LOJA", "4", "2"),
    CREDITO_PARCELADO_ADM("CREDITO", "PARCELADO ADM", "4", "3"),
    CREDITO_PARCELADO_BNCO("CREDITO", "PARCELADO BANCO", "4", "4")
}
