// Part of the stand-in for the app's own server (see AppServer): the newest app package
// (UpgradeService) and its APK download.
package appserver;

import com.google.gson.JsonObject;

public class UpgradeEndpoints {
    private static JsonObject seeded;
    private static volatile JsonObject latest;

    static void install(AppServer server) {
        seeded = server.state.getAsJsonObject("upgrade").getAsJsonObject("package");
        latest = seeded.deepCopy();
        server.route("GET", "/api/v1/ota/package", request -> {
            JsonObject model = latest.deepCopy();
            model.addProperty("url", request.url(model.get("url").getAsString()));
            return model;
        });
        // Any APK: as many bytes as the newest package's size says.
        server.route("GET", "/apk/*", request -> new byte[latest.get("pkgSize").getAsInt()]);
    }

    /** Makes the newest package the seeded one with another version code and force flag. */
    public static void publish(long versionCode, boolean forceUpdate) {
        AppServer.get();
        latest = seeded.deepCopy();
        latest.addProperty("versionCode", versionCode);
        latest.addProperty("forceUpdate", forceUpdate);
    }

    /** Makes the seeded package the newest again. */
    public static void reset() {
        AppServer.get();
        latest = seeded.deepCopy();
    }
}
