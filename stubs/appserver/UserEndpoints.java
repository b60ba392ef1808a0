// Part of the stand-in for the app's own server (see AppServer): the user pages (UserApi) and the
// logged-in user's messages and relations (UserFeedService). Profiles are the account users, works
// the feed videos a user made (series episodes aside), series are seeded under "user" with their
// episodes, and favourites (video and time), followed series, follows and reply messages are
// per-user lists under "user", which the coin, feed and comment areas add to. Likes are the
// favourites others gave a user's videos. Lists come in short pages (three videos, two users or
// messages, newest first), the cursor being the next offset ("" once there is no more).
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class UserEndpoints {
    private static final int VIDEO_PAGE = 3;
    private static final int LIST_PAGE = 2;
    private static final Comparator<JsonObject> NEWEST_FIRST = Comparator.comparingLong(m -> -m.get("time").getAsLong());

    private final AppServer server;
    private final JsonObject seed;

    private UserEndpoints(AppServer server) {
        this.server = server;
        seed = server.state.getAsJsonObject("user");
    }

    /** A user's list under "user" (favorites, followedSeries, follows, replies), made empty on first use. */
    static JsonArray list(AppServer server, String name, String user) {
        JsonObject lists = server.state.getAsJsonObject("user").getAsJsonObject(name);
        if (!lists.has(user)) {
            lists.add(user, new JsonArray());
        }
        return lists.getAsJsonArray(user);
    }

    /** The videos a user favourited, oldest first. */
    static List<String> favorites(AppServer server, String user) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : list(server, "favorites", user)) {
            ids.add(e.getAsJsonObject().get("videoId").getAsString());
        }
        return ids;
    }

    static void install(AppServer server) {
        UserEndpoints u = new UserEndpoints(server);
        // The profile of a user and the first page of each of its tabs.
        server.route("GET", "/api/v1/user/home", request -> {
            String author = request.param("authorId");
            if (AccountEndpoints.user(author) == null) {
                return AppServer.Reply.fail(404, "用户不存在");
            }
            synchronized (u) {
                JsonObject home = new JsonObject();
                List<String> favorites = favorites(server, author);
                List<String> followedSeries = strings(u.seed.getAsJsonObject("followedSeries"), author);
                JsonObject works = u.videoPage(request, u.works(author), "");
                JsonObject favorite = u.videoPage(request, favorites, "");
                JsonObject series = u.seriesPage(request, followedSeries, "");
                home.add("myVideo", works.get("list"));
                home.add("myVideoAfter", works.get("endMark"));
                home.addProperty("myCount", u.works(author).size());
                home.add("favoriteVideo", favorite.get("list"));
                home.add("favoriteVideoAfter", favorite.get("endMark"));
                home.addProperty("favoriteCount", favorites.size());
                home.add("myTube", series.get("list"));
                home.add("tubeAfter", series.get("endMark"));
                home.addProperty("tubeCount", followedSeries.size());
                JsonObject page = new JsonObject();
                page.add("userInfo", u.userInfo(request, author));
                page.add("videoHome", home);
                return page;
            }
        });
        // The series a user made.
        server.route("GET", "/api/v1/tube/usertubes", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement s : u.seed.getAsJsonArray("series")) {
                if (s.getAsJsonObject().get("author").getAsString().equals(request.param("authorId"))) {
                    list.add(u.series(request, s.getAsJsonObject()));
                }
            }
            JsonObject inner = new JsonObject();
            inner.add("simpleTubeList", list);
            JsonObject response = new JsonObject();
            response.add("simpleTubeList", inner);
            return response;
        });
        // One page of a user's works ("my"), favourites ("favorite") or followed series ("tube").
        server.route("GET", "/api/v1/user/myvideo", request -> {
            String author = request.param("authorId");
            String type = request.param("type");
            String after = request.param("after") == null ? "" : request.param("after");
            if (AccountEndpoints.user(author) == null) {
                return AppServer.Reply.fail(404, "用户不存在");
            }
            JsonObject myVideo = new JsonObject();
            synchronized (u) {
                if ("tube".equals(type)) {
                    JsonObject page = u.seriesPage(request, strings(u.seed.getAsJsonObject("followedSeries"), author), after);
                    myVideo.add("tubeVideos", page.get("list"));
                    myVideo.add("tubeAfter", page.get("endMark"));
                } else {
                    JsonObject page = u.videoPage(request, "my".equals(type) ? u.works(author) : favorites(server, author), after);
                    myVideo.add("videos", page.get("list"));
                    myVideo.add("after", page.get("endMark"));
                }
            }
            return myVideo;
        });
        server.route("GET", "/api/v1/message/reply", loggedIn(request -> {
            JsonArray replies = u.seed.getAsJsonObject("replies").getAsJsonArray(request.userId());
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : replies == null ? new JsonArray() : replies) {
                list.add(u.reply(request, e.getAsJsonObject()));
            }
            list.sort(NEWEST_FIRST);
            return page(list, request.param("endMark"), LIST_PAGE);
        }));
        // A like message for each favourite another user gave one of the user's videos.
        server.route("GET", "/api/v1/message/like", loggedIn(request -> {
            List<JsonObject> list = new ArrayList<>();
            synchronized (u) {
                for (Map.Entry<String, JsonElement> e : u.seed.getAsJsonObject("favorites").entrySet()) {
                    for (JsonElement f : e.getValue().getAsJsonArray()) {
                        String videoId = f.getAsJsonObject().get("videoId").getAsString();
                        if (!e.getKey().equals(request.userId()) && request.userId().equals(u.author(videoId))) {
                            JsonObject like = new JsonObject();
                            JsonObject liker = AccountEndpoints.user(e.getKey());
                            like.addProperty("userId", e.getKey());
                            like.add("nickname", liker.get("nickName"));
                            like.addProperty("headIcon", request.url(liker.get("icon").getAsString()));
                            like.add("video", u.messageVideo(request, videoId));
                            like.add("time", f.getAsJsonObject().get("time"));
                            list.add(like);
                        }
                    }
                }
            }
            list.sort(NEWEST_FIRST);
            return page(list, request.param("endMark"), LIST_PAGE);
        }));
        server.route("POST", "/api/v1/user/follow", loggedIn(request -> u.follow(request, true)));
        server.route("POST", "/api/v1/user/unfollow", loggedIn(request -> u.follow(request, false)));
        // The users userId follows ("focus") or who follow it ("fans"), as the viewer sees them.
        server.route("GET", "/api/v1/user/relation", request -> {
            String user = request.param("userId");
            List<JsonObject> list = new ArrayList<>();
            synchronized (u) {
                for (JsonElement e : AccountEndpoints.users()) {
                    String other = e.getAsJsonObject().get("userId").getAsString();
                    boolean related = "fans".equals(request.param("type")) ? u.isFollowing(other, user) : u.isFollowing(user, other);
                    if (related) {
                        list.add(u.userInfo(request, other));
                    }
                }
            }
            return page(list, request.param("endMark"), LIST_PAGE);
        });
        // The users who gave one of userId's videos a favourite.
        server.route("GET", "/api/v1/user/liked", request -> {
            List<JsonObject> list = new ArrayList<>();
            synchronized (u) {
                for (String liker : u.seed.getAsJsonObject("favorites").keySet()) {
                    for (String videoId : favorites(server, liker)) {
                        if (!liker.equals(request.param("userId")) && request.param("userId").equals(u.author(videoId))) {
                            list.add(u.userInfo(request, liker));
                            break;
                        }
                    }
                }
            }
            return page(list, request.param("endMark"), LIST_PAGE);
        });
    }

    /** Whom the logged-in user follows changes; replies {"success": true}. */
    private synchronized Object follow(AppServer.Request request, boolean follow) {
        String target = request.param("userId");
        if (AccountEndpoints.user(target) == null || target.equals(request.userId())) {
            return AppServer.Reply.fail(400, "无法关注该用户");
        }
        JsonArray mine = list(server, "follows", request.userId());
        mine.remove(new JsonPrimitive(target));
        if (follow) {
            mine.add(target);
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        return result;
    }

    private synchronized boolean isFollowing(String user, String other) {
        return strings(seed.getAsJsonObject("follows"), user).contains(other);
    }

    /** The videos a user made, series episodes aside. */
    private List<String> works(String author) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : server.state.getAsJsonObject("feed").getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (author.equals(v.getAsJsonObject("authorInfo").get("userId").getAsString()) && !(v.has("isTube") && v.get("isTube").getAsBoolean())) {
                ids.add(v.get("videoId").getAsString());
            }
        }
        return ids;
    }

    private String author(String videoId) {
        JsonObject v = FeedEndpoints.find(server, videoId);
        return v == null ? null : v.getAsJsonObject("authorInfo").get("userId").getAsString();
    }

    private JsonObject videoPage(AppServer.Request request, List<String> ids, String after) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            list.add(video(request, id));
        }
        return page(list, after, VIDEO_PAGE);
    }

    private JsonObject seriesPage(AppServer.Request request, List<String> ids, String after) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement s : seed.getAsJsonArray("series")) {
            if (ids.contains(s.getAsJsonObject().get("id").getAsString())) {
                list.add(series(request, s.getAsJsonObject()));
            }
        }
        return page(list, after, VIDEO_PAGE);
    }

    /** A seeded video in the Video shape, its pictures as links on this server. */
    private JsonObject video(AppServer.Request request, String id) {
        return request.video(FeedEndpoints.find(server, id));
    }

    /** A series in the SimpleEpisode shape: name and cover from its first episode. */
    private JsonObject series(AppServer.Request request, JsonObject s) {
        JsonArray episodes = s.getAsJsonArray("videos");
        JsonObject first = video(request, episodes.get(0).getAsString());
        JsonObject episode = new JsonObject();
        episode.add("topicId", s.get("id"));
        episode.add("tubeName", first.get("tubeName"));
        JsonObject author = AccountEndpoints.user(s.get("author").getAsString());
        JsonObject authorInfo = new JsonObject();
        authorInfo.add("userId", author.get("userId"));
        authorInfo.addProperty("headIcon", request.url(author.get("icon").getAsString()));
        authorInfo.add("nickname", author.get("nickName"));
        episode.add("authorInfo", authorInfo);
        episode.add("intro", s.get("intro"));
        episode.add("postUrl", first.get("coverUrl"));
        episode.addProperty("totalCount", episodes.size());
        return episode;
    }

    /** A user in the UserInfo shape; followedBy: the viewer follows them, follows: they follow the viewer. */
    private JsonObject userInfo(AppServer.Request request, String id) {
        JsonObject p = AccountEndpoints.user(id);
        JsonObject info = new JsonObject();
        info.addProperty("userId", id);
        info.addProperty("headIcon", request.url(p.get("icon").getAsString()));
        info.add("nickname", p.get("nickName"));
        info.add("gender", p.get("gender"));
        info.add("province", p.get("province"));
        info.add("city", p.get("city"));
        JsonElement coins = server.state.getAsJsonObject("coin").getAsJsonObject("coins").get(id);
        info.addProperty("totalCoinCount", coins == null ? 0 : coins.getAsLong());
        String viewer = request.userId();
        info.addProperty("followedBy", viewer != null && isFollowing(viewer, id));
        info.addProperty("follows", viewer != null && isFollowing(id, viewer));
        info.addProperty("focusCnt", strings(seed.getAsJsonObject("follows"), id).size());
        int fans = 0;
        for (String user : seed.getAsJsonObject("follows").keySet()) {
            fans += isFollowing(user, id) ? 1 : 0;
        }
        info.addProperty("fansCnt", fans);
        return info;
    }

    /** The video a message is about, in the Video shape; "-1" as its feedId once it no longer exists. */
    private JsonObject messageVideo(AppServer.Request request, String videoId) {
        boolean exists = FeedEndpoints.find(server, videoId) != null;
        JsonObject m = exists ? video(request, videoId) : new JsonObject();
        m.addProperty("feedId", exists ? videoId : "-1");
        m.addProperty("videoId", videoId);
        return m;
    }

    /** A seeded reply in the MessageRecord shape. */
    private synchronized JsonObject reply(AppServer.Request request, JsonObject r) {
        JsonObject record = new JsonObject();
        record.add("sender", userInfo(request, r.get("sender").getAsString()));
        record.add("video", messageVideo(request, r.get("video").getAsString()));
        record.add("type", r.get("type"));
        JsonObject comment = new JsonObject();
        comment.add("commentId", r.get("commentId"));
        comment.add("replyId", r.get("replyId"));
        record.add("comment", comment);
        JsonObject reply = new JsonObject();
        reply.add("text", r.get("text"));
        reply.addProperty("published", true);
        reply.addProperty("deleted", r.has("originalDeleted") && r.get("originalDeleted").getAsBoolean());
        reply.add("originalContent", r.get("originalContent"));
        record.add("reply", reply);
        record.add("time", r.get("time"));
        return record;
    }

    /** The items from offset endMark on, at most size of them, with the next cursor. */
    private static JsonObject page(List<JsonObject> all, String endMark, int size) {
        int from = endMark == null || endMark.isEmpty() ? 0 : Integer.parseInt(endMark);
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            list.add(all.get(i));
        }
        boolean more = from + size < all.size();
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("endMark", more ? String.valueOf(from + size) : "");
        page.addProperty("hasMore", more);
        return page;
    }

    private static List<String> strings(JsonObject map, String key) {
        List<String> list = new ArrayList<>();
        if (map != null && map.has(key)) {
            for (JsonElement e : map.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    /** Answers 401 to a request without a logged-in user. */
    private static AppServer.Handler loggedIn(AppServer.Handler handler) {
        return request -> request.userId() == null ? AppServer.Reply.fail(401, "未登录") : handler.handle(request);
    }
}
