// Stand-in for the app's outside servers (content, weather, sign-in, licence): serves on this machine,
// over HTTP (port 80) and HTTPS (port 443), what the code asks those hosts for. The host names reach it
// through the JVM setting jdk.net.hosts.file (stubs/server/hosts); its certificate is trusted through
// javax.net.ssl.trustStore. Both are made by tools/build-prepare.sh.
package standin.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import sun.misc.Unsafe;

public final class StandInServer {

    /** Answers one request; returns null when the path is not its own. */
    public interface Handler {
        byte[] handle(String host, String path, String query, String method, byte[] body) throws IOException;
    }

    private static final Map<String, Handler> HANDLERS = new LinkedHashMap<>();
    private static final Set<String> REFUSED = new HashSet<>();
    /** Headers that the handler answering on this thread adds to its answer (e.g. a session's Set-Cookie). */
    private static final ThreadLocal<Map<String, String>> HEADERS = ThreadLocal.withInitial(LinkedHashMap::new);
    private static boolean started;

    private StandInServer() {
    }

    /** Where the kept data files are: the folder stubs/server/data unless -Dstandin.data says otherwise. */
    public static File dataDir() {
        return new File(System.getProperty("standin.data", "stubs/server/data"));
    }

    /** Folder of the files the build makes from the kept data (the airports database, the certificate). */
    public static File buildDir() {
        return new File(System.getProperty("standin.build", "target/standin"));
    }

    /** Registers a handler for the paths that start with prefix (after the first slash). */
    public static synchronized void register(String prefix, Handler handler) {
        HANDLERS.put(prefix, handler);
    }

    /** Answers every request to this host with a refusal (403): the licence and subscription services. */
    public static synchronized void refuse(String host) {
        REFUSED.add(host);
    }

    /** Adds a header to the answer of the request that the calling handler is answering. */
    public static void header(String name, String value) {
        HEADERS.get().put(name, value);
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        Handlers.registerAll();
        try {
            serve();
        } catch (java.net.BindException alreadyServed) {
            // another copy of this class (another Robolectric sandbox of the same run) answers already
        }
        started = true;
    }

    private static void serve() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1",
                Integer.getInteger("standin.http.port", 80)), 0);
        http.createContext("/", StandInServer::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        File keystore = new File(buildDir(), "standin.p12");
        if (keystore.isFile()) {
            char[] password = "standin".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1",
                    Integer.getInteger("standin.https.port", 443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", StandInServer::serve);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null || host.isEmpty() ? "any" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = readAll(exchange.getRequestBody());
            boolean refused;
            synchronized (StandInServer.class) {
                refused = REFUSED.contains(host);
            }
            if (refused) {
                byte[] refusal = utf8("{\"error\":\"access_denied\",\"error_description\":\"Not licensed\"}");
                exchange.sendResponseHeaders(403, refusal.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(refusal);
                }
                return;
            }
            HEADERS.get().clear();
            byte[] answer = answer(host, path, query == null ? "" : query, exchange.getRequestMethod(), body);
            for (Map.Entry<String, String> h : HEADERS.get().entrySet()) {
                asNamed(exchange.getResponseHeaders()).computeIfAbsent(h.getKey(), k -> new ArrayList<>()).add(h.getValue());
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
            } else if (answer.length == 0) {
                exchange.sendResponseHeaders(204, -1);
            } else {
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        } catch (RuntimeException | IOException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /**
     * The names and values that the answer's headers are written from. Headers.add would write a name as
     * "Set-cookie" (first letter upper case, the rest lower case); a receiver sends "Set-Cookie", and clients that
     * look a header up by its exact name find only that. jdk.httpserver opens no package to reflection, so its map
     * is reached through sun.misc.Unsafe.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, List<String>> asNamed(Headers headers) throws IOException {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Unsafe unsafe = (Unsafe) field.get(null);
            return (Map<String, List<String>>) unsafe.getObject(headers,
                    unsafe.objectFieldOffset(Headers.class.getDeclaredField("map")));
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    /** The answer to one request, or null for "not found". */
    static byte[] answer(String host, String path, String query, String method, byte[] body) throws IOException {
        Map<String, Handler> handlers;
        synchronized (StandInServer.class) {
            handlers = new LinkedHashMap<>(HANDLERS);
        }
        for (Map.Entry<String, Handler> e : handlers.entrySet()) {
            if (path.startsWith(e.getKey())) {
                byte[] answer = e.getValue().handle(host, path, query, method, body);
                if (answer != null) {
                    return answer;
                }
            }
        }
        if (path.contains("..") || host.contains("..") || host.contains("/")) {
            return null;
        }
        File file = new File(new File(dataDir(), host), path);
        if (!file.isFile()) {
            file = new File(new File(dataDir(), "any"), path);
        }
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
