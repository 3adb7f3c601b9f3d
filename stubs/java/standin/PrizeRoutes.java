/*
 * Part of the stand-in server (see StandInServer): the prize lists, the user's delivery-address
 * profile and the prize images. Data keys: "prizes" (the prizes, each {"image", "title"}),
 * "user_prizes" (the prizes every user has won, each {"prize": {...}, "pub_date"}), "profile"
 * (the template each user's profile starts from). Images: any GET of /media/prizes/<name>.png,
 * on whatever host the image URL names (it comes through the proxy setting), is a small solid PNG.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class PrizeRoutes {

    private PrizeRoutes() {
    }

    static void register(StandInServer server) {
        // One profile per user, by username; ids count up over the server's life.
        Map<String, JsonObject> profiles = new HashMap<String, JsonObject>();
        int[] lastId = {0};

        server.on("GET", "/api/v1/prizes/", call -> list(server.section("prizes", new JsonArray())));

        server.on("GET", "/api/v1/userprizes/", call -> {
            if (server.userOf(call) == null) return unauthorized();
            return list(server.section("user_prizes", new JsonArray()));
        });

        server.on("GET", "/api/v1/profiles/", call -> {
            JsonObject user = server.userOf(call);
            if (user == null) return unauthorized();
            synchronized (profiles) {
                String name = user.get("username").getAsString();
                JsonObject profile = profiles.get(name);
                if (profile == null) {
                    JsonElement template = server.section("profile", new JsonObject());
                    profile = new JsonParser().parse(template.toString()).getAsJsonObject();
                    profile.addProperty("id", ++lastId[0]);
                    profiles.put(name, profile);
                }
                JsonArray objects = new JsonArray();
                objects.add(profile);
                return list(objects);
            }
        });

        server.on("POST", "/api/v1/profiles/(\\d+)/", call -> {
            JsonObject user = server.userOf(call);
            if (user == null) return unauthorized();
            if (!"PATCH".equalsIgnoreCase(call.header("X-HTTP-Method-Override"))) {
                return text(405, "method not allowed");
            }
            synchronized (profiles) {
                JsonObject profile = profiles.get(user.get("username").getAsString());
                if (profile == null || !profile.get("id").getAsString().equals(call.match.group(1))) {
                    return text(404, "no such profile");
                }
                JsonObject changes = new JsonParser().parse(call.body).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                    if (!e.getKey().equals("id")) profile.add(e.getKey(), e.getValue());
                }
                // Accepted, with no body (the app reads the answer as a string and drops it).
                return text(202, "");
            }
        });

        server.on("GET", "/media/prizes/[^/]+\\.png", call ->
                new StandInServer.Reply(200, "image/png", png(call.path.hashCode() & 0xFFFFFF)));
    }

    /** The API's list page: {"objects": [...]}. */
    private static StandInServer.Reply list(JsonElement objects) {
        JsonObject page = new JsonObject();
        page.add("objects", objects);
        return StandInServer.Reply.json(page);
    }

    private static StandInServer.Reply unauthorized() {
        return text(401, "no session");
    }

    private static StandInServer.Reply text(int status, String message) {
        return new StandInServer.Reply(status, "text/plain", message.getBytes(StandardCharsets.UTF_8));
    }

    /** A 16x16 PNG of one colour (0xRRGGBB). */
    static byte[] png(int rgb) throws IOException {
        int size = 16;
        int stride = 1 + size * 3;
        byte[] pixels = new byte[size * stride];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * stride + 1 + x * 3;
                pixels[at] = (byte) (rgb >> 16);
                pixels[at + 1] = (byte) (rgb >> 8);
                pixels[at + 2] = (byte) rgb;
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB, no interlace
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(deflated)) {
            z.write(pixels);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(d, "IHDR", header.toByteArray());
        chunk(d, "IDAT", deflated.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
