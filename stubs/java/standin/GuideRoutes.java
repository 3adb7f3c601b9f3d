/*
 * Part of the stand-in server (see StandInServer): the TV guide, GET /api/v1/tvguide/.
 * The data's "programs" array holds the programs as the app reads them: id, title, subtitle,
 * start_date ("yyyy-MM-ddTHH:mm:ss", local time), station ({"name": ...}), quiz (the quiz's URI
 * path, absent for a program without quiz), active, sport_type.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class GuideRoutes {

    private GuideRoutes() {
    }

    static void register(StandInServer server) {
        // start_date__day and start_date__month filter on the start date; limit=0 means no limit,
        // so without filters every program is listed. Programs come in start order.
        server.on("GET", "/api/v1/tvguide/", call -> {
            String day = call.query.get("start_date__day");
            String month = call.query.get("start_date__month");
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement e : server.section("programs", new JsonArray()).getAsJsonArray()) {
                JsonObject program = e.getAsJsonObject();
                String date = program.get("start_date").getAsString();
                int programMonth = Integer.parseInt(date.substring(5, 7));
                int programDay = Integer.parseInt(date.substring(8, 10));
                if ((day == null || Integer.parseInt(day) == programDay)
                        && (month == null || Integer.parseInt(month) == programMonth)) {
                    found.add(program);
                }
            }
            found.sort((a, b) -> a.get("start_date").getAsString()
                    .compareTo(b.get("start_date").getAsString()));
            JsonArray objects = new JsonArray();
            for (JsonObject program : found) {
                objects.add(program);
            }
            JsonObject answer = new JsonObject();
            answer.add("objects", objects);
            return StandInServer.Reply.json(answer);
        });
    }
}
