/*
 * Part of the REST stand-in (see RestServer): the friend paths of FriendApi over the Store's
 * friends and requests.
 */
package restserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class Friends {

    private Friends() {}

    static void register(RestServer server) {
        final Store store = server.store;
        // The friend list: every friend (friend_status 0), the count of requests waiting, and a
        // version the app sends back.
        server.route("api/friend/list", call -> {
            Store.User me = call.user();
            JSONArray users = new JSONArray();
            for (int id : store.friendsOf(me.id)) users.put(store.users.get(id).toJson().put("friend_status", 0).put("is_deleted", 0));
            return new JSONObject().put("users", users).put("friend_ver", store.friendsOf(me.id).size())
                    .put("user_request_count", store.requestsTo(me.id).size());
        });
    }
}
