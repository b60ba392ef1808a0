// Part of the stand-in for the app's own server (see AppServer): remote config, activity
// tracking, pictures, the log uploads of the base layer and the event tracker's events and
// exposures (its host is served over TLS).
package appserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class CommonEndpoints {

    static void install(AppServer server) {
        JsonObject common = server.state.getAsJsonObject("common");
        Map<String, Set<String>> activeDays = new HashMap<>();

        server.route("GET", "/api/config/android", request -> {
            JsonObject config = common.getAsJsonObject("config").getAsJsonObject(request.param("key"));
            return config == null ? AppServer.Reply.fail(404, "no such config") : AppServer.Reply.ok(config.toString());
        });
        // Each user's active days; a user-active track counts today once and credits its coins.
        server.route("GET", "/api/tracking/act", request -> {
            JsonObject event = new JsonObject();
            String user = request.userId();
            if ("USER_ACTIVE".equals(request.param("type")) && user != null) {
                Set<String> days = activeDays.computeIfAbsent(user, u -> new HashSet<>());
                boolean first = days.add(LocalDate.now().toString());
                event.addProperty("loginDayActive", days.size());
                int coin = first ? common.get("dailyActiveCoin").getAsInt() : 0;
                CoinEndpoints.credit(user, "DEFAULT", coin);
                event.addProperty("coin", coin);
            }
            return event;
        });
        // Pictures (covers, avatars): a solid square whose colour follows the name.
        server.route("GET", "/img/*", request -> {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(request.path.hashCode() | 0x404040));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        });
        String[] logs = {"/stayTime/record", "/log/uploadAppUserAction", "/log/uploadmobilexception",
                "/log/uploadApiLog", "/log/uploadApmData", "/log/uploadAppDump"};
        for (String path : logs) {
            server.route("POST", path, request -> new JsonObject());
        }
        server.route("GET", "/tracker", request -> new JsonObject());
    }
}
