// Stand-in for the servers the game fetches from and which cannot be reached here: the download
// host of the plus decks (DownloadManager.SERVER_URL), the host of the "more games" icons and the
// Firebase Remote Config backend. One HTTP server on a free loopback port serves the files in
// stubs/www: the plus-deck zips, icons/ and remote_config.json (the Remote Config values, in which
// "${base}" becomes this server's own address so the icon URLs point back here). start() sets the
// system property SERVER_PROPERTY to the server's address; DownloadManager and the Remote Config
// stand-in read it.
package standin;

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

public final class StandInServer {

    /** The base URL (ending in "/") that DownloadManager and Remote Config fetch from. */
    public static final String SERVER_PROPERTY = "scopa.server.url";

    private static HttpServer server;
    private static String base;

    private StandInServer() {
    }

    /**
     * Starts the server once, serving stubs/www of the working directory (the project root under
     * Maven), points SERVER_PROPERTY at it and returns its base URL.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            final Path root = Paths.get("stubs/www").toAbsolutePath().normalize();
            if (!Files.isDirectory(root)) {
                throw new IOException("no folder to serve at " + root);
            }
            final HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            created.createContext("/", exchange -> serve(exchange, root));
            // Threads take their daemon state from the thread that makes them: started from a
            // daemon thread, the server's thread does not keep the program alive.
            Thread starter = new Thread(created::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = created;
            base = "http://127.0.0.1:" + created.getAddress().getPort() + "/";
        }
        System.setProperty(SERVER_PROPERTY, base);
        return base;
    }

    private static void serve(HttpExchange exchange, Path root) throws IOException {
        try (HttpExchange ex = exchange) {
            Path file = root.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
            if (!"GET".equals(ex.getRequestMethod()) || !file.startsWith(root) || !Files.isRegularFile(file)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            boolean json = file.toString().endsWith(".json");
            if (json) {
                body = new String(body, StandardCharsets.UTF_8).replace("${base}", base).getBytes(StandardCharsets.UTF_8);
            }
            // Android's URLConnection.getContent() hands back the stream for any type; the JDK's
            // turns image/* into an AWT image, so files other than JSON go out as plain bytes.
            ex.getResponseHeaders().set("Content-Type", json ? "application/json" : "application/octet-stream");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
