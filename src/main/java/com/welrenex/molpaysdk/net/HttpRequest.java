/*
 * Performs one blocking HTTP exchange and returns the response body as text. A static create
 * overload fixes the URL, an optional body, and either a Content-Type or basic-auth credentials.
 * fetch sends POST when the body is non-empty and GET otherwise, installs or clears the
 * process-wide default Authenticator, and reads the whole reply through readStream. call and
 * fetchResult only delegate to fetch, so the object can also run on an executor. Any IOException
 * leaves response at its previous value, which is null for a new request.
 */
package com.welrenex.molpaysdk.net;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

public class HttpRequest implements Callable {

    /**
     * Package-visible so CredentialAuthenticator can read them when the JDK asks for credentials;
     * only the four-argument create sets them.
     */
    String username;
    String password;
    private URL url;
    private String body;
    private String response;
    private String contentType;

    private HttpRequest(String url, String contentType) throws MalformedURLException {
        this.url = new URL(url);
        this.contentType = contentType;
    }

    private HttpRequest(String url, String body, String contentType) throws MalformedURLException {
        this.url = new URL(url);
        this.contentType = contentType;
        this.body = body;
    }

    private HttpRequest(String url, String body, String username, String password)
            throws MalformedURLException {
        this.url = new URL(url);
        this.body = body;
        this.username = username;
        this.password = password;
    }

    public static HttpRequest create(String url, String contentType) throws MalformedURLException {
        return new HttpRequest(url, contentType);
    }

    public static HttpRequest create(String url, String body, String contentType)
            throws MalformedURLException {
        return new HttpRequest(url, body, contentType);
    }

    public static HttpRequest create(String url, String body, String username, String password)
            throws MalformedURLException {
        return new HttpRequest(url, body, username, password);
    }

    private void send(String data) {
        try {
            if (this.username != null && this.password != null) {
                // setDefault is JVM-wide, so this replaces any authenticator installed elsewhere;
                // clearing it in the else branch keeps one request's credentials from being
                // offered on a later request without credentials.
                Authenticator.setDefault(new CredentialAuthenticator(this));
            } else {
                Authenticator.setDefault(null);
            }

            HttpURLConnection connection = (HttpURLConnection) this.url.openConnection();
            // Both timeouts are 20 seconds; a timeout surfaces as an IOException and is swallowed
            // below.
            connection.setReadTimeout(20000);
            connection.setConnectTimeout(20000);
            // An empty-string body counts as no body, so the request goes out as GET.
            if (data != null && !data.isEmpty()) {
                connection.setRequestMethod("POST");
            } else {
                connection.setRequestMethod("GET");
            }
            if (contentType != null && !contentType.isEmpty())
                connection.setRequestProperty("Content-Type", contentType);
            connection.setDoInput(true);
            connection.setDoOutput(data != null && !data.isEmpty());
            if (data != null && !data.isEmpty()) {
                OutputStream outStream = connection.getOutputStream();
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));
                bw.write(data);
                bw.flush();
                bw.close();
                outStream.close();
            }
            // HttpURLConnection.getInputStream throws for 4xx and 5xx status codes, so error
            // replies also end in the empty catch and leave response unset.
            BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
            String content = readStream(bis);
            this.response = content;
        } catch (IOException e) {
        }
    }

    private void sendGet() {
        send(null);
    }

    public String fetch() {
        if (body == null)
            sendGet();
        else
            send(body);
        return response;
    }

    /**
     * Joins lines with a trailing \n each, whatever the original line ending, so a reply of
     * "a\r\nb" becomes "a\nb\n". It decodes with the platform default charset, returns whatever
     * was read before a read error, and closes the stream in every case.
     */
    public String readStream(InputStream is) {
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        String content = "";
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            while ((line = rd.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }

        content = sb.toString();
        return content;
    }

    public String fetchResult() {
        return fetch();
    }

    @Override
    public Object call() {
        return fetchResult();
    }
}
