/*
 * Stand-in for the app's REST servers (every *.example host the code names): a small HTTP and HTTPS
 * server on 127.0.0.1:80 and :443 (the address in target/standin/address) that routes by path, whatever the host, and answers in the
 * envelope JsonParse reads ({code, message, data, time}). Each area of the app registers its paths
 * from its own class (Accounts, ...) over the one Store. Tests start it in their own JVM with
 * RestServer.start(); the build's hosts file and trust store point the app's URLs here.
 */
package restserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class RestServer {

    /** One path's work: reads the call, returns the answer's data (a JSONObject, JSONArray or null). */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static RestServer running;

    public final Store store = new Store();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    private RestServer() {
        Accounts.register(this);
        Uploads.register(this);
        Friends.register(this);
        Settings.register(this);
        Profiles.register(this);
        Wallet.register(this);
        Chats.register(this);
        Timeline.register(this);
    }

    /** Starts the server once per JVM (the build's target/standin holds its key) and returns it. */
    public static synchronized RestServer start() throws Exception {
        if (running != null) return running;
        RestServer server = new RestServer();
        String dir = System.getProperty("standin.dir", "target/standin");
        InetAddress local = InetAddress.getByName(new String(Files.readAllBytes(Paths.get(dir, "address")), StandardCharsets.UTF_8).trim());
        HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", server::serve);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        running = server;
        return server;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.dir", "target/standin") + "/server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** Serves a path; paths are kept without leading, trailing or doubled slashes ("api/user/login"). */
    public void route(String path, Handler handler) {
        routes.put(Call.clean(path), handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Call call = new Call(exchange, store);
            Handler handler = routes.get(call.path);
            Store.File file = handler == null ? store.file(call.path) : null;
            if (file != null) {
                body = file.bytes;
                type = file.type;
            } else {
                Object data = null;
                int code = 200;
                if (call.expired() && !call.path.equals(Accounts.TOKEN_CHECK)) {
                    // Every path checks the session first, as the real server does.
                    code = 401;
                    call.message = Call.EXPIRED;
                } else if (handler == null) {
                    status = code = 404;
                    call.message = "Not found: " + call.path;
                } else {
                    try {
                        data = handler.handle(call);
                    } catch (Call.Fail fail) {
                        code = fail.code;
                        call.message = fail.getMessage();
                    }
                }
                if (data instanceof Store.File) {
                    // A file answer (a sticker zip, a page) goes back as it is, under its name when it has one.
                    body = ((Store.File) data).bytes;
                    type = ((Store.File) data).type;
                    if (((Store.File) data).name != null)
                        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + ((Store.File) data).name + "\"");
                } else {
                    answer.put("code", code).put("message", call.message).put("time", System.currentTimeMillis());
                    if (data != null) answer.put("data", data);
                    body = answer.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
