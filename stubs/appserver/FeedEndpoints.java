// Part of the stand-in for the app's own server (see AppServer): the feed's EpisodeApi. The
// recommend feed pages through the seeded videos ("feed"), a page per request, each user on from
// where the last page ended; the series (seeded under "user") list their episodes by order; a user
// follows a series (the user's followedSeries list, see UserEndpoints). A video's "like" says
// whether the user asking favourited it (/api/v1/favorite/add, answered by CoinEndpoints).
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class FeedEndpoints {
    static final int REC_PAGE = 6;
    static final int EPISODE_PAGE = 10;

    private final AppServer server;
    private final JsonArray videos;
    private final JsonArray series;
    /** Where each user's next recommend page starts ("" for no user). */
    private final Map<String, Integer> recCursor = new ConcurrentHashMap<>();

    private FeedEndpoints(AppServer server) {
        this.server = server;
        videos = server.state.getAsJsonObject("feed").getAsJsonArray("videos");
        series = server.state.getAsJsonObject("user").getAsJsonArray("series");
    }

    static void install(AppServer server) {
        FeedEndpoints f = new FeedEndpoints(server);
        server.route("GET", "/api/v1/video/rec", request -> {
            String user = request.userId() == null ? "" : request.userId();
            JsonArray page = new JsonArray();
            synchronized (f) {
                int from = f.recCursor.getOrDefault(user, 0);
                for (int i = 0; i < REC_PAGE; i++) {
                    page.add(f.video(request, f.videos.get((from + i) % f.videos.size()).getAsJsonObject()));
                }
                f.recCursor.put(user, (from + REC_PAGE) % f.videos.size());
            }
            JsonObject documents = new JsonObject();
            documents.add("videos", page);
            JsonObject recommend = new JsonObject();
            recommend.add("resVideoDocument", documents);
            return recommend;
        });
        // actionType 0: the episodes from order on; 1: after order; 2: the page just before order.
        server.route("GET", "/api/v1/tube/videolist", request -> {
            JsonArray ids = f.episodes(request.param("topicId"));
            if (ids == null) {
                return AppServer.Reply.fail(404, "剧集不存在");
            }
            int action = Integer.parseInt(request.param("actionType"));
            int order = Integer.parseInt(request.param("order"));
            List<JsonObject> episodes = new ArrayList<>();
            for (JsonElement id : ids) {
                JsonObject video = find(server, id.getAsString());
                int o = video.get("order").getAsInt();
                if (action == 0 ? o >= order : action == 1 ? o > order : o < order) {
                    episodes.add(video);
                }
            }
            if (action == 2) {
                episodes = episodes.subList(Math.max(0, episodes.size() - EPISODE_PAGE), episodes.size());
            } else if (episodes.size() > EPISODE_PAGE) {
                episodes = episodes.subList(0, EPISODE_PAGE);
            }
            JsonArray page = new JsonArray();
            for (JsonObject video : episodes) {
                page.add(f.video(request, video));
            }
            JsonObject list = new JsonObject();
            list.add("tubeVideos", page);
            list.addProperty("after", episodes.isEmpty() ? "" : episodes.get(episodes.size() - 1).get("order").getAsString());
            JsonObject response = new JsonObject();
            response.add("tubeVideoList", list);
            return response;
        });
        // 0 when the user follows the series, 1 when not.
        server.route("GET", "/api/v1/tube/checkfollow", request -> request.userId() != null
                && UserEndpoints.list(server, "followedSeries", request.userId()).contains(new JsonPrimitive(request.param("topicId"))) ? 0 : 1);
        server.route("POST", "/api/v1/tube/follow", request -> f.follow(request, true));
        server.route("POST", "/api/v1/tube/unfollow", request -> f.follow(request, false));
    }

    private Object follow(AppServer.Request request, boolean follow) {
        String topicId = request.param("topicId");
        if (request.userId() == null) {
            return AppServer.Reply.fail(401, "未登录");
        }
        if (episodes(topicId) == null) {
            return AppServer.Reply.fail(404, "剧集不存在");
        }
        JsonArray mine = UserEndpoints.list(server, "followedSeries", request.userId());
        mine.remove(new JsonPrimitive(topicId));
        if (follow) {
            mine.add(topicId);
        }
        return new JsonObject();
    }

    /** The episodes of a series, or null. */
    private JsonArray episodes(String seriesId) {
        for (JsonElement s : series) {
            if (s.getAsJsonObject().get("id").getAsString().equals(seriesId)) {
                return s.getAsJsonObject().getAsJsonArray("videos");
            }
        }
        return null;
    }

    /** A video of the feed data, or null. */
    static JsonObject find(AppServer server, String videoId) {
        for (JsonElement e : server.state.getAsJsonObject("feed").getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("videoId").getAsString().equals(videoId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The seeded video as the app gets it: absolute links, its series, the asker's like. */
    private JsonObject video(AppServer.Request request, JsonObject seeded) {
        JsonObject video = request.video(seeded);
        String videoId = video.get("videoId").getAsString();
        for (JsonElement s : series) {
            if (s.getAsJsonObject().getAsJsonArray("videos").contains(new JsonPrimitive(videoId))) {
                video.add("topicId", s.getAsJsonObject().get("id"));
            }
        }
        video.addProperty("like", request.userId() != null && UserEndpoints.favorites(server, request.userId()).contains(videoId));
        return video;
    }
}
