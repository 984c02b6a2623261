// Stand-in for the face recognition server (a remote server): an HTTP server on 127.0.0.1 that keeps
// the people registered with their image and answers a recognition with the person whose image is
// the same as the one sent, or with no name.
package tectoy.recognition;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves on a loopback port with two endpoints. /pessoas stores a person under the Base64 image
 * string it sends. /reconhecimentos returns the name and photo link stored for an identical
 * string, or an empty object.
 */
public class RecognitionServerStandIn implements AutoCloseable {
    private final HttpServer server;
    private final Gson gson = new Gson();
    /** Registered people by their image (Base64 of the image file). */
    public final Map<String, Map<String, String>> people = new LinkedHashMap<>();

    public RecognitionServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pessoas", exchange -> {
            Map<String, String> person = body(exchange);
            if (person.get("imagem") == null || person.get("nome") == null) {
                answer(exchange, 400, new HashMap<>());
                return;
            }
            people.put(person.get("imagem"), person);
            answer(exchange, 201, Map.of("nome", person.get("nome")));
        });
        server.createContext("/reconhecimentos", exchange -> {
            Map<String, String> person = people.get(body(exchange).get("imagem"));
            Map<String, String> reply = new HashMap<>();
            if (person != null) {
                reply.put("nome", person.get("nome"));
                reply.put("linkFoto", person.get("linkFoto"));
            }
            answer(exchange, 200, reply);
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private Map<String, String> body(HttpExchange exchange) {
        return gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8),
                new TypeToken<Map<String, String>>() {}.getType());
    }

    private void answer(HttpExchange exchange, int code, Map<String, String> reply) throws IOException {
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
