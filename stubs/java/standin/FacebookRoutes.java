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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class FacebookRoutes {

    private FacebookRoutes() {
    }

    static void register(StandInServer server) {
        Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
        AtomicInteger requests = new AtomicInteger();

        server.on("POST", "/oauth/access_token", call -> {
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
            Map<String, String> form = form(call.body);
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

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** A 50x50 PNG of one colour taken from the id, so friends' avatars tell apart. */
    private static byte[] avatar(String id) throws IOException {
        int rgb = (id.hashCode() & 0x7f7f7f) + 0x404040;
        int side = 50;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < side; y++) {
                deflater.write(0);
                for (int x = 0; x < side; x++) {
                    deflater.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) side, 0, 0, 0, (byte) side, 8, 2, 0, 0, 0 });
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(int32(data.length));
        png.write(typeBytes);
        png.write(data);
        png.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int value) {
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
    }
}
