package cielo.sdk.monitoring

/**
 * The area a tracked event belongs to.
 */
enum class Category {
    CHECKOUT, CANCEL, MIFARE
}
