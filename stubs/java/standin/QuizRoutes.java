/*
 * Part of the stand-in server (see StandInServer): the live quiz. GET <quiz uri> answers the
 * quiz of the data key "quizzes": {"/api/v1/quiz/<id>/": quiz}, each quiz as the app reads it:
 * {id, title, channel, sport_type, status, result, questions: [{id, title, text, status (1
 * published), end_date ("yyyy-MM-ddTHH:mm:ss", local time), final_question, wait_screen
 * {title, subtitle, image_type}, alternatives: [{id, value, alternative_type 1-5, range_min,
 * range_max, step_value}]}]}. POST /api/v1/answer/ keeps the answer {question, alternative,
 * answer} on the user of the ApiKey header (under "answers") and answers 201 with no body
 * (401 without a known user).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

final class QuizRoutes {

    private QuizRoutes() {
    }

    static void register(StandInServer server) {
        server.on("GET", "/api/v1/quiz/.*", call -> {
            JsonElement quiz = server.section("quizzes", new JsonObject()).getAsJsonObject().get(call.path);
            if (quiz == null) {
                return new StandInServer.Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return StandInServer.Reply.json(quiz);
        });
        server.on("POST", "/api/v1/answer/", call -> {
            JsonObject answer = new JsonParser().parse(call.body).getAsJsonObject();
            synchronized (server) {
                JsonObject user = server.userOf(call);
                if (user == null) return StandInServer.Reply.json(401, new JsonObject());
                if (!user.has("answers")) user.add("answers", new JsonArray());
                user.getAsJsonArray("answers").add(answer);
            }
            // Created, with no body, as the API's POSTs answer.
            return new StandInServer.Reply(201, "application/json", new byte[0]);
        });
    }
}
