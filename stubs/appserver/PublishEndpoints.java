// Part of the stand-in for the app's own server (see AppServer): the topics a post can join and
// the upload of a video post.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class PublishEndpoints {
    /** The videos each user published, oldest first. */
    private static final Map<String, List<JsonObject>> videos = new ConcurrentHashMap<>();

    static void install(AppServer server) {
        JsonArray topics = server.state.getAsJsonObject("publish").getAsJsonArray("topics");

        server.route("GET", "/api/v1/topic/list", request -> {
            JsonArray list = new JsonArray();
            synchronized (topics) {
                for (JsonElement element : topics) {
                    JsonObject topic = element.getAsJsonObject().deepCopy();
                    topic.addProperty("iconUrl", request.url(topic.get("iconUrl").getAsString()));
                    list.add(topic);
                }
            }
            return list;
        });
        // A post of the logged-in user: the video file, an optional cover, its text, an optional
        // topic (whose count of posts goes up) and the trim points.
        server.route("POST", "/api/v1/video/publish", request -> {
            String user = request.userId();
            if (user == null) {
                return AppServer.Reply.fail(401, "请先登录");
            }
            Map<String, byte[]> parts = multipart(request.body);
            byte[] video = parts.get("video");
            if (video == null || video.length == 0) {
                return AppServer.Reply.fail(400, "没有视频");
            }
            String topicId = text(parts.get("topicId"));
            JsonObject record = new JsonObject();
            record.addProperty("userId", user);
            record.addProperty("size", video.length);
            record.addProperty("hasCover", parts.containsKey("cover"));
            record.addProperty("text", text(parts.get("text")));
            record.addProperty("topicId", topicId);
            record.addProperty("trimIn", Long.parseLong(text(parts.get("trimIn"))));
            record.addProperty("trimOut", Long.parseLong(text(parts.get("trimOut"))));
            if (topicId != null) {
                JsonObject topic = find(topics, topicId);
                if (topic == null) {
                    return AppServer.Reply.fail(400, "话题不存在");
                }
                synchronized (topics) {
                    topic.addProperty("selectedCount", topic.get("selectedCount").getAsInt() + 1);
                }
            }
            List<JsonObject> mine = videos.computeIfAbsent(user, u -> new ArrayList<>());
            synchronized (mine) {
                record.addProperty("id", user + "-" + (mine.size() + 1));
                mine.add(record);
            }
            return record;
        });
    }

    /** The videos a user published, oldest first. */
    public static List<JsonObject> videosOf(String userId) {
        List<JsonObject> mine = videos.getOrDefault(userId, new ArrayList<>());
        synchronized (mine) {
            return new ArrayList<>(mine);
        }
    }

    private static JsonObject find(JsonArray topics, String id) {
        for (JsonElement element : topics) {
            if (id.equals(element.getAsJsonObject().get("id").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(byte[] part) {
        return part == null ? null : new String(part, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name; the boundary is its first line. */
    private static Map<String, byte[]> multipart(byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = all.indexOf("\r\n");
        if (!all.startsWith("--") || lineEnd < 0) {
            return parts;
        }
        String boundary = all.substring(0, lineEnd);
        for (String part : all.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            // The content ends with the CRLF before the next boundary.
            String content = part.substring(headersEnd + 4, part.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
