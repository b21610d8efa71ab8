/*
 * Part of the REST stand-in (see RestServer): the timeline paths (TimeLineApi, StatusApi,
 * CommentApi, LikeApi, ListShareApi, RemoveHideApi, ReportPostApi) over the Store's posts. A post
 * is answered as VUS_Model_Timeline reads it; likes, comments and tags on someone's post leave a
 * Store.Notice for its owner (or the tagged friend).
 */
package restserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class Timeline {

    /** Rows per page of the liker and sharer lists. */
    static final int PAGE = 20;
    private static final AtomicInteger commentIds = new AtomicInteger();
    /** A file's type as the app reads it: 1 a photo, 2 a voice, 3 a video. */
    private static final List<String> FILE_TYPES = List.of("image", "audio", "video");

    private Timeline() {}

    static void register(RestServer server) {
        final Store store = server.store;
        // One user's posts (user_id, a profile) or the caller's and friends' posts, newest edit
        // first, older than the cursor "time" (the last edit time of the page before).
        server.route("api/timeline/list", call -> {
            Store.User me = call.user();
            int owner = call.integer("user_id");
            String cursor = call.str("time");
            List<Store.Post> list = new ArrayList<>();
            for (Store.Post p : store.posts.values()) {
                boolean mine = owner != 0 ? p.ownerId == owner : p.ownerId == me.id || store.friendsOf(me.id).contains(p.ownerId);
                if (mine && !p.deleted && !p.unpaid && !p.hiddenFor.contains(me.id) && (cursor.isEmpty() || Store.time(p.edited).compareTo(cursor) < 0)) list.add(p);
            }
            list.sort((a, b) -> Long.compare(b.edited, a.edited));
            JSONArray posts = new JSONArray();
            for (Store.Post p : list.subList(0, Math.min(list.size(), call.integer("limit") > 0 ? call.integer("limit") : 30))) posts.put(json(store, p, me.id));
            return new JSONObject().put("posts", posts);
        });
        // Opened from a like or comment notice (notify_id), it marks that notice read.
        server.route("api/post/detail", call -> {
            Store.User me = call.user();
            Profiles.read(store, call.integer("notify_id"), me);
            return new JSONObject().put("post", json(store, post(store, call), me.id));
        });
        // A new post (multipart): text, tagged friends "[3,7]", a place, a shared post, photos as
        // file0..fileN; a merchant post (a price, share offers) is kept unpaid, off every timeline
        // until its payment comes (nothing here pays it), and answered with a message only.
        server.route("api/timeline/post/create", call -> {
            Store.User me = call.user();
            int parent = call.integer("parent_post_id");
            if (call.str("content").trim().isEmpty() && call.files.isEmpty() && call.str("address_string").isEmpty() && parent == 0)
                throw new Call.Fail(400, "Please write something to post");
            Store.Post post = store.newPost(me.id);
            post.content = call.str("content").trim();
            post.lat = call.str("lat");
            post.lng = call.str("long");
            post.place = call.str("address_string");
            for (int i = 0; call.files.containsKey("file" + i); i++) {
                Call.Upload file = call.files.get("file" + i);
                post.media.add(store.putFile(file.name, file.type, file.bytes));
            }
            for (String id : call.str("with").replaceAll("[\\[\\] ]", "").split(",")) {
                if (id.isEmpty() || !store.users.containsKey(Integer.valueOf(id))) continue;
                post.tags.add(Integer.valueOf(id));
                store.notify(Integer.parseInt(id), me.id, "tag", post.id);
            }
            if (parent != 0) {
                post.parentId = post(store, parent).id;
                store.posts.get(parent).shares.add(me.id);
            }
            if (call.str("is_merchant").equals("1") || call.integer("share_in_app_quantity") > 0 || call.integer("share_fb_quantity") > 0) {
                post.shareInAppQuantity = call.integer("share_in_app_quantity");
                post.shareFbQuantity = call.integer("share_fb_quantity");
                post.shareInAppPrice = Double.parseDouble("0" + call.str("share_in_app_price"));
                post.shareFbPrice = Double.parseDouble("0" + call.str("share_fb_price"));
                post.unpaid = true;
                call.message = "Your merchant post waits for payment and shows once it is paid";
                return null;
            }
            return new JSONObject().put("post", json(store, post, me.id));
        });
        // The merchant share options; amounts are in cents (RM 10 to 50).
        server.route("api/post/config/share", call -> {
            call.user();
            return new JSONObject().put("option", new JSONObject().put("amount_min_share_in_app", 1000).put("amount_max_share_in_app", 5000)
                    .put("amount_min_share_fb", 1000).put("amount_max_share_fb", 5000).put("quantity_min_share_in_app", 1)
                    .put("quantity_max_share_in_app", 100).put("quantity_min_share_fb", 1).put("quantity_max_share_fb", 100)
                    .put("price_in_app", 0.2).put("price_fb", 0.5).put("merchant_post_price", store.notice.optDouble("merchant_post_price"))
                    .put("merchant_post_gst", 6));
        });
        // The last "limit" comments older than the cursor "time" (all when it is empty), oldest first.
        server.route("api/comment/list", call -> {
            call.user();
            Store.Post post = post(store, call);
            String cursor = call.str("time");
            List<JSONObject> older = new ArrayList<>();
            for (JSONObject c : post.comments) if (cursor.isEmpty() || c.getString("comment_time").compareTo(cursor) < 0) older.add(c);
            return new JSONObject().put("comments", new JSONArray(older.subList(Math.max(0, older.size() - Math.max(1, call.integer("limit"))), older.size())));
        });
        server.route("api/comment/create", call -> {
            Store.User me = call.user();
            Store.Post post = post(store, call);
            JSONObject comment = new JSONObject().put("comment_id", commentIds.incrementAndGet()).put("post_id", post.id)
                    .put("content", call.need("content")).put("comment_time", Store.time(System.currentTimeMillis())).put("user", me.toJson());
            post.comments.add(comment);
            if (post.ownerId != me.id) store.notify(post.ownerId, me.id, "comment", post.id);
            return new JSONObject().put("comment", new JSONObject(comment.toString()).put("comment_number", post.comments.size()));
        });
        // The comment's writer or the post's owner may delete it.
        server.route("api/comment/delete", call -> {
            Store.User me = call.user();
            for (Store.Post post : store.posts.values()) {
                for (JSONObject c : post.comments) {
                    if (c.getInt("comment_id") != call.integer("comment_id")) continue;
                    if (me.id != post.ownerId && me.id != c.getJSONObject("user").getInt("user_id")) throw new Call.Fail(403, "You can't delete this comment");
                    post.comments.remove(c);
                    return null;
                }
            }
            throw new Call.Fail(404, "Comment not found");
        });
        // status: the caller's new like status, 0 none, 1 like, 2 dislike.
        server.route("api/post/like", call -> {
            Store.User me = call.user();
            Store.Post post = post(store, call);
            int status = call.integer("status");
            post.likes.remove(me.id);
            post.dislikes.remove(me.id);
            if (status == 1) post.likes.add(me.id);
            if (status == 2) post.dislikes.add(me.id);
            if (status == 1 && post.ownerId != me.id) store.notify(post.ownerId, me.id, "like", post.id);
            return null;
        });
        server.route("api/user/like/list", call -> {
            call.user();
            Store.Post post = post(store, call);
            return users(store, call.integer("like_type") == 2 ? post.dislikes : post.likes, call.integer("page"));
        });
        server.route("api/user/shared/list", call -> {
            call.user();
            return users(store, post(store, call).shares, call.integer("page"));
        });
        // Delete is the owner's; hide takes the post off the caller's timeline.
        server.route("api/timeline/delete", call -> {
            Store.Post post = post(store, call);
            if (post.ownerId != call.user().id) throw new Call.Fail(403, "Only its owner can delete a post");
            post.deleted = true;
            return null;
        });
        server.route("api/timeline/hide", call -> {
            post(store, call).hiddenFor.add(call.user().id);
            return null;
        });
        server.route("api/post/report", call -> {
            Store.User me = call.user();
            post(store, call).reports.add(new JSONObject().put("user_id", me.id).put("time", Store.time(System.currentTimeMillis())));
            call.message = "Thank you, the post is reported";
            return null;
        });
    }

    private static Store.Post post(Store store, Call call) throws Call.Fail {
        return post(store, call.integer("post_id"));
    }

    /** A post that is there, or the answer 410 the app reads as a removed post. */
    private static Store.Post post(Store store, int id) throws Call.Fail {
        Store.Post post = store.posts.get(id);
        if (post == null || post.deleted) throw new Call.Fail(410, "This post is no longer available");
        return post;
    }

    private static JSONObject users(Store store, Collection<Integer> ids, int page) throws Exception {
        List<Integer> list = new ArrayList<>(ids);
        JSONArray users = new JSONArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE; i < Math.min(list.size(), Math.max(page, 1) * PAGE); i++) users.put(store.users.get(list.get(i)).toJson());
        return new JSONObject().put("users", users);
    }

    /** A post as VUS_Model_Timeline reads it, for the user who asks. */
    static JSONObject json(Store store, Store.Post p, int me) throws Exception {
        JSONArray with = new JSONArray(), files = new JSONArray();
        for (int id : p.tags) with.put(store.users.get(id).toJson());
        for (String path : p.media) {
            String url = Uploads.HOST + path;
            files.put(new JSONObject().put("file_id", files.length() + 1).put("post_id", p.id).put("original", url).put("thumb", url).put("file_type", FILE_TYPES.indexOf(store.file(path).type.replaceAll("/.*", "")) + 1));
        }
        JSONObject json = new JSONObject().put("post_id", p.id).put("user", store.users.get(p.ownerId).toJson()).put("content", p.content)
                .put("with", with).put("files", files).put("post_time", Store.time(p.created)).put("edit_time", Store.time(p.edited))
                .put("comment_number", p.comments.size()).put("like_number", p.likes.size()).put("dislike_number", p.dislikes.size())
                .put("like_status", p.likes.contains(me) ? 1 : p.dislikes.contains(me) ? 2 : 0).put("share_number", p.shares.size())
                .put("is_shared", p.shares.contains(me) ? 1 : 0).put("lat", p.lat).put("long", p.lng).put("address_string", p.place)
                .put("share_in_app_available", Math.max(0, p.shareInAppQuantity - p.shares.size())).put("share_fb_available", p.shareFbQuantity)
                .put("notify_type", p.parentId != 0 ? 5 : 0);
        if (p.shareInAppQuantity + p.shareFbQuantity > 0) json.put("charges_share_in_app", p.shareInAppPrice).put("charges_share_fb", p.shareFbPrice);
        // A web address in the text is the post's link; no page can be fetched here, so its title is the address.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("https?://([^/\\s]+)\\S*").matcher(p.content);
        if (link.find()) json.put("link", link.group()).put("link_source", link.group(1)).put("link_title", link.group());
        Store.Post parent = store.posts.get(p.parentId);
        if (parent != null && !parent.deleted) json.put("share", json(store, parent, me));
        return json;
    }
}
