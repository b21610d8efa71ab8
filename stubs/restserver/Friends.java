/*
 * Part of the REST stand-in (see RestServer): the friend paths of FriendApi over the Store's
 * friends and requests. The list, requests (send, accept, accept all, reject), removal, search by
 * user name or e-mail (or phone), suggestions (users among the synced phone contacts, and friends of
 * friends), people near a position (each search keeps the caller's own position), the contact sync
 * (api/contact/sync) and the Facebook search, which answers the users who signed up with Facebook
 * (the stand-in has no Facebook friend graph).
 */
package restserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

final class Friends {

    private Friends() {}

    static void register(RestServer server) {
        final Store store = server.store;
        // The friend list: every friend (friend_status 0), the friends since removed (is_deleted 1,
        // so the app hides them), the count of requests waiting, and a version the app sends back.
        server.route("api/friend/list", call -> {
            Store.User me = call.user();
            JSONArray users = new JSONArray();
            for (int id : store.friendsOf(me.id)) users.put(store.users.get(id).toJson().put("friend_status", 0).put("is_deleted", 0));
            for (int id : store.unfriended.getOrDefault(me.id, Set.of()))
                if (!store.friendsOf(me.id).contains(id)) users.put(store.users.get(id).toJson().put("friend_status", 0).put("is_deleted", 1));
            return new JSONObject().put("users", users).put("friend_ver", store.friendsOf(me.id).size())
                    .put("user_request_count", store.requestsTo(me.id).size());
        });
        server.route("api/friend/request", call -> {
            Store.User me = call.user(), to = other(store, call);
            if (to.id == me.id || store.friendsOf(me.id).contains(to.id)) throw new Call.Fail(400, "You are already friends");
            if (store.requestsTo(to.id).add(me.id)) store.notify(to.id, me.id, "friend_request", 0);
            call.message = "Your friend request has been sent";
            return null;
        });
        server.route("api/friend/accept", call -> {
            Store.User me = call.user(), from = other(store, call);
            if (!store.requestsTo(me.id).contains(from.id)) throw new Call.Fail(400, "There is no friend request from this user");
            store.befriend(me.id, from.id);
            call.message = "You are now friends";
            return null;
        });
        server.route("api/friend/accept/all", call -> {
            Store.User me = call.user();
            JSONArray ids = new JSONArray(call.str("users_id").isEmpty() ? "[]" : call.str("users_id"));
            for (int i = 0; i < ids.length(); i++)
                if (store.requestsTo(me.id).contains(ids.getInt(i))) store.befriend(me.id, ids.getInt(i));
            call.message = "You are now friends";
            return null;
        });
        server.route("api/friend/reject", call -> {
            Store.User me = call.user(), from = other(store, call);
            if (!store.requestsTo(me.id).remove(from.id)) throw new Call.Fail(400, "There is no friend request from this user");
            call.message = "The friend request has been rejected";
            return null;
        });
        server.route("api/friend/remove", call -> {
            Store.User me = call.user(), friend = other(store, call);
            if (!store.friendsOf(me.id).contains(friend.id)) throw new Call.Fail(400, "This user is not your friend");
            store.unfriend(me.id, friend.id);
            call.message = "Removed from your friends";
            return null;
        });
        server.route("api/friend/request/list", call -> {
            Store.User me = call.user();
            return users(store, me, new ArrayList<>(store.requestsTo(me.id)), call);
        });
        // By user name or e-mail (find_type 1) or phone number (2); no match gives an empty list.
        server.route("api/friend/find", call -> {
            Store.User me = call.user();
            String key = call.str("key").trim();
            List<Integer> found = new ArrayList<>();
            for (Store.User u : store.users.values())
                if (u.id != me.id && (call.integer("find_type") == 2 ? digits(u.phone).equals(digits(key)) && !key.isEmpty()
                        : u.userName.equalsIgnoreCase(key) || u.email.equalsIgnoreCase(key))) found.add(u.id);
            return users(store, me, found, call);
        });
        server.route("api/friend/suggest", call -> {
            Store.User me = call.user();
            Set<Integer> ids = new LinkedHashSet<>();
            for (JSONObject contact : store.contacts.getOrDefault(me.id, List.of()))
                for (Store.User u : store.users.values())
                    if ((!digits(u.phone).isEmpty() && digits(u.phone).equals(digits(contact.optString("phone"))))
                            || (!u.email.isEmpty() && u.email.equalsIgnoreCase(contact.optString("email")))) ids.add(u.id);
            for (int friend : store.friendsOf(me.id)) ids.addAll(store.friendsOf(friend));
            ids.remove(me.id);
            ids.removeAll(store.friendsOf(me.id));
            return new JSONObject().put("user", users(store, me, new ArrayList<>(ids), call).get("users"));
        });
        // People within 5 km of the given position, nearest first, by gender (1 men, 0 women, else both).
        server.route("api/friend/find/nearby", call -> {
            Store.User me = call.user();
            double lat = call.params.optDouble("lat"), lng = call.params.optDouble("long");
            if (Double.isNaN(lat) || Double.isNaN(lng)) throw new Call.Fail(400, "Your location is unknown");
            store.positions.put(me.id, new double[] {lat, lng});
            int gender = call.params.optInt("gender", 2);
            List<Integer> near = new ArrayList<>();
            for (Store.User u : store.users.values())
                if (u.id != me.id && store.positions.containsKey(u.id) && distance(store, me.id, u.id) <= 5000
                        && (gender != 0 && gender != 1 || u.gender == gender)) near.add(u.id);
            near.sort(Comparator.comparingDouble(id -> distance(store, me.id, id)));
            JSONObject answer = users(store, me, near, call);
            JSONArray list = answer.getJSONArray("users");
            for (int i = 0; i < list.length(); i++)
                list.getJSONObject(i).put("distance", (int) distance(store, me.id, list.getJSONObject(i).getInt("user_id")));
            return answer;
        });
        server.route("api/friend/find/facebook", call -> {
            Store.User me = call.user();
            call.need("facebook_token");
            List<Integer> found = new ArrayList<>();
            for (Store.User u : store.users.values()) if (u.id != me.id && !u.facebookToken.isEmpty()) found.add(u.id);
            return users(store, me, found, call);
        });
        // The phone contacts: a call with "contacts" adds them (one a phone number); every answer
        // gives the stored ones and their count as the version.
        server.route("api/contact/sync", call -> {
            Store.User me = call.user();
            List<JSONObject> mine = store.contacts.computeIfAbsent(me.id, k -> new CopyOnWriteArrayList<>());
            JSONArray sent = call.params.optJSONArray("contacts");
            for (int i = 0; sent != null && i < sent.length(); i++) {
                JSONObject contact = sent.getJSONObject(i);
                if (mine.stream().noneMatch(c -> c.optString("phone").equals(contact.optString("phone")))) mine.add(contact);
            }
            return new JSONObject().put("contact_ver", mine.size()).put("contacts", new JSONArray(mine));
        });
    }

