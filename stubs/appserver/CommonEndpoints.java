// Part of the stand-in for the app's own server (see AppServer): remote config, activity
// tracking and the log uploads of the base layer.
package appserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class CommonEndpoints {

    static void install(AppServer server) {
        JsonObject common = server.state.getAsJsonObject("common");
        Map<String, Set<String>> activeDays = new HashMap<>();

        server.route("GET", "/api/config/android", request -> {
            JsonObject config = common.getAsJsonObject("config").getAsJsonObject(request.param("key"));
            return config == null ? AppServer.Reply.fail(404, "no such config") : config.toString();
        });
        // Each user's active days; a user-active track counts today once and awards its coins.
        server.route("GET", "/api/tracking/act", request -> {
            JsonObject event = new JsonObject();
            String user = request.userId();
            if ("USER_ACTIVE".equals(request.param("type")) && user != null) {
                Set<String> days = activeDays.computeIfAbsent(user, u -> new HashSet<>());
                boolean first = days.add(LocalDate.now().toString());
                event.addProperty("loginDayActive", days.size());
                event.addProperty("coin", first ? common.get("dailyActiveCoin").getAsInt() : 0);
            }
            return event;
        });
        String[] logs = {"/stayTime/record", "/log/uploadAppUserAction", "/log/uploadmobilexception",
                "/log/uploadApiLog", "/log/uploadApmData", "/log/uploadAppDump"};
        for (String path : logs) {
            server.route("POST", path, request -> new JsonObject());
        }
    }
}
