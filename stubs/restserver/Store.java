/*
 * Part of the REST stand-in (see RestServer): its store, in memory. Users with their sessions
 * (tokens), friends and requests, posts, notifications, the mails the server would send, and the
 * files it serves. Each user also gets an
 * account on the chat server (prosody, stubs/prosody) under the user id and the chat password the
 * login answer hands the app.
 */
package restserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class Store {

    public static final class User {
        public final int id;
        public String userName, email, password, firstName = "", lastName = "", phone = "", birthday = "", avatar = "";
        public int gender = -1;
        /** 0 a plain user, 1 a merchant. */
        public int userType;
        public JSONObject merchant;
        public String facebookToken = "";
        /** The language the user chose (LanguageApi's lang, "en" or "ms"). */
        public String lang = "";
        public final String xmppPassword = UUID.randomUUID().toString().replace("-", "");
        public final long joined = System.currentTimeMillis();

        User(int id) {
            this.id = id;
        }

        /** The user as VUS_Model_Users reads it. */
        public JSONObject toJson() throws Exception {
            JSONObject json = new JSONObject()
                    .put("user_id", id).put("user_name", userName).put("email", email)
                    .put("first_name", firstName).put("last_name", lastName).put("phone_number", phone)
                    .put("birthday", birthday).put("gender", gender).put("user_type", userType)
                    .put("avatar_full", avatar).put("avatar_thumb", avatar)
                    .put("join_date", time(joined));
            if (merchant != null) json.put("merchant", merchant);
            return json;
        }
    }

    /** The server's time text, "yyyy-MM-dd HH:mm:ss" in GMT, as the app's TimeUtil reads it. */
    public static java.text.SimpleDateFormat timeFormat() {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format;
    }

    public static String time(long millis) {
        return timeFormat().format(new java.util.Date(millis));
    }

    /** A post on the timeline (filled in by the timeline paths). */
    public static final class Post {
        public final int id;
        public final int ownerId;
        public String content = "";
        public final long created = System.currentTimeMillis();
        /** Uploaded file paths (Store.putFile) of its photos or video. */
        public final List<String> media = new CopyOnWriteArrayList<>();
        public final Set<Integer> likes = ConcurrentHashMap.newKeySet();
        public final Set<Integer> shares = ConcurrentHashMap.newKeySet();
        public final Set<Integer> tags = ConcurrentHashMap.newKeySet();
        public final Set<Integer> hiddenFor = ConcurrentHashMap.newKeySet();
        public final List<JSONObject> comments = new CopyOnWriteArrayList<>();
        public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
        public boolean deleted;
        public final Set<Integer> dislikes = ConcurrentHashMap.newKeySet();
        /** The place (lat, long, name), the shared post (0 for none) and the time it was last edited. */
        public String lat = "", lng = "", place = "";
        public int parentId;
        public long edited = created;
        /** A merchant post's share offer (quantities, price of a share) and whether it still waits for payment. */
        public int shareInAppQuantity, shareFbQuantity;
        public double shareInAppPrice, shareFbPrice;
        public boolean unpaid;

        Post(int id, int ownerId) {
            this.id = id;
            this.ownerId = ownerId;
        }
    }

    /** Something the server tells a user about (a friend request, a like, a comment). */
    public static final class Notice {
        public final int id, userId, fromId, postId;
        public final String type;
        public final long created = System.currentTimeMillis();
        public boolean read;

        Notice(int id, int userId, int fromId, String type, int postId) {
            this.id = id;
            this.userId = userId;
            this.fromId = fromId;
            this.type = type;
            this.postId = postId;
        }
    }

    /** A mail the server sent (the forgot-password mail). */
    public static final class Mail {
        public final String to, text;

        Mail(String to, String text) {
            this.to = to;
            this.text = text;
        }
    }

    /** A file the server serves at its path, or answers under its name (null for none). */
    public static final class File {
        public final String type, name;
        public final byte[] bytes;

        File(String type, byte[] bytes) {
            this(type, bytes, null);
        }

        File(String type, byte[] bytes, String name) {
            this.type = type;
            this.bytes = bytes;
            this.name = name;
        }
    }

    /** The app status (api/app/status) as VUS_Model_AppStatus reads it. */
    public final JSONObject notice = new JSONObject(Map.of("message", "A new version is out", "common_msg", "",
            "is_required_update", 0, "is_support_facebook", 1, "merchant_post_price", 5, "enable_select_all_contact", 1,
            "app_url", "https://beta.chatservice.example/app"));
    /** The lowest app version (versionCode) that may go on; an older one must update. */
    public int lowestVersion = 1;
    /** User ids of four digits, from a random start so that runs seldom share a chat account; the
     * local chat id of VUS_ConnectDB (a friend's user id or a group id, followed by the user's id)
     * then fits an int. */
    private final AtomicInteger ids = new AtomicInteger((1 + new java.util.Random().nextInt(50)) * 100);
    public final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    public final List<Mail> mails = new CopyOnWriteArrayList<>();
    /** Each user's friends (both ways) and the requests each user has received (from whom). */
    public final Map<Integer, Set<Integer>> friends = new ConcurrentHashMap<>();
    public final Map<Integer, Set<Integer>> requests = new ConcurrentHashMap<>();
    public final Map<Integer, Post> posts = new ConcurrentHashMap<>();
    public final List<Notice> notices = new CopyOnWriteArrayList<>();
    private final AtomicInteger serial = new AtomicInteger();
    final Map<String, File> files = new ConcurrentHashMap<>();
    /** Each user's privacy choices (p_birthday, p_gender, p_phone, p_email, p_timeline) and the client logs the user sent. */
    public final Map<Integer, JSONObject> privacy = new ConcurrentHashMap<>();
    public final Map<Integer, List<String>> clientLogs = new ConcurrentHashMap<>();

    /** A new user with a chat account. */
    public User newUser(String userName, String email, String password) throws Exception {
        User user = new User(ids.incrementAndGet());
        user.userName = userName;
        user.email = email;
        user.password = password;
        chatAccount(user);
        users.put(user.id, user);
        return user;
    }

    /** The user whose user name or e-mail this is (either, ignoring case), or null. */
    public User find(String nameOrEmail) {
        for (User user : users.values()) {
            if (user.userName.equalsIgnoreCase(nameOrEmail) || user.email.equalsIgnoreCase(nameOrEmail)) return user;
        }
        return null;
    }

    public Set<Integer> friendsOf(int userId) {
        return friends.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
    }

    public Set<Integer> requestsTo(int userId) {
        return requests.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
    }

    /** Makes two users friends (an accepted request), and drops their requests to each other. */
    public void befriend(int a, int b) {
        friendsOf(a).add(b);
        friendsOf(b).add(a);
        requestsTo(a).remove(b);
        requestsTo(b).remove(a);
    }

    public Post newPost(int ownerId) {
        Post post = new Post(serial.incrementAndGet(), ownerId);
        posts.put(post.id, post);
        return post;
    }

    public Notice notify(int userId, int fromId, String type, int postId) {
        Notice notice = new Notice(serial.incrementAndGet(), userId, fromId, type, postId);
        notices.add(notice);
        return notice;
    }

    public String newToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.id);
        return token;
    }

    public User userOfToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** Ends a session (log out, or the token's time is up). */
    public void expire(String token) {
        tokens.remove(token);
    }

    public List<String> tokensOf(User user) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : tokens.entrySet()) if (e.getValue() == user.id) list.add(e.getKey());
        return list;
    }

    /** Keeps a file and gives the path it is served at. */
    public String putFile(String name, String type, byte[] bytes) {
        String path = "files/" + UUID.randomUUID() + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, new File(type, bytes));
        return path;
    }

    File file(String path) {
        return files.get(path);
    }

    /** S-coin (the Wallet paths): balances, games downloaded for points ({user_id, app_id, app_name,
     * point_earned, downloaded_at}), withdrawals, who referred whom, the sticker packages on sale and
     * who bought them, and the payments begun (by transaction key; nothing here pays them). */
    public final Map<Integer, Double> coins = new ConcurrentHashMap<>();
    public final List<JSONObject> games = new CopyOnWriteArrayList<>();
    public final List<JSONObject> withdrawals = new CopyOnWriteArrayList<>();
    public final Map<Integer, Integer> referrers = new ConcurrentHashMap<>();
    public final List<JSONObject> stickerPackages = new CopyOnWriteArrayList<>();
    public final Map<Integer, Set<Integer>> stickersBought = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> payments = new ConcurrentHashMap<>();

    /** Makes (or resets) the user's account on prosody with prosodyctl, when a config is given. */
    private static void chatAccount(User user) throws Exception {
        String config = System.getProperty("standin.prosody");
        if (config == null) return;
        Process p = new ProcessBuilder("prosodyctl", "--config", config, "register", String.valueOf(user.id), "xmpp.example", user.xmppPassword)
                .directory(new java.io.File(config).getAbsoluteFile().getParentFile().getParentFile().getParentFile())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0) throw new IllegalStateException("prosodyctl register failed for " + user.id);
    }

    /** Friendships ended (api/friend/remove), so each side's next friend list drops the other. */
    public final Map<Integer, Set<Integer>> unfriended = new ConcurrentHashMap<>();
    /** Each user's last position ({lat, long}, from the nearby search) and synced phone contacts. */
    public final Map<Integer, double[]> positions = new ConcurrentHashMap<>();
    public final Map<Integer, List<JSONObject>> contacts = new ConcurrentHashMap<>();

    public void unfriend(int a, int b) {
        friendsOf(a).remove(b);
        friendsOf(b).remove(a);
        unfriended.computeIfAbsent(a, k -> ConcurrentHashMap.newKeySet()).add(b);
        unfriended.computeIfAbsent(b, k -> ConcurrentHashMap.newKeySet()).add(a);
    }

    /** Each user's profile extras (status, cover_full, post_status_id, post_avatar_id, post_cover_id). */
    public final Map<Integer, JSONObject> profiles = new ConcurrentHashMap<>();

    public JSONObject profileOf(int userId) {
        return profiles.computeIfAbsent(userId, k -> new JSONObject());
    }

    /** A group chat (the group chat paths): its alias, title, avatar, creator and members. */
    public static final class Group {
        public final int id, creatorId;
        public final String alias;
        public String title = "", avatar = "";
        public final Set<Integer> members = ConcurrentHashMap.newKeySet();
        public final long created = System.currentTimeMillis();
        public long updated = created;

        Group(int id, int creatorId, String alias) {
            this.id = id;
            this.creatorId = creatorId;
            this.alias = alias;
        }
    }

    public final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final AtomicInteger groupIds = new AtomicInteger();

    /** A group with its own id and the alias "<id>-<how many groups its creator has made>". */
    public synchronized Group newGroup(int creatorId) {
        int id = groupIds.incrementAndGet(), made = 1;
        for (Group g : groups.values()) if (g.creatorId == creatorId) made++;
        Group group = new Group(id, creatorId, id + "-" + made);
        groups.put(group.alias, group);
        return group;
    }
}
