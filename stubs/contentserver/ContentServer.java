/*
 * Stand-in for the content server that the skin and music lists come from (not to be had here):
 * serves skins.json at /skins and music.json at /music from the folder beside this file, with
 * {base} in them replaced by the address the request came to, and the placeholder images under
 * /images/. Start: java -cp target/classes contentserver.ContentServer [port] [folder]
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ContentServer {

    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> serve(exchange, folder));
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, Path folder) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type;
        if (path.equals("skins") || path.equals("music")) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            body = Files.readString(folder.resolve(path + ".json")).replace("{base}", base)
                    .getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.matches("images/[a-z0-9]+\\.png") && Files.isRegularFile(folder.resolve(path))) {
            body = Files.readAllBytes(folder.resolve(path));
            type = "image/png";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, Paths.get(args.length > 1 ? args[1] : "stubs/contentserver"));
        System.out.println("content server on http://localhost:" + port + "/");
    }
}
