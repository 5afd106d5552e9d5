// Stand-in for the two web servers that the back end calls, run as
// `java stubs/Stub_Server.java PORT KEY` from the project's root:
// - the email-validation web API: GET /?api_key=KEY&email=ADDRESS answers compact JSON, with the
//   address deliverable when it is well formed; any other key gets HTTP 401;
// - the admin server: GET /uploads/NAME serves the file NAME of src/main/resources.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

class Stub_Server {
    public static void main(String[] args) throws IOException {
        String key = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
            if (!key.equals(query.get("api_key"))) {
                send(exchange, 401, "");
                return;
            }
            String email = query.getOrDefault("email", "");
            String deliverability = email.matches("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+") ? "DELIVERABLE" : "UNDELIVERABLE";
            send(exchange, 200, "{\"email\":\"" + email.replace("\\", "\\\\").replace("\"", "\\\"")
                    + "\",\"deliverability\":\"" + deliverability + "\"}");
        });
        server.createContext("/uploads/", exchange -> {
            Path file = Path.of("src/main/resources").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
            if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readString(file));
            } else {
                send(exchange, 404, "");
            }
        });
        server.start();
        System.out.println("Stand-in listening on http://127.0.0.1:" + args[0] + "/");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
