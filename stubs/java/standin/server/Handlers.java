// Stand-in for the app's outside servers: the answers that are computed from the request.
package standin.server;

import java.io.File;
import java.nio.file.Files;

final class Handlers {

    private Handlers() {
    }

    static void registerAll() {
        // Airports_<cycle>.sqlite: the database that the build makes from data/airports.sql, for any cycle asked.
        StandInServer.register("Databases/Airports_", (host, path, query, method, body) -> {
            File db = new File(StandInServer.buildDir(), "Airports.sqlite");
            return db.isFile() ? Files.readAllBytes(db.toPath()) : null;
        });
    }
}
