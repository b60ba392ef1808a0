// Part of the stand-in for the app's own server (see AppServer): coins and awards (CoinApi). Each
// user's coins (seeded under "coin", read by the profiles too) and awards are kept here; every
// award, the daily login award of CommonEndpoints too, adds to the user's total and is recorded
// with its time, which the total-award info and the carousel read. Replies carry the server's
// current time.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

class CoinEndpoints {
    private static CoinEndpoints instance;
    private final JsonObject seed;
    private final JsonObject coins;
    /** Every award: user, type (an AwardType name), coin, docId, time. */
    private final List<JsonObject> awards = new ArrayList<>();
    /** Rewards given since the user's last multiplied award. */
    private final Map<String, Integer> claps = new HashMap<>();
    private final Map<String, Integer> browseUsed = new HashMap<>();
    /** Ad randoms already awarded and shares, each as "user/key". */
    private final Set<String> done = new HashSet<>();
    private final Map<String, Integer> committed = new HashMap<>();

    private CoinEndpoints(JsonObject seed) {
        this.seed = seed;
        coins = seed.getAsJsonObject("coins");
    }

    static void install(AppServer server) {
        CoinEndpoints c = instance = new CoinEndpoints(server.state.getAsJsonObject("coin"));
        server.route("GET", "/api/config/inspire", request -> {
            JsonObject config = c.seed.getAsJsonObject("rewardConfig").deepCopy();
            config.addProperty("timestamp", System.currentTimeMillis());
            return config;
        });
        server.route("GET", "/api/config/award/guide", request -> c.seed.get("guideConfig"));
        server.route("GET", "/api/v1/lottery/detail", request -> c.seed.get("lottery"));
        server.route("GET", "/api/v1/inspire/view-ads/info", request -> {
            JsonObject info = new JsonObject();
            info.addProperty("amount", c.amount("comment"));
            info.addProperty("coin", c.amount("viewAds"));
            // A duration, as the dialog reads it ("你在…内评论获得"): today so far.
            info.addProperty("time", Duration.between(LocalDate.now().atStartOfDay(), LocalDateTime.now()).toMillis());
            info.addProperty("random", UUID.randomUUID().toString());
            return info;
        });
        // The reward video's award: once per ad random.
        server.route("POST", "/api/v1/inspire/view-ads/award", loggedIn(request -> c.once(request, "ad/" + request.param("random"),
                () -> c.coinAward(request, "WATCH", c.amount("viewAds")))));
        server.route("POST", "/api/v1/inspire/award/browse-time", loggedIn(request -> {
            String user = request.userId();
            synchronized (c) {
                int left = c.amount("browseTimes") - c.browseUsed.getOrDefault(user, 0);
                int coin = left > 0 ? c.seed.getAsJsonObject("rewardConfig").get("browseTimeCoin").getAsInt() : 0;
                if (coin > 0) {
                    c.browseUsed.merge(user, 1, Integer::sum);
                    left--;
                }
                JsonObject model = c.coinAward(user, "WATCH", coin, request.param("docId"));
                model.addProperty("remainTimes", left);
                model.addProperty("timestamp", System.currentTimeMillis());
                return model;
            }
        }));
        server.route("POST", "/api/v1/inspire/reward", loggedIn(request -> {
            String user = request.userId();
            synchronized (c) {
                JsonObject config = c.seed.getAsJsonObject("rewardConfig");
                String doc = request.param("docId");
                boolean batter = Boolean.parseBoolean(request.param("batter"))
                        && c.rewardIds().contains(Integer.parseInt(request.param("count")));
                boolean lucky = Boolean.parseBoolean(request.param("lucky"));
                int novice = config.get("noviceToken").getAsString().equals(request.param("noviceToken")) ? c.amount("novice") : 0;
                c.award(user, "REWARD", c.amount("like"), doc);
                c.award(user, "BATTER", batter ? c.amount("batter") : 0, doc);
                c.award(user, "HIDE", lucky ? c.amount("lucky") : 0, doc);
                c.award(user, "NOVICE_EXTRA", novice, doc);
                int authorCoin = c.award(request.param("authorId"), "REWARD", c.amount("like"), doc);
                int multiCount = c.claps.merge(user, 1, Integer::sum);
                JsonObject model = c.multiStatus(user, multiCount);
                model.addProperty("authorCoin", authorCoin);
                model.addProperty("canReward", true);
                model.addProperty("realBatter", batter);
                model.addProperty("batterAward", batter);
                model.addProperty("batterCoin", batter ? c.amount("batter") : 0);
                model.addProperty("luckyAward", lucky);
                model.addProperty("luckyCoin", lucky ? c.amount("lucky") : 0);
                model.addProperty("noviceExtraCoin", novice);
                model.addProperty("configHash", config.get("hash").getAsString());
                model.addProperty("needUpdateConfig", !config.get("hash").getAsString().equals(request.param("configHash")));
                return model;
            }
        }));
        server.route("GET", "/api/v1/inspire/award/multiply/status", loggedIn(request ->
                c.multiStatus(request.userId(), c.claps.getOrDefault(request.userId(), 0))));
        // Multiplies the given coins once enough rewards were given; the count starts over.
        server.route("POST", "/api/v1/inspire/award/multiply", loggedIn(request -> {
            synchronized (c) {
                String user = request.userId();
                boolean can = c.claps.getOrDefault(user, 0) >= c.multiAward().get("count").getAsInt();
                if (can) {
                    c.claps.put(user, 0);
                }
                int coin = can ? Integer.parseInt(request.param("count")) * c.multiAward().get("multiCount").getAsInt() : 0;
                return c.coinAward(request, "MULTI", coin);
            }
        }));
        server.route("POST", "/api/v1/inspire/reward/commit", request -> {
            JsonObject model = new JsonObject();
            model.addProperty("count", c.committed.merge(request.param("docId"), Integer.parseInt(request.param("count")), Integer::sum));
            return model;
        });
        // A user's first like of a video makes it a favourite and adds one to its like count.
        server.route("POST", "/api/v1/favorite/add", loggedIn(request -> {
            if (UserEndpoints.favorites(server, request.userId()).contains(request.param("docId"))) {
                return AppServer.Reply.fail(400, "已领取");
            }
            JsonObject favorite = new JsonObject();
            favorite.addProperty("videoId", request.param("docId"));
            favorite.addProperty("time", System.currentTimeMillis());
            UserEndpoints.list(server, "favorites", request.userId()).add(favorite);
            CommentEndpoints.countOnVideo(server, request.param("docId"), "supportCount");
            return new JsonObject();
        }));
        server.route("GET", "/api/v1/task/share/finish", loggedIn(request -> c.once(request, "share/" + LocalDate.now(),
                () -> c.coinAward(request, "DEFAULT", c.amount("share")))));
        server.route("GET", "/api/v1/inspire/award/guide", loggedIn(request -> {
            JsonObject model = c.coinAward(request, request.param("type"), c.amount("guide"));
            model.addProperty("authorCoin", c.award(request.param("authorId"), request.param("type"), c.amount("guide"), request.param("docId")));
            return model;
        }));
        // The coins the user was awarded within the last timeDelta milliseconds.
        server.route("GET", "/api/v1/inspire/total-award/info", request -> {
            long since = System.currentTimeMillis() - Long.parseLong(request.param("timeDelta"));
            int amount = 0;
            synchronized (c) {
                for (JsonObject a : c.awards) {
                    if (a.get("user").getAsString().equals(request.userId()) && a.get("time").getAsLong() >= since) {
                        amount += a.get("coin").getAsInt();
                    }
                }
            }
            JsonObject model = new JsonObject();
            model.addProperty("amount", amount);
            return model;
        });
        // The awards given on a video, newest first, ten a page; endMark is the next offset.
        server.route("GET", "/api/v1/inspire/carousel", request -> {
            JsonArray list = new JsonArray();
            int from = request.param("endMark").isEmpty() ? 0 : Integer.parseInt(request.param("endMark"));
            int seen = 0;
            synchronized (c) {
                for (int i = c.awards.size() - 1; i >= 0 && list.size() < 10; i--) {
                    JsonObject a = c.awards.get(i);
                    if (a.get("docId").getAsString().equals(request.param("docId")) && seen++ >= from) {
                        JsonObject msg = new JsonObject();
                        msg.add("userId", a.get("user"));
                        msg.addProperty("nickName", "用户" + a.get("user").getAsString());
                        msg.add("type", a.get("type"));
                        msg.add("coin", a.get("coin"));
                        msg.addProperty("icon", request.url("/img/avatar_" + a.get("user").getAsString() + ".png"));
                        list.add(msg);
                    }
                }
            }
            JsonObject page = new JsonObject();
            page.addProperty("endMark", String.valueOf(from + list.size()));
            page.addProperty("hasMore", list.size() == 10);
            page.add("list", list);
            return page;
        });
    }

