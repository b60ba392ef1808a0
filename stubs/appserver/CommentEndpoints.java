// Part of the stand-in for the app's own server (see AppServer): the comment endpoints of
// CommentApi (comment list with hot comments and inline replies, reply pages, posting a comment
// or a reply, liking a comment), with the comments seeded under "comment". A posted comment is
// listed afterwards, adds one to its video's reviewCount in the feed data and is a reply message
// (see UserEndpoints) to the author of the comment it answers, or of the video.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class CommentEndpoints {
    private final AppServer server;
    private final JsonObject seed;
    /**
     * Every comment and reply, oldest first: commentId, videoId, userId, text, time, likes (user
     * ids), and for a reply parentId (its top-level comment) and, when it answers another reply,
     * sourceId.
     */
    private final List<JsonObject> comments = new ArrayList<>();
    /** "user/date" of the users whose comment task is done for the day. */
    private final Set<String> tasksDone = new HashSet<>();
    private int nextId = 1;

    private CommentEndpoints(AppServer server) {
        this.server = server;
        this.seed = server.state.getAsJsonObject("comment");
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("time", now - c.remove("minutesAgo").getAsLong() * 60_000L);
            comments.add(c);
        }
    }

    static void install(AppServer server) {
        CommentEndpoints c = new CommentEndpoints(server);
        server.route("GET", "/api/v1/comment/list", c::list);
        server.route("GET", "/api/v1/comment/reply/list", c::replies);
        server.route("POST", "/api/v1/comment/add", c::post);
        server.route("POST", "/api/v1/comment/support", c::support);
    }

    /** Adds one to a count ("supportCount", "reviewCount") of a video of the feed data. */
    static void countOnVideo(AppServer server, String videoId, String count) {
        JsonObject feed = server.state.getAsJsonObject("feed");
        if (feed == null) {
            return;
        }
        synchronized (feed) {
            for (JsonElement e : feed.getAsJsonArray("videos")) {
                JsonObject video = e.getAsJsonObject();
                if (video.get("videoId").getAsString().equals(videoId)) {
                    video.addProperty(count, video.get(count).getAsLong() + 1);
                }
            }
        }
    }

    /**
     * A page of a video's top-level comments, newest first, ten a page; after is the offset of the
     * next page ("" when there is none). The first page also carries the hot comments (the most
     * liked, with at least hotLikes likes), which no page repeats; later pages leave out the
     * hotIds the app sends back.
     */
    private synchronized Object list(AppServer.Request request) {
        String videoId = request.param("videoId");
        String after = nonNull(request.param("after"));
        List<JsonObject> top = new ArrayList<>();
        int total = 0;
        for (JsonObject c : comments) {
            if (c.get("videoId").getAsString().equals(videoId)) {
                total++;
                if (!c.has("parentId")) {
                    top.add(0, c);
                }
            }
        }
        Set<String> hotIds = ids(request.param("hotIds"));
        JsonArray hot = new JsonArray();
        if (after.isEmpty()) {
            List<JsonObject> liked = new ArrayList<>(top);
            liked.removeIf(c -> likes(c).size() < seed.get("hotLikes").getAsInt());
            liked.sort((a, b) -> likes(b).size() - likes(a).size());
            hotIds.clear();
            for (JsonObject c : liked.subList(0, Math.min(2, liked.size()))) {
                hotIds.add(id(c));
                hot.add(view(c, request, true));
            }
        }
        top.removeIf(c -> hotIds.contains(id(c)));
        return page(top, after, request, true, total, hot);
    }

    /** A page of a comment's replies, oldest first, without the inline ones (topIds). */
    private synchronized Object replies(AppServer.Request request) {
        Set<String> topIds = ids(request.param("topIds"));
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject c : comments) {
            if (request.param("commentId").equals(string(c, "parentId")) && !topIds.contains(id(c))) {
                replies.add(c);
            }
        }
        return page(replies, nonNull(request.param("after")), request, false, replies.size(), new JsonArray());
    }

    /**
     * Posts a comment for the logged-in user: top-level when commentId is empty, else a reply to
     * that comment (under its top-level comment, answering it when it is itself a reply). Empty
     * text is refused. The user's first comment of the day finishes the comment task and credits
     * its award.
     */
    private synchronized Object post(AppServer.Request request) {
        String user = request.userId();
        if (user == null) {
            return AppServer.Reply.fail(401, "未登录");
        }
        String text = nonNull(request.param("text")).trim();
        if (text.isEmpty()) {
            return AppServer.Reply.fail(400, "评论内容不能为空");
        }
        String videoId = request.param("videoId");
        JsonObject comment = new JsonObject();
        String target = nonNull(request.param("commentId"));
        JsonObject replied = null;
        if (!target.isEmpty()) {
            replied = find(target);
            if (replied == null || !replied.get("videoId").getAsString().equals(videoId)) {
                return AppServer.Reply.fail(404, "评论不存在");
            }
            if (replied.has("parentId")) {
                comment.add("parentId", replied.get("parentId"));
                comment.addProperty("sourceId", target);
            } else {
                comment.addProperty("parentId", target);
            }
        }
        comment.addProperty("commentId", "p" + nextId++);
        comment.addProperty("videoId", videoId);
        comment.addProperty("userId", user);
        comment.addProperty("text", text);
        comment.addProperty("time", System.currentTimeMillis());
        comment.add("likes", new JsonArray());
        comments.add(comment);
        countOnVideo(server, videoId, "reviewCount");
        JsonObject message = new JsonObject();
        message.addProperty("sender", user);
        message.addProperty("video", videoId);
        message.addProperty("type", replied == null ? "CommentAnnounce" : "ReplyComment");
        message.add("commentId", comment.has("parentId") ? comment.get("parentId") : comment.get("commentId"));
        message.add("replyId", comment.get("commentId"));
        message.addProperty("text", text);
        if (replied != null) {
            message.add("originalContent", replied.get("text"));
        }
        message.add("time", comment.get("time"));
        String receiver = replied == null ? FeedEndpoints.find(server, videoId).getAsJsonObject("authorInfo").get("userId").getAsString()
                : replied.get("userId").getAsString();
        if (!receiver.equals(user)) {
            UserEndpoints.list(server, "replies", receiver).add(message);
        }
        boolean task = tasksDone.add(user + "/" + LocalDate.now());
        int awardCoin = task ? seed.get("taskAward").getAsInt() : 0;
        CoinEndpoints.credit(user, "DEFAULT", awardCoin);
        JsonObject result = new JsonObject();
        result.add("createdCommentId", comment.get("commentId"));
        result.addProperty("awardCoin", awardCoin);
        result.addProperty("finishTaskResult", task);
        return result;
    }

    /** Likes (support=true) or unlikes a comment for the logged-in user. */
    private synchronized Object support(AppServer.Request request) {
        String user = request.userId();
        if (user == null) {
            return AppServer.Reply.fail(401, "未登录");
        }
        JsonObject comment = find(request.param("commentId"));
        if (comment == null) {
            return AppServer.Reply.fail(404, "评论不存在");
        }
        JsonArray likes = comment.getAsJsonArray("likes");
        boolean liked = likes(comment).contains(user);
        if (Boolean.parseBoolean(request.param("support")) && !liked) {
            likes.add(user);
        } else if (!Boolean.parseBoolean(request.param("support")) && liked) {
            likes.remove(new JsonPrimitive(user));
        }
        JsonObject result = new JsonObject();
        result.addProperty("supportNum", likes.size());
        return result;
    }

    /** A CommentResponse: ten of the list from the offset in after, and the next offset. */
    private JsonObject page(List<JsonObject> list, String after, AppServer.Request request,
                            boolean withReplies, int total, JsonArray hot) {
        int from = after.isEmpty() ? 0 : Integer.parseInt(after);
        int to = Math.min(list.size(), from + seed.get("pageSize").getAsInt());
        JsonArray records = new JsonArray();
        for (int i = from; i < to; i++) {
            records.add(view(list.get(i), request, withReplies));
        }
        JsonObject response = new JsonObject();
        response.addProperty("total", total);
        response.addProperty("after", to < list.size() ? String.valueOf(to) : "");
        response.add("hotComments", hot);
        response.add("records", records);
        return response;
    }

    /** A comment in the app's Comment shape, as the requesting user sees it. */
    private JsonObject view(JsonObject c, AppServer.Request request, boolean withReplies) {
        JsonObject v = new JsonObject();
        v.add("commentId", c.get("commentId"));
        v.add("text", c.get("text"));
        v.add("subjectId", c.get("videoId"));
        v.add("time", c.get("time"));
        author(v, c.get("userId").getAsString(), request, "userId", "nickName", "headIcon");
        v.addProperty("support", likes(c).contains(request.userId()));
        v.addProperty("supportNum", likes(c).size());
        v.addProperty("ownComment", c.get("userId").getAsString().equals(request.userId()));
        if (c.has("sourceId")) {
            v.add("sourceId", c.get("sourceId"));
            author(v, find(c.get("sourceId").getAsString()).get("userId").getAsString(), request,
                    "sourceUserId", "sourceNickName", "sourceHeadIcon");
        }
        if (withReplies) {
            JsonArray inline = new JsonArray();
            int count = 0;
            for (JsonObject reply : comments) {
                if (id(c).equals(string(reply, "parentId"))) {
                    if (count++ < seed.get("inlineReplies").getAsInt()) {
                        inline.add(view(reply, request, false));
                    }
                }
            }
            v.add("reply", inline);
            v.addProperty("count", count);
        }
        return v;
    }

    /** A user's id, nickname and avatar from the account data ("用户<id>" for others). */
    private void author(JsonObject v, String userId, AppServer.Request request, String idKey, String nameKey, String iconKey) {
        v.addProperty(idKey, userId);
        v.addProperty(nameKey, "用户" + userId);
        v.addProperty(iconKey, request.url("/img/avatar_" + userId + ".png"));
        JsonObject user = AccountEndpoints.user(userId);
        if (user != null) {
            v.add(nameKey, user.get("nickName"));
            v.addProperty(iconKey, request.url(user.get("icon").getAsString()));
        }
    }

    private JsonObject find(String commentId) {
        for (JsonObject c : comments) {
            if (id(c).equals(commentId)) {
                return c;
            }
        }
        return null;
    }

    private static Set<String> likes(JsonObject c) {
        Set<String> users = new HashSet<>();
        for (JsonElement e : c.getAsJsonArray("likes")) {
            users.add(e.getAsString());
        }
        return users;
    }

    /** The ids of a JSON list the app sends (hotIds, topIds); empty for none. */
    private static Set<String> ids(String json) {
        Set<String> ids = new HashSet<>();
        if (json != null && json.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                if (!e.isJsonNull()) {
                    ids.add(e.getAsString());
                }
            }
        }
        return ids;
    }

    private static String id(JsonObject c) {
        return c.get("commentId").getAsString();
    }

    private static String string(JsonObject c, String key) {
        return c.has(key) ? c.get(key).getAsString() : null;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
