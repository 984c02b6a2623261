package cielo.orders.domain

/**
 * A purchase whose validation a PurchaseValidationListener is told of.
 */
class Purchase
