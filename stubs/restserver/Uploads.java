/*
 * Part of the REST stand-in (see RestServer): file uploads (UploadFileApi's files/upload). Each
 * uploaded part is kept in the Store and served back at its own path on the static host; the
 * answer gives the first file as JsonParse.getJsonFile reads it (original, thumb, duration).
 */
package restserver;

import org.json.JSONObject;

final class Uploads {

    static final String HOST = "https://static.backend.example/";

    private Uploads() {}

    static void register(RestServer server) {
        final Store store = server.store;
        server.route("files/upload", call -> {
            call.user();
            if (call.files.isEmpty()) throw new Call.Fail(400, "Please choose a file");
            Call.Upload upload = call.files.values().iterator().next();
            String url = HOST + store.putFile(upload.name, upload.type, upload.bytes);
            JSONObject file = new JSONObject().put("original", url).put("thumb", url).put("duration", call.str("duration"));
            call.message = "Uploaded";
            return new JSONObject().put("file", file);
        });
    }
}
