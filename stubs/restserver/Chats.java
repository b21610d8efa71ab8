/*
 * Part of the REST stand-in (see RestServer): the group chat paths of GroupApi (api/groupchat/...)
 * over the Store's groups: create, get, update (title, avatar), add and remove members (leave is a
 * member removing itself), the room list the chat list reads, and the chat media upload. With a chat server (the
 * standin.prosody property) it also serves the group messages' multicast address
 * (multicast.xmpp.example, XEP-0033) as a prosody component (XEP-0114, port 5347): each message
 * sent there goes on to every address it lists, from <sender id>@multicast.xmpp.example. Test JVMs
 * side by side share the one component: whichever is connected relays, the others retry.
 */
package restserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Chats {

    private Chats() {}

    static void register(RestServer server) {
        final Store store = server.store;
        if (System.getProperty("standin.prosody") != null) {
            Thread relay = new Thread(Chats::relay, "multicast relay");
            relay.setDaemon(true);
            relay.start();
        }
        server.route("api/groupchat/create", call -> {
            Store.User me = call.user();
            Store.Group group = store.newGroup(me.id);
            group.title = call.need("title");
            group.members.add(me.id);
            for (int id : ids(call)) if (store.friendsOf(me.id).contains(id)) group.members.add(id);
            if (group.members.size() < 2) throw new Call.Fail(400, "Please choose a friend");
            return json(store, group);
        });
        server.route("api/groupchat/get", call -> json(store, member(store, call)));
        server.route("api/groupchat/update", call -> {
            Store.Group group = member(store, call);
            if (!call.str("title").trim().isEmpty()) group.title = call.str("title").trim();
            // The photo comes as Base64 (UI_Chats_GroupInfo's picked and cropped picture); it is kept and served as a file.
            if (!call.str("avatar").isEmpty())
                group.avatar = Uploads.HOST + store.putFile("group.jpg", "image/jpeg", java.util.Base64.getMimeDecoder().decode(call.str("avatar")));
            group.updated = System.currentTimeMillis();
            return json(store, group);
        });
        server.route("api/groupchat/addmember", call -> {
            Store.Group group = member(store, call);
            for (int id : ids(call)) if (store.users.containsKey(id)) group.members.add(id);
            group.updated = System.currentTimeMillis();
            return json(store, group);
        });
        server.route("api/groupchat/removemember", call -> {
            Store.User me = call.user();
            Store.Group group = member(store, call);
            for (int id : ids(call)) if (id == me.id || group.creatorId == me.id) group.members.remove(id);
            group.updated = System.currentTimeMillis();
            return json(store, group);
        });
        // A chat's photo, video or voice note (GroupApi.uploadFile), kept and served like files/upload.
        server.route("api/media/upload", call -> {
            call.user();
            Call.Upload upload = call.files.get("file");
            if (upload == null) throw new Call.Fail(400, "Please choose a file");
            String url = Uploads.HOST + store.putFile(upload.name, upload.type, upload.bytes);
            return new JSONObject().put("file", new JSONObject().put("original", url).put("thumb", url).put("duration", Uploads.duration(upload.bytes)));
        });
        // The groups the user is in, as GroupApi.getListGroupLastRetrieved reads them.
        server.route("api/groupchat/roomlist", call -> {
            Store.User me = call.user();
            JSONArray groups = new JSONArray();
            for (Store.Group g : store.groups.values()) {
                if (!g.members.contains(me.id)) continue;
                groups.put(new JSONObject().put("id", g.id).put("title", g.title).put("alias", g.alias).put("avatar", g.avatar)
                        .put("created_time", Store.time(g.created)).put("updated_time", Store.time(g.updated))
                        .put("creator_id", String.valueOf(g.creatorId)).put("members", new JSONArray(g.members)));
            }
            return new JSONObject().put("groups", groups).put("last_retrieved_time", System.currentTimeMillis() / 1000);
        });
    }

    /** The group of the call's alias, when the caller is one of its members. */
    private static Store.Group member(Store store, Call call) throws Exception {
        Store.Group group = store.groups.get(call.need("alias"));
        if (group == null || !group.members.contains(call.user().id)) throw new Call.Fail(404, "This group is not found");
        return group;
    }

    /** The ids of "members" ("[3,7]"). */
    private static int[] ids(Call call) throws Exception {
        JSONArray list = new JSONArray(call.str("members").isEmpty() ? "[]" : call.str("members"));
        int[] ids = new int[list.length()];
        for (int i = 0; i < ids.length; i++) ids[i] = list.optInt(i);
        return ids;
    }

    /** The group as VUS_Model_Group.setDataJSon reads it. */
    private static JSONObject json(Store store, Store.Group g) throws Exception {
        JSONArray details = new JSONArray();
        for (int id : g.members) {
            Store.User u = store.users.get(id);
            details.put(new JSONObject().put("id", id).put("first_name", u.firstName).put("last_name", u.lastName)
                    .put("user_name", u.userName).put("status", store.profileOf(id).optString("status")).put("user_type", u.userType)
                    .put("avatar", new JSONObject().put("avatar_thumb", u.avatar).put("avatar_full", u.avatar)));
        }
        return new JSONObject().put("id", g.id).put("title", g.title).put("alias", g.alias)
                .put("created_at", Store.time(g.created)).put("updated_at", Store.time(g.updated)).put("creator_id", String.valueOf(g.creatorId))
                .put("members", new JSONArray(g.members)).put("members_detail", details)
                .put("avatar", new JSONObject().put("avatar_thumb", g.avatar).put("avatar_full", g.avatar));
    }


    static final String MULTICAST = "multicast.xmpp.example";
    private static final Pattern MESSAGE = Pattern.compile("<message\\b[^>]*?(/>|>.*?</message>)", Pattern.DOTALL);

    /** Keeps the multicast component connected to prosody and relays what it is sent. */
    private static void relay() {
        while (true) {
            try (Socket socket = new Socket(InetAddress.getByName("xmpp.example"), 5347)) {
                Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                out.write("<stream:stream xmlns='jabber:component:accept' xmlns:stream='http://etherx.jabber.org/streams' to='" + MULTICAST + "'>");
                out.flush();
                StringBuilder buffer = new StringBuilder();
                char[] chunk = new char[8192];
                boolean ready = false;
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.append(chunk, 0, n);
                    if (!ready) {
                        Matcher id = Pattern.compile("<stream:stream[^>]*\\bid=['\"]([^'\"]+)").matcher(buffer);
                        if (!id.find()) continue;
                        byte[] sha = MessageDigest.getInstance("SHA-1").digest((id.group(1) + "standin").getBytes(StandardCharsets.UTF_8));
                        StringBuilder hex = new StringBuilder();
                        for (byte b : sha) hex.append(String.format("%02x", b));
                        out.write("<handshake>" + hex + "</handshake>");
                        out.flush();
                        buffer.setLength(0);
                        ready = true;
                        continue;
                    }
                    Matcher m = MESSAGE.matcher(buffer);
                    int end = 0;
                    while (m.find()) {
                        out.write(copies(m.group()));
                        end = m.end();
                    }
                    out.flush();
                    buffer.delete(0, end);
                }
            } catch (Exception e) {
                // Not up yet, or another JVM holds the component: try again.
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A copy of the message for each address it lists, from the sender's id on the multicast host. */
    private static String copies(String message) {
        int open = message.indexOf('>');
        String head = message.substring(0, open), inner = message.endsWith("/>") ? "" : message.substring(open + 1, message.length() - 10);
        String from = attribute(head, "from"), type = attribute(head, "type"), id = attribute(head, "id");
        StringBuilder out = new StringBuilder();
        Matcher to = Pattern.compile("<address\\b[^>]*\\bjid=['\"]([^'\"]+)").matcher(inner);
        while (to.find()) {
            out.append("<message from='").append(from.split("@")[0]).append('@').append(MULTICAST).append("' to='").append(to.group(1))
                    .append("' type='").append(type.isEmpty() ? "normal" : type).append("' id='").append(id).append("'>").append(inner).append("</message>");
        }
        return out.toString();
    }

    private static String attribute(String head, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=['\"]([^'\"]*)").matcher(head);
        return m.find() ? m.group(1) : "";
    }
}
