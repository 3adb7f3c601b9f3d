/*
 * Part of the stand-in server (see StandInServer): a quiz's result, GET <result uri> (the URI a
 * quiz carries as "result" or that is published on its PubNub channel as {"result": uri}).
 * Data key "results": {"<result uri path>": result}, each result as the app reads it:
 * {"message", "fb_message", "rank", "prizes": [{"prize_type": 1..4, "prize": {"image", "title"}}]};
 * an empty "prizes" list is a result without a prize. The prize images are served by PrizeRoutes
 * (any host's /media/prizes/<name>.png, reached through the proxy setting). A prize pushed on the
 * quiz's channel (PubNubRoutes.publish) is read in another form: {"rank", "message", "fb_message",
 * "prize_type", "prize": {"image", "title"}}.
 * Registered last, so it only sees the GETs no other part answers.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class ResultRoutes {

    private ResultRoutes() {
    }

    static void register(StandInServer server) {
        server.on("GET", "/.*", call -> {
            JsonElement result = server.section("results", new JsonObject()).getAsJsonObject().get(call.path);
            if (result == null) {
                return new StandInServer.Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return StandInServer.Reply.json(result);
        });
    }
}
