// Part of the stand-in for the app's own server (see AppServer): the profile edits of
// SettingService (nickname, gender and other info, location, avatar), made on the user records
// of AccountEndpoints, so later replies (e.g. a login) carry them.
package appserver;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SettingEndpoints {
    /** Uploaded avatars by path ("/avatar/<userId>_<n>.jpg"). */
    private static final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private static final AtomicInteger uploads = new AtomicInteger();

    static void install(AppServer server) {
        server.route("POST", "/api/user/update/nickname", request -> {
            JsonObject user = AccountEndpoints.user(request.userId());
            String name = request.param("nickName");
            if (user == null) {
                return AppServer.Reply.fail(401, "请先登录");
            }
            if (name == null || name.trim().isEmpty()) {
                return AppServer.Reply.fail(400, "昵称不能为空");
            }
            user.addProperty("nickName", name.trim());
            return AppServer.Reply.ok("");
        });
        // Empty fields keep their values; gender is 0 (male) or 1 (female).
        server.route("POST", "/api/user/update/info", request -> {
            JsonObject user = AccountEndpoints.user(request.userId());
            if (user == null) {
                return AppServer.Reply.fail(401, "请先登录");
            }
            String gender = request.param("gender");
            if (!"0".equals(gender) && !"1".equals(gender)) {
                return AppServer.Reply.fail(400, "性别不正确");
            }
            user.addProperty("gender", Integer.parseInt(gender));
            for (String field : new String[]{"birthday", "summary", "luckyNumber", "constellation"}) {
                String value = request.param(field);
                if (value != null && !value.isEmpty()) {
                    user.addProperty(field, value);
                }
            }
            return AppServer.Reply.ok("");
        });
        server.route("POST", "/api/user/update/location", request -> {
            JsonObject user = AccountEndpoints.user(request.userId());
            String province = request.param("province");
            if (user == null) {
                return AppServer.Reply.fail(401, "请先登录");
            }
            if (province == null || province.isEmpty()) {
                return AppServer.Reply.fail(400, "请选择地区");
            }
            user.addProperty("province", province);
            user.addProperty("city", request.param("city") == null ? "" : request.param("city"));
            return AppServer.Reply.ok("");
        });
        // The picture comes as Base64 text (the app's ByteEncoder); it becomes the user's icon.
        server.route("POST", "/api/user/update/avatar", request -> {
            JsonObject user = AccountEndpoints.user(request.userId());
            if (user == null) {
                return AppServer.Reply.fail(401, "请先登录");
            }
            byte[] image;
            try {
                image = Base64.getDecoder().decode(String.valueOf(request.param("image")));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (image.length == 0) {
                return AppServer.Reply.fail(400, "图片为空");
            }
            String path = "/avatar/" + request.userId() + "_" + uploads.incrementAndGet() + ".jpg";
            avatars.put(path, image);
            user.addProperty("icon", path);
            return AppServer.Reply.ok(request.url(path));
        });
        server.route("GET", "/avatar/*", request -> {
            byte[] image = avatars.get(request.path);
            return image == null ? AppServer.Reply.fail(404, "not found") : image;
        });
    }

    /** The bytes of an uploaded avatar, by its path or URL, or null. */
    public static byte[] avatar(String url) {
        int at = url == null ? -1 : url.indexOf("/avatar/");
        return at < 0 ? null : avatars.get(url.substring(at));
    }
}
