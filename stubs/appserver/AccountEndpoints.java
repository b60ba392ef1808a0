// Part of the stand-in for the app's own server (see AppServer): the account endpoints of LoginApi
// (SMS code, phone and WeChat login, bound accounts, logout), with the users seeded under
// "account" and new users made on their first login added there.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The SMS code last "sent" to each phone; only it logs in, once. */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static AppServer server;

    static void install(AppServer appServer) {
        server = appServer;
        Map<String, String> userByPhone = new ConcurrentHashMap<>();
        Set<String> usedAuthCodes = ConcurrentHashMap.newKeySet();
        int maxId = 10000;
        for (JsonElement element : users()) {
            JsonObject user = element.getAsJsonObject();
            String id = user.get("userId").getAsString();
            if (user.has("phone")) {
                userByPhone.put(user.get("phone").getAsString(), id);
            }
            maxId = Math.max(maxId, Integer.parseInt(id));
        }
        AtomicInteger nextId = new AtomicInteger(maxId + 1);

        // The captcha's ids must come along; the code goes to the phone (here: into codes).
        server.route("POST", "/api/user/message", request -> {
            String phone = request.param("phoneNumber");
            if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
                return AppServer.Reply.fail(500, "手机号格式不正确");
            }
            if (isEmpty(request.param("clientId")) || isEmpty(request.param("eventId")) || isEmpty(request.param("flag"))) {
                return AppServer.Reply.fail(500, "请先完成滑动验证");
            }
            codes.put(phone, String.format("%06d", RANDOM.nextInt(1_000_000)));
            return AppServer.Reply.ok("");
        });
        server.route("POST", "/api/oauth", request -> {
            String phone = request.param("phoneNumber");
            if (!"phonenumber".equals(request.param("type"))) {
                return AppServer.Reply.fail(400, "不支持的登录方式");
            }
            if (phone == null || request.param("phoneKey") == null || !codes.remove(phone, request.param("phoneKey"))) {
                return AppServer.Reply.fail(500, "验证码错误，请重新输入");
            }
            String id = userByPhone.get(phone);
            boolean newUser = id == null;
            if (newUser) {
                id = String.valueOf(nextId.getAndIncrement());
                JsonObject user = newUser(id, "");
                user.addProperty("phone", phone);
                user.getAsJsonArray("binds").add("phone");
                users().add(user);
                userByPhone.put(phone, id);
            }
            return login(request, user(id), newUser);
        });
        // The stand-in cannot ask WeChat who the code belongs to: each auth code is a new user.
        server.route("POST", "/api/oauth/login", request -> {
            String code = request.param("code");
            if (!"wechat".equals(request.param("type")) || isEmpty(code)) {
                return AppServer.Reply.fail(400, "授权失败");
            }
            if (!usedAuthCodes.add(code)) {
                return AppServer.Reply.fail(500, "授权已失效，请重新登录");
            }
            String id = String.valueOf(nextId.getAndIncrement());
            JsonObject user = newUser(id, "微信用户" + id);
            user.getAsJsonArray("binds").add("wechat");
            users().add(user);
            return login(request, user, true);
        });
        server.route("GET", "/api/oauth/bindinfo", request -> {
            JsonObject user = user(request.param("userId"));
            JsonArray binds = new JsonArray();
            if (user != null) {
                for (JsonElement key : user.getAsJsonArray("binds")) {
                    JsonObject bind = new JsonObject();
                    bind.add("key", key);
                    binds.add(bind);
                }
            }
            return binds;
        });
        server.route("GET", "/api/oauth/logout", request -> {
            if (request.userId() != null) {
                server.sessions.remove(request.userId());
            }
            return new JsonObject();
        });
    }

    /** The SMS code last sent to phone and not yet used, or null. */
    public static String sentCode(String phone) {
        return codes.get(phone);
    }

    /** The server's record of a user (what logins reply with), or null; other areas edit it. */
    public static JsonObject user(String userId) {
        for (JsonElement user : users()) {
            if (user.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** Every user: seeded, or made at their first login. */
    static JsonArray users() {
        return server.state.getAsJsonObject("account").getAsJsonArray("users");
    }

    /** True while the server holds a login session for the user. */
    public static boolean hasSession(String userId) {
        return server.sessions.containsKey(userId);
    }

    private static JsonObject newUser(String id, String nickName) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", id);
        user.addProperty("nickName", nickName);
        user.addProperty("icon", "/img/avatar_" + id + ".png");
        user.addProperty("gender", 0);
        user.addProperty("province", "");
        user.addProperty("city", "");
        user.add("binds", new JsonArray());
        return user;
    }

    /** Opens a session with a fresh token; the reply is the app's LoginInfo. */
    private static JsonObject login(AppServer.Request request, JsonObject user, boolean newUser) {
        String id = user.get("userId").getAsString();
        String token = "token-" + UUID.randomUUID();
        server.sessions.put(id, token);
        JsonObject info = new JsonObject();
        info.addProperty("userId", id);
        info.addProperty("nickName", user.get("nickName").getAsString());
        info.addProperty("icon", request.url(user.get("icon").getAsString()));
        info.addProperty("userVerified", 0);
        info.addProperty("verifiedContent", "");
        info.addProperty("gender", user.get("gender").getAsInt());
        info.addProperty("province", user.get("province").getAsString());
        info.addProperty("city", user.get("city").getAsString());
        info.addProperty("newUser", newUser);
        info.addProperty("userStatus", 0);
        info.addProperty("business_token", token);
        info.addProperty("business_type", "video");
        return info;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
