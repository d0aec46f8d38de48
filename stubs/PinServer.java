// Stand-in for the pin server behind update_url (outside the app, not to be had): serves pages of
// pins in the shape UpdatePhotoTask reads, three pins a page from stubs/pins.txt, at
// /page/<index>/pins/ (404 past the last page), and each image of stubs/images at its 564x, 640x
// and 1200x addresses. Run from the project root: java stubs/PinServer.java [port], 8765 by
// default, the port update_url names.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class PinServer {
    static final int PAGE_SIZE = 3;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        List<String[]> pins = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of("stubs/pins.txt"))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                pins.add(line.trim().split(" ", 2));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/page/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            int page = Integer.parseInt(parts[2]);
            int from = (page - 1) * PAGE_SIZE;
            if (page < 1 || from >= pins.size()) {
                send(exchange, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
                return;
            }
            StringBuilder json = new StringBuilder("{\"data\":{\"pins\":[");
            for (int i = from; i < Math.min(from + PAGE_SIZE, pins.size()); i++) {
                json.append(i > from ? "," : "")
                        .append("{\"description\":\"").append(pins.get(i)[1])
                        .append("\",\"images\":{\"564x\":{\"url\":\"http://localhost:").append(port)
                        .append("/564x/").append(pins.get(i)[0]).append("\"}}}");
            }
            send(exchange, 200, "application/json", json.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
        });
        for (String size : new String[]{"564x", "640x", "1200x"}) {
            server.createContext("/" + size + "/", exchange -> {
                Path image = Path.of("stubs/images", Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
                if (Files.isRegularFile(image)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(image));
                } else {
                    send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                }
            });
        }
        server.start();
        System.out.println("pin server on http://localhost:" + port + "/page/");
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
