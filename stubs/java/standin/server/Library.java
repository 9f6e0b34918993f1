// Stand-in for the flight-bag library's own service paths that answer from the request: the registration of
// this installation with the edge server (pilot.wxvendor.example). It is no licence check: the licence,
// subscription and provisioning hosts stay refused (Handlers.registerAll).
package standin.server;

import java.util.Map;

final class Library {

    private Library() {
    }

    static void register() {
        // Registration of an installation: accepted for the msid and code it names, echoed back.
        StandInServer.register("registration/android/pilot/register", (host, path, query, method, body) -> {
            Map<String, String> q = Handlers.form(query);
            String msid = q.get("msid");
            if (msid == null || msid.isEmpty()) {
                return null;
            }
            String code = q.getOrDefault("code", "");
            return StandInServer.utf8("{\"registered\":true,\"msid\":\"" + msid.replace("\"", "")
                    + "\",\"code\":\"" + code.replace("\"", "") + "\"}");
        });
    }
}
