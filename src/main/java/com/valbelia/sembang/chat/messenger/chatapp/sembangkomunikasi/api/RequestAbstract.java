/*
 * Gives callers a RequestListener whose three callbacks do nothing, so a subclass overrides only
 * the ones it needs. It also holds static helpers that turn a map into a URL-encoded query string.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import java.net.URLEncoder;
import java.util.Map;

public class RequestAbstract implements RequestListener {

    @Override
    public void onStart() {

    }

    @Override
    public <T> void onError(T... t) {

    }

    @Override
    public <T> void onComplete(T... t) {

    }

    /**
     * Returns "" for null or empty input, and also if encoding throws. Otherwise it form-encodes
     * with UTF-8, so "a b&c" becomes "a+b%26c".
     */
    private static String urlEncodeUTF8 (String value) {
        String s = "";
        try {
            if (value == null || value.isEmpty())
                return s;
            s = URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Builds "?k1=v1&k2=v2" in the map's iteration order and returns "" for a null or empty map;
     * for example, {page: 2} gives "?page=2".
     */
    public static String urlEncodeUTF8(Map<?,?> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null || map.isEmpty()) {
            return sb.toString();
        }

        try {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (entry == null)
                    continue;

                // The first pair gets "?" and later ones get "&", since sb is empty only before
                // the first pair.
                if (sb.length() > 0) {
                    sb.append("&");
                } else {
                    sb.append("?");
                }

                String value = "";
                String key = "";
                // A null value leaves value empty, giving "key=".
                if (entry.getValue() != null) {
                    value = urlEncodeUTF8(entry.getValue().toString());
                }

                if (entry.getKey().toString() != null || !entry.getKey().toString().isEmpty()) {
                    key = urlEncodeUTF8(entry.getKey().toString());
                }

                sb.append(String.format("%s=%s",
                        key,
                        value));
            }
        } catch (NumberFormatException ignored) {
        }
        return sb.toString();
    }
}
