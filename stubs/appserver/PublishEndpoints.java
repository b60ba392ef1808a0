// Part of the stand-in for the app's own server (see AppServer): the topics a post can join and
// the upload of a video post, which becomes a video of the feed data (so its author's works list it).
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PublishEndpoints {
    private static JsonArray videos;

    static void install(AppServer server) {
        videos = server.state.getAsJsonObject("feed").getAsJsonArray("videos");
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
            // The video as the feed data holds it; the seeded videos have no userId of their own.
            String id = user + "-" + (videosOf(user).size() + 1);
            JsonObject author = AccountEndpoints.user(user);
            JsonObject authorInfo = new JsonObject();
            authorInfo.addProperty("userId", user);
            authorInfo.add("headIcon", author.get("icon"));
            authorInfo.add("nickname", author.get("nickName"));
            long duration = (record.get("trimOut").getAsLong() - record.get("trimIn").getAsLong()) / 1000;
            record.addProperty("videoId", id);
            record.addProperty("videoUrl", "https://cdn.example/video/" + id + ".mp4?duration=" + duration);
            record.addProperty("posterUrl", "/img/poster_" + id + ".png");
            record.add("desc", record.get("text"));
            record.addProperty("duration", duration);
            record.addProperty("supportCount", 0);
            record.addProperty("reviewCount", 0);
            record.add("authorInfo", authorInfo);
            videos.add(record);
            return record;
        });
    }

    /** The videos a user published, oldest first. */
    public static List<JsonObject> videosOf(String userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement video : videos) {
            if (video.getAsJsonObject().has("userId") && video.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                mine.add(video.getAsJsonObject());
            }
        }
        return mine;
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
