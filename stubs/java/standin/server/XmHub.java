// Stand-in for the XM weather data hub (the receiver's HTTP service at the address the setting
// com.dalnetec.pilot.xm.hubHost names). Its text products (text/<product>.xml), radar frame times
// (tms/radar/time, time-1 ...) and session keep/release answers are kept files under data/any. Acquiring a
// session needs an answer with the session cookie in a Set-Cookie header, which the shared server's handlers
// can't send: the acquire is answered here, by a small server of its own on a free port of this machine.
package standin.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public final class XmHub {

    private static InetSocketAddress session;
    private static int sessions;

    private XmHub() {
    }

    /** Where the hub's session service answers (started on first use). */
    public static synchronized InetSocketAddress session() throws IOException {
        if (session == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/session/acquire", exchange -> {
                String id;
                synchronized (XmHub.class) {
                    id = "dhsession=" + Integer.toHexString(0x5e55 + ++sessions);
                }
                exchange.getResponseHeaders().add("Set-Cookie", id + "; Path=/");
                byte[] answer = StandInServer.utf8("ok");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            });
            server.start();
            session = server.getAddress();
        }
        return session;
    }
}
