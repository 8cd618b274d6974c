package stubserver;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Backend stand-in: Loads seed.json: the class-path resource /stubserver/seed.json, else the file named by -Dstub.seed, else one beside the sources. */
final class Seed {
    private Seed() {}

    static JSONObject load() {
        try (InputStream in = Seed.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in != null) return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException("bad seed.json", e);
        }
        String[] tries = {System.getProperty("stub.seed", ""), "stubs/server/stubserver/seed.json", "stubserver/seed.json", "seed.json"};
        for (String t : tries) {
            File f = new File(t);
            if (t.isEmpty() || !f.isFile()) continue;
            try {
                return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException("bad " + f, e);
            }
        }
        throw new IllegalStateException("seed.json not found (class path /stubserver/seed.json, -Dstub.seed, or stubs/server/stubserver/seed.json)");
    }
}
