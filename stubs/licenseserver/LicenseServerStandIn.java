// Plain stand-in for the licence server: answers ping with pong and refuses every other request
// with 403. It makes no key, certificate or signed reply.
package licenseserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServerStandIn {

    /**
     * Starts the stand-in on the loopback port given, 0 for a free one.
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(exchange.getRequestURI().getPath() + " " + body);
            boolean ping = exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().equals("/ping");
            byte[] reply = (ping ? "pong" : "refused").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ping ? 200 : 403, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("licence server stand-in on http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
    }
}
