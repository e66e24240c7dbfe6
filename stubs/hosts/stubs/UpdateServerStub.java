/*
 * Stand-in for the update server, which cannot be had here: a small HTTP server on loopback that
 * answers GET /version/<package> with the newest version code that the test or the launcher gives
 * it. The app is pointed at it with the system property UpgradeAldelinTaxi.URL_PROPERTY = url().
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateServerStub {
    private static HttpServer server;
    /** package -> newest version code */
    public static final Map<String, Integer> versions = new ConcurrentHashMap<>();

    /**
     * Starts listening (once per process) and offers the package in the given version.
     */
    public static synchronized void start(String packageName, int versionCode) throws IOException {
        versions.put(packageName, versionCode);
        if (server != null)
            return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/version/", exchange -> {
            Integer version = versions.get(exchange.getRequestURI().getPath().substring("/version/".length()));
            byte[] body = String.valueOf(version).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(version == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
