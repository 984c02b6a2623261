// Stand-in for the order service's credential check (a remote sign-in server): an HTTP server on
// 127.0.0.1 that answers the access-token validation with the application's info when an
// Access-Token header is present, and refuses a missing or blank one with 401.
package cielo.launcher

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

class CredentialServer : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        server.createContext("/") { exchange ->
            val token = exchange.requestHeaders.getFirst("Access-Token")
            val (code, body) = if (token.isNullOrBlank()) 401 to """{"error":"invalid token"}"""
            else 200 to """{"clientId":"app-${token.hashCode()}"}"""
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    /** The base URL the SDK is pointed at. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    override fun close() = server.stop(0)
}
