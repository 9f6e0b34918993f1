// Stand-in for the XM weather receiver's data hub (the receiver's HTTP service at the address the settings
// com.dalnetec.pilot.xm.hubHost and talnebex.xm.receiver name). Its text products (text/<product>.xml), radar frame
// times (tms/radar/time, time-1 ...) and session keep/release answers are kept files under data/any; acquiring a
// session answers with a new session cookie in a Set-Cookie header.
package standin.server;

final class XmHub {

    private static int sessions;

    private XmHub() {
    }

    static void register() {
        StandInServer.register("session/acquire", (host, path, query, method, body) -> {
            String id;
            synchronized (XmHub.class) {
                id = "dhsession=" + Integer.toHexString(0x5e55 + ++sessions);
            }
            StandInServer.header("Set-Cookie", id + "; Path=/");
            return StandInServer.utf8("ok");
        });
    }
}
