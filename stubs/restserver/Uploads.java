/*
 * Part of the REST stand-in (see RestServer): file uploads (UploadFileApi's files/upload). Each
 * uploaded part is kept in the Store and served back at its own path on the static host; the
 * answer gives the first file as JsonParse.getJsonFile reads it (original, thumb, duration).
 */
package restserver;

import org.json.JSONObject;

final class Uploads {

    static final String HOST = "https://static.backend.example/";

    /** MPEG-1 Layer III bitrates (kbit/s) by a frame header's bitrate index. */
    private static final int[] BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};

    private Uploads() {}

    /** An MP3's length in seconds, from its size and its first frame header's bitrate; "" for another file. */
    static String duration(byte[] bytes) {
        if (bytes.length < 4 || (bytes[0] & 0xFF) != 0xFF || (bytes[1] & 0xFE) != 0xFA) return "";
        int kbps = BITRATES[(bytes[2] >> 4) & 0x0F];
        return kbps == 0 ? "" : String.format(java.util.Locale.US, "%.1f", bytes.length * 8 / (kbps * 1000.0));
    }

    static void register(RestServer server) {
        final Store store = server.store;
        server.route("files/upload", call -> {
            call.user();
            if (call.files.isEmpty()) throw new Call.Fail(400, "Please choose a file");
            Call.Upload upload = call.files.values().iterator().next();
            String url = HOST + store.putFile(upload.name, upload.type, upload.bytes);
            JSONObject file = new JSONObject().put("original", url).put("thumb", url).put("duration", duration(upload.bytes));
            call.message = "Uploaded";
            return new JSONObject().put("file", file);
        });
    }
}
