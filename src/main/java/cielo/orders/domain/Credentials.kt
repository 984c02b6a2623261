/*
 * A client ID and access token paired as a value, compared by content.
 */
package cielo.orders.domain

data class Credentials(val clientID: String, val accessToken: String)
