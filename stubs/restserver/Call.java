/*
 * Part of the REST stand-in (see RestServer): one request as a handler reads it. The parameters
 * come from the query string and the body, whichever form the app sends (JSON, form fields or
 * multipart parts); uploaded files are kept apart with their names.
 */
package restserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Call {

    /** Ends a call with an error answer: the code goes in the envelope, the message is shown. */
    public static final class Fail extends Exception {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An uploaded file part. */
    public static final class Upload {
        public final String name;
        public final String type;
        public final byte[] bytes;

        Upload(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    public final String path;
    public final JSONObject params = new JSONObject();
    public final Map<String, Upload> files = new HashMap<>();
    /** The answer's message; handlers may set it. */
    public String message = "Success";
    private final Store store;

    Call(HttpExchange exchange, Store store) throws Exception {
        this.store = store;
        // From the whole request target: a path starting "//" would otherwise be read as a host.
        path = clean(exchange.getRequestURI().toString().replaceAll("[?#].*", ""));
        readForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
        } else if (text.startsWith("{")) {
            JSONObject json = new JSONObject(text);
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.get(key));
            }
        } else {
            readForm(text);
        }
    }

    static String clean(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    public String str(String key) {
        return params.isNull(key) ? "" : params.optString(key, "");
    }

    public int integer(String key) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A parameter that must be there (not blank), or an error answer naming it. */
    public String need(String key) throws Fail {
        String value = str(key).trim();
        if (value.isEmpty()) throw new Fail(400, "Please enter " + key.replace('_', ' '));
        return value;
    }

    /** The user of the call's auth token; an unknown, ended or missing token ends the call with 401. */
    public Store.User user() throws Fail {
        Store.User user = store.userOfToken(str("auth_token"));
        if (user == null) throw new Fail(401, EXPIRED);
        return user;
    }

    static final String EXPIRED = "Your session has expired, please log in again";

    /** A call that carries an auth token the server does not know (ended or expired). */
    boolean expired() {
        return params.has("auth_token") && store.userOfToken(str("auth_token")) == null;
    }

    private void readForm(String form) throws Exception {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; *filename=\"([^\"]*)\")?");

    private void readMultipart(byte[] body, String boundary) throws Exception {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher m = DISPOSITION.matcher(head);
            if (!m.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (m.group(2) != null) {
                Matcher t = Pattern.compile("(?i)Content-Type: *([^\r\n]+)").matcher(head);
                files.put(m.group(1), new Upload(m.group(2), t.find() ? t.group(1).trim() : "application/octet-stream", bytes));
            } else {
                params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
