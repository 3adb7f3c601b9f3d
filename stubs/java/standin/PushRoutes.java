/*
 * Part of the stand-in server (see StandInServer): the rules page that the app's WebView loads,
 * and the pushed questions that GcmIntentService fetches by the URI a push message names.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class PushRoutes {

    private PushRoutes() {
    }

    static void register(StandInServer server) {
        server.on("GET", "/rules/android/", call -> {
            JsonElement page = server.section("rules", JsonNull.INSTANCE);
            if (page.isJsonNull()) return new StandInServer.Reply(404, "text/plain", new byte[0]);
            return new StandInServer.Reply(200, "text/html; charset=utf-8",
                    page.getAsString().getBytes(StandardCharsets.UTF_8));
        });
        // "questions": {"/api/v1/question/<id>/": {question JSON}}
        server.on("GET", "/api/v1/question/[^/]+/", call -> {
            JsonElement question = server.section("questions", new JsonObject())
                    .getAsJsonObject().get(call.path);
            return question == null ? StandInServer.Reply.json(404, new JsonObject())
                    : StandInServer.Reply.json(question);
        });
    }
}
