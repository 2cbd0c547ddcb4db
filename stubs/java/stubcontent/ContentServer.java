// Stand-in for the content server of books.example and storybook.example (both serve the same
// files): an HTTPS static file server on 127.0.0.1:443 over the made-up book in stubs/content,
// written for this project. Settings the JVM needs (set by the pom for the tests and the start):
// -Djdk.net.hosts.file (points both names here), -Djavax.net.ssl.trustStore (+ password, type),
// -Dstub.keystore (the server's PKCS12 key, password changeit) and -Dstub.content (the files).
package stubcontent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Security;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ContentServer {
    /** The running server is kept here so that it is one per JVM, whichever class loader asks. */
    private static final String KEY = "stubcontent.server";
    private static final String HOSTS_ONLINE = "stubcontent.hosts";

    /** Starts the server unless one already runs in this JVM. Call it before any host lookup. */
    public static synchronized void start() throws Exception {
        // Lookups are not cached, so going offline and back (setOffline) is seen at once.
        Security.setProperty("networkaddress.cache.ttl", "0");
        Security.setProperty("networkaddress.cache.negative.ttl", "0");
        if (System.getProperties().get(KEY) != null) {
            return;
        }
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        Path root = Paths.get(System.getProperty("stub.content")).toAbsolutePath().normalize();
        server.createContext("/", exchange -> serve(root, exchange));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.getProperties().put(KEY, server);
    }

    /** Stops the server: connections to both hosts are then refused. */
    public static synchronized void stop() {
        Object server = System.getProperties().remove(KEY);
        if (server != null) {
            ((HttpsServer) server).stop(0);
        }
    }

    /**
     * Offline: the hosts file keeps only localhost, so both names fail to resolve
     * (UnknownHostException), as on a device without a network; open connections are dropped
     * (the server restarts). Online restores the file.
     */
    public static synchronized void setOffline(boolean offline) throws IOException {
        Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file"));
        String online = System.getProperty(HOSTS_ONLINE);
        if (online == null) {
            online = new String(Files.readAllBytes(hosts), StandardCharsets.UTF_8);
            System.setProperty(HOSTS_ONLINE, online);
        }
        Files.write(hosts, (offline ? "127.0.0.1 localhost\n" : online).getBytes(StandardCharsets.UTF_8));
        if (offline && System.getProperties().get(KEY) != null) {
            stop();
            try {
                start();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }

    private static void serve(Path root, HttpExchange ex) throws IOException {
        try {
            Path file = root.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String name = file.getFileName().toString();
            String type = name.endsWith(".json") ? "application/json; charset=utf-8"
                    : name.endsWith(".jpg") ? "image/jpeg"
                    : name.endsWith(".mp3") ? "audio/mpeg"
                    : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
            ex.getResponseHeaders().set("Content-Type", type);
            if (ex.getRequestMethod().equals("HEAD")) {
                ex.sendResponseHeaders(200, -1);
                return;
            }
            byte[] data = Files.readAllBytes(file);
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        } finally {
            ex.close();
        }
    }
}