    private int amount(String name) {
        return seed.getAsJsonObject("award").get(name).getAsInt();
    }

    private JsonObject multiAward() {
        return seed.getAsJsonObject("guideConfig").getAsJsonObject("multiAward");
    }

    private Set<Integer> rewardIds() {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement e : seed.getAsJsonObject("rewardConfig").getAsJsonArray("batterConfig")) {
            ids.add(e.getAsJsonObject().get("count").getAsInt());
        }
        return ids;
    }

    /** Adds coin to the user's total and records the award; returns the new total. */
    private synchronized int award(String user, String type, int coin, String docId) {
        if (coin > 0) {
            JsonObject a = new JsonObject();
            a.addProperty("user", user);
            a.addProperty("type", type);
            a.addProperty("coin", coin);
            a.addProperty("docId", docId == null ? "" : docId);
            a.addProperty("time", System.currentTimeMillis());
            awards.add(a);
        }
        coins.addProperty(user, coins(user) + coin);
        return coins(user);
    }

    private int coins(String user) {
        return coins.has(user) ? coins.get(user).getAsInt() : 0;
    }

    /** Credits an award of another area to the user; returns the new total. */
    static int credit(String user, String type, int coin) {
        return instance.award(user, type, coin, null);
    }

    /** A CoinAwardModel: the coins awarded and the user's new total. */
    private JsonObject coinAward(String user, String type, int coin, String docId) {
        JsonObject model = new JsonObject();
        model.addProperty("coin", coin);
        model.addProperty("myCoin", award(user, type, coin, docId));
        return model;
    }

    private JsonObject coinAward(AppServer.Request request, String type, int coin) {
        return coinAward(request.userId(), type, coin, request.param("docId"));
    }

    /** Runs award the first time the user comes with key; later times fail. */
    private synchronized Object once(AppServer.Request request, String key, Supplier<Object> award) {
        return done.add(request.userId() + "/" + key) ? award.get() : AppServer.Reply.fail(400, "已领取");
    }

    /** Answers 401 to a request without a logged-in user. */
    private static AppServer.Handler loggedIn(AppServer.Handler handler) {
        return request -> request.userId() == null ? AppServer.Reply.fail(401, "未登录") : handler.handle(request);
    }

    /** A RewardModel with the user's coins and multiplied-award progress, at the server's time. */
    private synchronized JsonObject multiStatus(String user, int multiCount) {
        int total = multiAward().get("count").getAsInt();
        JsonObject model = new JsonObject();
        model.addProperty("myCoin", coins(user));
        model.addProperty("multiCount", Math.min(multiCount, total));
        model.addProperty("multiTotalCount", total);
        model.addProperty("canMultiAward", multiCount >= total);
        model.addProperty("timestamp", System.currentTimeMillis());
        return model;
    }
}
