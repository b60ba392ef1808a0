// Part of the stand-in for the app's own server (see AppServer): topics, seeded under "topic". A
// topic's videos are the feed's videos (seed "feed") that carry its topicId; a user follows and
// unfollows a topic, which changes its follow count and the user's followed topics.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TopicEndpoints {
    /** Videos in a page of a topic. */
    static final int PAGE_SIZE = 2;

    private static JsonArray topics;
    private static JsonArray videos;
    /** The topic ids each user follows, the latest first. */
    private static final Map<String, List<String>> follows = new ConcurrentHashMap<>();

    static void install(AppServer server) {
        JsonObject seed = server.state.getAsJsonObject("topic");
        topics = seed.getAsJsonArray("topics");
        videos = server.state.getAsJsonObject("feed").getAsJsonArray("videos");
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("follows").entrySet()) {
            List<String> ids = new ArrayList<>();
            for (JsonElement id : entry.getValue().getAsJsonArray()) {
                ids.add(id.getAsString());
            }
            follows.put(entry.getKey(), ids);
        }

        // The topic and the page of its videos from cursor (the index of the page's first video;
        // empty for the first page); the reply's cursor is the next page's, empty after the last.
        server.route("GET", "/api/v1/topic/detail", request -> {
            JsonObject topic = find(request.param("topicId"));
            if (topic == null) {
                return AppServer.Reply.fail(404, "话题不存在");
            }
            String cursor = request.param("cursor");
            int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
            List<JsonObject> all = videosOf(topic);
            int to = Math.min(from + PAGE_SIZE, all.size());
            JsonObject item = new JsonObject();
            item.add("topic", topicFor(topic, request.userId(), request));
            item.addProperty("cursor", to < all.size() ? String.valueOf(to) : "");
            item.add("videos", videoList(all.subList(Math.min(from, to), to), request));
            return item;
        });
        // The logged-in user follows (focus=true) or stops following a topic.
        server.route("POST", "/api/v1/topic/focus", request -> {
            String user = request.userId();
            if (user == null) {
                return AppServer.Reply.fail(401, "请先登录");
            }
            JsonObject topic = find(request.param("topicId"));
            if (topic == null) {
                return AppServer.Reply.fail(404, "话题不存在");
            }
            boolean focus = Boolean.parseBoolean(request.param("focus"));
            String id = topic.get("topicId").getAsString();
            List<String> mine = follows.computeIfAbsent(user, u -> new ArrayList<>());
            synchronized (topics) {
                if (mine.contains(id) != focus) {
                    if (focus) {
                        mine.add(0, id);
                    } else {
                        mine.remove(id);
                    }
                    topic.addProperty("focusCnt", topic.get("focusCnt").getAsInt() + (focus ? 1 : -1));
                }
            }
            return topicFor(topic, user, request);
        });
    }

    /**
     * The topics a user follows, the latest first, each with its first three videos (the shape of
     * the app's FeedItem: topic, videos), for the user's pages.
     */
    public static JsonArray followedTopics(String userId, AppServer.Request request) {
        JsonArray list = new JsonArray();
        synchronized (topics) {
            for (String id : follows.getOrDefault(userId, new ArrayList<>())) {
                JsonObject topic = find(id);
                List<JsonObject> all = videosOf(topic);
                JsonObject item = new JsonObject();
                item.add("topic", topicFor(topic, userId, request));
                item.add("videos", videoList(all.subList(0, Math.min(3, all.size())), request));
                list.add(item);
            }
        }
        return list;
    }

    private static JsonObject find(String id) {
        for (JsonElement element : topics) {
            if (element.getAsJsonObject().get("topicId").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> videosOf(JsonObject topic) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : videos) {
            JsonElement topicId = element.getAsJsonObject().get("topicId");
            if (topicId != null && topicId.getAsString().equals(topic.get("topicId").getAsString())) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    /** A topic as the app's Topic model reads it, for this user (focus: whether they follow it). */
    private static JsonObject topicFor(JsonObject seed, String userId, AppServer.Request request) {
        JsonObject topic;
        synchronized (topics) {
            topic = seed.deepCopy();
            topic.addProperty("focus", userId != null && follows.getOrDefault(userId, new ArrayList<>()).contains(topic.get("topicId").getAsString()));
        }
        topic.addProperty("topicCover", request.url(topic.get("topicCover").getAsString()));
        topic.addProperty("publishCnt", videosOf(seed).size());
        return topic;
    }

    /** Videos with absolute picture links; a video's cover in a topic is its poster. */
    private static JsonArray videoList(List<JsonObject> list, AppServer.Request request) {
        JsonArray array = new JsonArray();
        for (JsonObject seed : list) {
            JsonObject video = request.video(seed);
            if (!video.has("coverUrl")) {
                video.add("coverUrl", video.get("posterUrl"));
            }
            array.add(video);
        }
        return array;
    }
}
