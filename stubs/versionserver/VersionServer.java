/*
 * Stand-in for the store that publishes the app's latest version (stubs/), which can't be had
 * here. A small HTTP server on this machine: GET /version answers the published version code as
 * plain text. Run it with: java -cp target/classes versionserver.VersionServer PORT VERSION_CODE
 */
package versionserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VersionServer {
    private final HttpServer server;

    public VersionServer(int port, final int versionCode) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/version", exchange -> {
            byte[] body = String.valueOf(versionCode).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = new VersionServer(Integer.parseInt(args[0]), Integer.parseInt(args[1])).start();
        System.out.println("Publishing version " + args[1] + " at http://localhost:" + port + "/version");
    }
}
