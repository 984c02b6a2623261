package cielo.sdk.order

/**
 * This is a top-level const, so it is visible to every file in package cielo.sdk.order.
 */
const val TAG = "OrderManager"
