/*
 * Part of the REST stand-in (see RestServer): the settings paths. PrivacyApi's privacy update
 * (kept per user in Store.privacy) and the developer tools' client log upload (GroupApi.uploadFile
 * to VUS_Config_Connections.API_UPLOAD_FILE_LOG, kept per user in Store.clientLogs).
 */
package restserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;

final class Settings {

    private static final String[] PRIVACY_KEYS = {"p_birthday", "p_gender", "p_phone", "p_email", "p_timeline"};

    private Settings() {}

    static void register(RestServer server) {
        final Store store = server.store;
        // Who may see each field: 0 public, 1 friends, 2 only me (the app's TypeShare values).
        server.route("api/user/privacy/update", call -> {
            Store.User user = call.user();
            JSONObject privacy = new JSONObject();
            for (String key : PRIVACY_KEYS) privacy.put(key, call.integer(key));
            store.privacy.put(user.id, privacy);
            call.message = "Your privacy settings have been saved";
            return privacy;
        });
        server.route("api/log/client", call -> {
            Store.User user = call.user();
            Call.Upload log = call.files.get("file");
            if (log == null) throw new Call.Fail(400, "Please choose a file");
            store.clientLogs.computeIfAbsent(user.id, k -> new CopyOnWriteArrayList<>()).add(new String(log.bytes, StandardCharsets.UTF_8));
            call.message = "Log received";
            return null;
        });
    }
}