    /** The user of the call's user_id. */
    private static Store.User other(Store store, Call call) throws Call.Fail {
        Store.User user = store.users.get(call.integer("user_id"));
        if (user == null) throw new Call.Fail(404, "This user does not exist");
        return user;
    }

    /** One page (page, limit) of users as the app's list parsers read them, each with its friend_status to me. */
    private static JSONObject users(Store store, Store.User me, List<Integer> ids, Call call) throws Exception {
        int limit = call.integer("limit") > 0 ? call.integer("limit") : 20, from = Math.max(call.integer("page") - 1, 0) * limit;
        JSONArray users = new JSONArray();
        for (int i = from; i < Math.min(ids.size(), from + limit); i++) {
            int id = ids.get(i);
            int status = store.friendsOf(me.id).contains(id) ? 1 : store.requestsTo(me.id).contains(id) ? 2 : store.requestsTo(id).contains(me.id) ? 3 : 0;
            users.put(store.users.get(id).toJson().put("friend_status", status));
        }
        return new JSONObject().put("users", users);
    }

    private static String digits(String text) {
        return text.replaceAll("\\D", "");
    }

    /** Metres between two users' positions. */
    private static double distance(Store store, int a, int b) {
        double[] p = store.positions.get(a), q = store.positions.get(b);
        double dLat = Math.toRadians(q[0] - p[0]), dLng = Math.toRadians(q[1] - p[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(p[0])) * Math.cos(Math.toRadians(q[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
