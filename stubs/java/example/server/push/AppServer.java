/*
 * Stand-in for the app server at ApplicationConstants.REQ_URL (push.server.example), on the JDK's
 * HTTP server. It hands out tokens and keeps the devices that register with one of them.
 * Point the app at it with http.proxyHost=127.0.0.1 and http.proxyPort=<its port>.
 * Run by itself: java example.server.push.AppServer <port>
 */
package example.server.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {

    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<Map<String, String>> devices = new CopyOnWriteArrayList<>();

    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/1c/ytyebdanldpio.php", this::token);
        server.createContext("/api/1c/notification/gcm.php", this::register);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Set<String> tokens() {
        return tokens;
    }

    /** The devices kept, each with its regId, imeiid, app_id and the token (_aol) it came with. */
    public List<Map<String, String>> devices() {
        return devices;
    }

    public void stop() {
        server.stop(0);
    }

    private void token(HttpExchange exchange) throws IOException {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        answer(exchange, 200, token);
    }

    private void register(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("_aol");
        if (!"POST".equals(exchange.getRequestMethod()) || token == null || !tokens.contains(token)) {
            answer(exchange, 403, "refused");
            return;
        }
        Map<String, String> device = new TreeMap<>();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2 && List.of("regId", "imeiid", "app_id").contains(field[0])) {
                device.put(field[0], URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
        }
        device.put("_aol", token);
        devices.add(device);
        answer(exchange, 200, "registered");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(Integer.parseInt(args[0]));
        System.out.println("App server stand-in on 127.0.0.1:" + server.port());
    }
}
