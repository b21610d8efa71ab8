/*
 * Part of the REST stand-in (see RestServer): the profile paths of ProfileApi and MediaApi (a
 * profile with its friend status, cover, status text, and the photos and videos of the user's
 * posts) and the notification paths of NotificationApi over Store.notices.
 */
package restserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Profiles {

    /** A notice's type as the app reads it: notify_type, notify_target (1 a post, 2 a user) and the message's end. */
    private static final Map<String, Object[]> TYPES = Map.of(
            "like", new Object[] {1, 1, "liked your post"},
            "friend_request", new Object[] {2, 2, "sent you a friend request"},
            "comment", new Object[] {4, 1, "commented on your post"},
            "tag", new Object[] {7, 1, "tagged you in a post"});

    private Profiles() {}

    static void register(RestServer server) {
        final Store store = server.store;
        server.route("api/user/profile/get", call -> {
            Store.User me = call.user(), user = store.users.get(call.integer("user_id"));
            if (user == null) throw new Call.Fail(404, "This user is not found");
            read(store, call.integer("notify_id"), me);
            int status = store.friendsOf(me.id).contains(user.id) ? 1
                    : store.requestsTo(me.id).contains(user.id) ? 2 : store.requestsTo(user.id).contains(me.id) ? 3 : 0;
            return new JSONObject().put("user", full(store, user).put("friend_status", status));
        });
        server.route("api/user/profile/update/cover", call -> {
            Store.User me = call.user();
            Call.Upload upload = call.files.get("file");
            if (upload == null) throw new Call.Fail(400, "Please choose a file");
            String path = store.putFile(upload.name, upload.type, upload.bytes), url = Uploads.HOST + path;
            int post = photoPost(store, me, path, "post_cover_id");
            store.profileOf(me.id).put("cover_full", url);
            call.message = "Your cover has been updated";
            return new JSONObject().put("file", new JSONObject().put("post_id", post).put("original", url).put("thumb", url));
        });
        server.route("api/user/status/update", call -> {
            Store.User me = call.user();
            Store.Post post = store.newPost(me.id);
            post.content = call.str("status");
            store.profileOf(me.id).put("status", post.content).put("post_status_id", post.id);
            call.message = "Your status has been updated";
            return null;
        });
        server.route("api/media/list", call -> {
            call.user();
            JSONArray photos = new JSONArray(), videos = new JSONArray();
            for (Store.Post post : store.posts.values()) {
                if (post.ownerId != call.integer("user_id") || post.deleted) continue;
                for (String path : post.media) {
                    String url = Uploads.HOST + path;
                    boolean video = path.matches("(?i).*\\.(mp4|3gp|mov)$");
                    (video ? videos : photos).put(new JSONObject().put(video ? "video_id" : "photo_id", (video ? videos : photos).length() + 1)
                            .put("post_id", String.valueOf(post.id)).put("original", url).put("thumb", url));
                }
            }
            return new JSONObject().put("files", new JSONObject().put("photo_number", photos.length())
                    .put("video_number", videos.length()).put("photos", photos).put("videos", videos));
        });
        // The newest first, older than the time the app sends (the last one it holds), at most limit.
        server.route("api/notification/list", call -> {
            Store.User me = call.user();
            SimpleDateFormat format = Store.timeFormat();
            long before = call.str("time").isEmpty() ? Long.MAX_VALUE : format.parse(call.str("time")).getTime();
            List<Store.Notice> mine = new ArrayList<>();
            for (Store.Notice n : store.notices) if (n.userId == me.id && n.created / 1000 * 1000 < before) mine.add(0, n);
            JSONArray list = new JSONArray();
            for (Store.Notice n : mine.subList(0, Math.min(mine.size(), call.integer("limit") > 0 ? call.integer("limit") : 30))) {
                Object[] type = TYPES.getOrDefault(n.type, new Object[] {11, 0, n.type});
                Store.User from = store.users.get(n.fromId);
                list.put(new JSONObject().put("notify_id", n.id).put("notify_type", type[0]).put("notify_target", type[1])
                        .put("value", (Integer) type[1] == 2 ? n.fromId : n.postId).put("status", n.read ? 1 : 0)
                        .put("notify_time", format.format(new Date(n.created))).put("user", from.toJson())
                        .put("message", (from.firstName + " " + from.lastName).trim() + " " + type[2]));
            }
            return new JSONObject().put("notifications", list);
        });
        server.route("api/notification/read", call -> {
            read(store, call.integer("notify_id"), call.user());
            return null;
        });
    }

    /** The user with the profile's extras (status text, cover, the posts of status, avatar and cover). */
    static JSONObject full(Store store, Store.User user) throws Exception {
        JSONObject json = user.toJson(), extras = store.profileOf(user.id);
        for (java.util.Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            json.put(key, extras.get(key));
        }
        return json;
    }

    /** A post of the user holding one uploaded photo, kept in the profile under key; gives its id. */
    static int photoPost(Store store, Store.User user, String path, String key) throws Exception {
        Store.Post post = store.newPost(user.id);
        post.media.add(path);
        store.profileOf(user.id).put(key, post.id);
        return post.id;
    }

    static void read(Store store, int noticeId, Store.User me) {
        for (Store.Notice n : store.notices) if (n.id == noticeId && n.userId == me.id) n.read = true;
    }
}
