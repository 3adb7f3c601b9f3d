/*
 * Part of the stand-in server (see StandInServer): the account endpoints, the version check and
 * the device token registration.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StandInServer server) {
        server.on("POST", "/api/v1/account/create-user/",
                call -> StandInServer.Reply.json(201, server.newUser()));
        server.on("GET", "/versions/",
                call -> StandInServer.Reply.json(server.section("versions", new JsonObject())));
        server.on("POST", "/api/v1/users/add-token/", call -> {
            JsonObject device = new JsonParser().parse(call.body).getAsJsonObject();
            JsonObject answer = new JsonObject();
            answer.addProperty("success", device.has("token") && server.userOf(call) != null);
            return StandInServer.Reply.json(answer);
        });
    }
}
