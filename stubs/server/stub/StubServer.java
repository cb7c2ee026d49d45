/*
 * Stand-in for the app's server, server.example, which can't be had here. It serves http on port 80
 * and https on 443 of this machine (the JVM that runs the app maps server.example here, see the
 * README):
 *   GET /xQbRMH            the app's settings, read from settings.json beside this folder
 *   GET /sendgridmail.php  appends the message (app, from, msg, decoded) to the outbox file and
 *                          answers {"message": ...}
 *   GET /NAME              the file NAME from www/ beside this folder (the settings' images)
 * Anything else gets 404, and a file that can't be read or a message that can't be stored gets 500.
 * Started from the project's root after `mvn test-compile`, which makes the certificate
 * target/server.p12:  java stubs/server/stub/StubServer.java
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static final Path HOME = Paths.get("stubs", "server");
    public static final Path KEYSTORE = Paths.get("target", "server.p12");
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final Path settings;
    private final Path outbox;
    private final Path files = HOME.resolve("www").toAbsolutePath().normalize();
    private final List<HttpServer> servers = new ArrayList<>();

    public StubServer(Path settings, Path outbox) {
        this.settings = settings;
        this.outbox = outbox;
    }

    public static void main(String[] args) throws Exception {
        Path outbox = Paths.get("target", "outbox.txt");
        new StubServer(HOME.resolve("settings.json"), outbox).start();
        System.out.println("server.example stand-in on ports 80 and 443; messages go to " + outbox);
    }

    public StubServer start() throws Exception {
        InetAddress here = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(here, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        servers.add(HttpServer.create(new InetSocketAddress(here, 80), 0));
        servers.add(https);
        for (HttpServer server : servers) {
            server.createContext("/", this::handle);
            server.start();
        }
        return this;
    }

    /** Stops the plain http listener, so that only https answers. */
    public void stopHttp() {
        servers.remove(0).stop(0);
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEYSTORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/xQbRMH")) {
                send(exchange, 200, "application/json", Files.readAllBytes(settings));
            } else if (path.equals("/sendgridmail.php")) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                deliver(query.get("app"), query.get("from"), query.get("msg"));
                send(exchange, 200, "application/json",
                        "{\"message\": \"Message sent\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                Path file = files.resolve(path.substring(1)).normalize();
                if (!file.startsWith(files) || !Files.isRegularFile(file)) {
                    throw new NoSuchFileException(path);
                }
                send(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
            }
        } catch (NoSuchFileException e) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            send(exchange, 500, "text/plain", "Server error".getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized void deliver(String app, String from, String msg) throws IOException {
        String mail = "app: " + app + "\nfrom: " + from + "\nmsg: " + msg + "\n\n";
        Files.write(outbox, mail.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
