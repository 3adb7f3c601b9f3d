/*
 * Part of the stand-in server (see StandInServer): Facebook. The Graph site's calls that the
 * Facebook SDK stand-in makes (through the proxy setting, host graph.facebook.com): an access
 * token for each login, me/friends from the data key "friends", the app requests of the requests
 * dialog (to friends only; the received calls show to whom each went) and the friends' avatars;
 * and the back end's facebook-login, which accepts the tokens issued here.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

final class FacebookRoutes {

    private FacebookRoutes() {
    }

    static void register(StandInServer server) {
        Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
        AtomicInteger requests = new AtomicInteger();

        server.on("POST", "/oauth/access_token", call -> {
            // The token is a random value that is kept until the server stops and never expires,
            // unlike Graph user access tokens, which do expire.
            String token = "fb" + Long.toHexString(Double.doubleToLongBits(Math.random()));
            tokens.add(token);
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            return StandInServer.Reply.json(answer);
        });
        server.on("POST", "/api/v1/users/facebook-login/", call -> {
            JsonObject body = new JsonParser().parse(call.body).getAsJsonObject();
            JsonElement token = body.get("access_token");
            JsonObject answer = new JsonObject();
            answer.addProperty("success", token != null && tokens.contains(token.getAsString()));
            return StandInServer.Reply.json(answer.get("success").getAsBoolean() ? 200 : 401, answer);
        });
        // Every accepted token sees the same "friends" list from the data, whoever logged in,
        // unlike Graph, which answers the token owner's own friends.
        server.on("GET", "/me/friends", call -> {
            if (!tokens.contains(call.query.get("access_token"))) {
                return error("Invalid OAuth access token.");
            }
            String fields = call.query.get("fields");
            List<String> wanted = fields == null ? Arrays.asList("id", "name")
                    : Arrays.asList(fields.split(","));
            JsonArray data = new JsonArray();
            for (JsonElement friend : friends(server)) {
                JsonObject row = new JsonObject();
                for (String field : wanted) {
                    if (field.equals("picture")) {
                        // The picture data carries only "url", while Graph's picture data also has
                        // fields such as "is_silhouette".
                        JsonObject picture = new JsonObject();
                        picture.addProperty("url", "http://graph.facebook.com/"
                                + friend.getAsJsonObject().get("id").getAsString() + "/picture");
                        JsonObject wrapped = new JsonObject();
                        wrapped.add("data", picture);
                        row.add(field, wrapped);
                    } else if (friend.getAsJsonObject().has(field)) {
                        row.add(field, friend.getAsJsonObject().get(field));
                    }
                }
                data.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return StandInServer.Reply.json(answer);
        });
        server.on("POST", "/dialog/apprequests", call -> {
            Map<String, String> form = StandInServer.parseQuery(call.body);
            if (!tokens.contains(form.get("access_token"))) {
                return error("Invalid OAuth access token.");
            }
            Set<String> friendIds = new HashSet<String>();
            for (JsonElement friend : friends(server)) {
                friendIds.add(friend.getAsJsonObject().get("id").getAsString());
            }
            String to = form.get("to");
            JsonArray recipients = new JsonArray();
            for (String id : to == null || to.isEmpty() ? new String[0] : to.split(",")) {
                if (!friendIds.contains(id)) {
                    return error("Can only send requests to friends: " + id);
                }
                recipients.add(new JsonPrimitive(id));
            }
            if (recipients.size() == 0) {
                return error("No recipients.");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("request", String.valueOf(requests.incrementAndGet()));
            answer.add("to", recipients);
            return StandInServer.Reply.json(answer);
        });
        // Any id's picture is a solid colour derived from the id rather than a person's profile
        // photo as Graph serves it, and no token is asked for.
        server.on("GET", "/([^/]+)/picture", call ->
                new StandInServer.Reply(200, "image/png", avatar(call.match.group(1))));
    }

    private static JsonArray friends(StandInServer server) {
        return server.section("friends", new JsonArray()).getAsJsonArray();
    }

    private static StandInServer.Reply error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", "OAuthException");
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return StandInServer.Reply.json(400, answer);
    }

    /** A 50x50 PNG of one colour taken from the id, so friends' avatars tell apart. */
    private static byte[] avatar(String id) throws IOException {
        int rgb = (id.hashCode() & 0x7f7f7f) + 0x404040;
        return StandInServer.solidPng(50, rgb);
    }
}
