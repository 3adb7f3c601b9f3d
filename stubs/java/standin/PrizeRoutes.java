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

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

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
                new StandInServer.Reply(200, "image/png", StandInServer.solidPng(16, call.path.hashCode() & 0xFFFFFF)));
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
}
