/*
 * Part of the stand-in server (see StandInServer): the account endpoints, the version check and
 * the device token registration.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StandInServer server) {
        server.on("POST", "/api/v1/account/create-user/",
                call -> StandInServer.Reply.json(201, server.newUser()));
        // "versions": {"android": "<versionCode>"}; no such data: 404.
        server.on("GET", "/versions/", call -> {
            JsonElement versions = server.section("versions", JsonNull.INSTANCE);
            return versions.isJsonNull() ? StandInServer.Reply.json(404, new JsonObject())
                    : StandInServer.Reply.json(versions);
        });
        // Keeps the posted {platform, token} on the user of the ApiKey header as "device".
        server.on("POST", "/api/v1/users/add-token/", call -> {
            JsonObject device = new JsonParser().parse(call.body).getAsJsonObject();
            JsonObject answer = new JsonObject();
            synchronized (server) {
                JsonObject user = server.userOf(call);
                if (user == null) return StandInServer.Reply.json(401, answer);
                boolean success = device.has("token") && !device.get("token").isJsonNull();
                if (success) user.add("device", device);
                answer.addProperty("success", success);
            }
            return StandInServer.Reply.json(answer);
        });
    }
}
