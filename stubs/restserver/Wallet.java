/*
 * Part of the REST stand-in (see RestServer): the S-coin and sticker store paths of ScoinApi,
 * BuyApi, StickerApi and StickerStoreApi over the Store's balances, games, withdrawals, referrals,
 * sticker packages and payments. Sticker packages download as zips made here (info.json and its
 * pictures). Games carry downloaded_at in unix seconds. A payment is begun (pre-buy) but never
 * paid here: the gateway is a billing host, so confirming one answers unpaid.
 */
package restserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Wallet {

    static final double MIN_WITHDRAW = 10, WITHDRAW_FEE = 5;
    /** Referrals a page. */
    private static final int PAGE = 20;
    private static final String[] BANKS = {"Maybank", "CIMB Bank", "Public Bank"};
    /** Coin packages: id, price (MYR), coins, bonus coins. */
    private static final int[][] PACKAGES = {{1, 5, 50, 0}, {2, 20, 200, 20}, {3, 50, 500, 100}};

    private Wallet() {}

    static void register(RestServer server) {
        final Store store = server.store;
        stickerPackage(store, "Kucing", 0);
        stickerPackage(store, "Raya", 30);
        stickerPackage(store, "Emas", 1000);
        // The default package's pictures, as the app ships them (its folder v9uAIBV6Ln is KahLCsgPTI on the server).
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.FileInputStream("src/main/assets/sticker.zip"))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; )
                if (e.getName().matches("v9uAIBV6Ln/.+\\.png")) store.files.put("Stickers/KahLCsgPTI/" + e.getName().substring(11), new Store.File("image/png", in.readAllBytes()));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        server.route("api/user/s-coin", call -> {
            Store.User me = call.user();
            String month = month(new Date());
            // The bank of the user's last withdrawal; a withdrawal is allowed from the least amount the withdraw path takes.
            JSONObject last = new JSONObject();
            for (JSONObject w : store.withdrawals) if (w.getInt("user_id") == me.id && last.length() == 0) last = w;
            JSONObject coins = new JSONObject().put("coin", coin(store, me.id)).put("allow_withdraw", coin(store, me.id) >= MIN_WITHDRAW ? 1 : 0)
                    .put("withdraw_fee", WITHDRAW_FEE).put("min_coin_withdraw", MIN_WITHDRAW)
                    .put("bank_name", last.optString("bank_name")).put("bank_account", last.optString("bank_account"))
                    .put("time", new JSONArray().put(new JSONObject().put("month", month).put("coin", earned(store, me.id, month))
                            .put("referrals", referralsOf(store, me.id).length()).put("downloaded", games(store, me.id, month))));
            Integer referrer = store.referrers.get(me.id);
            if (referrer != null) coins.put("user_referral", store.users.get(referrer).toJson());
            return new JSONObject().put("coins", coins);
        });
        server.route("api/user/withdraw/list", call -> {
            Store.User me = call.user();
            JSONArray list = new JSONArray();
            for (JSONObject w : store.withdrawals) if (w.getInt("user_id") == me.id) list.put(w);
            return new JSONObject().put("coins", list);
        });
        server.route("api/bank/list", call -> {
            call.user();
            JSONArray banks = new JSONArray();
            for (int i = 0; i < BANKS.length; i++) banks.put(new JSONObject().put("id", i + 1).put("name", BANKS[i]));
            return new JSONObject().put("banks", banks);
        });
        server.route("api/user/withdraw", call -> {
            Store.User me = call.user();
            String bank = call.need("bank_name"), account = call.need("bank_account");
            double amount = Double.parseDouble(("0" + call.str("withdraw_coin")).replace(",", "."));
            if (amount < MIN_WITHDRAW) throw new Call.Fail(400, "The least you can withdraw is " + (int) MIN_WITHDRAW + " S-coin");
            synchronized (store.coins) {
                if (amount > coin(store, me.id)) throw new Call.Fail(400, "You don't have enough S-coin");
                store.coins.put(me.id, coin(store, me.id) - amount);
            }
            Date now = new Date();
            store.withdrawals.add(0, new JSONObject().put("id", store.withdrawals.size() + 1).put("user_id", me.id).put("status", 0)
                    .put("coin", String.format(java.util.Locale.US, "%.2f", amount * (100 - WITHDRAW_FEE) / 100)).put("month", month(now))
                    .put("withdraw_time", Store.time(now.getTime()))
                    .put("referrals", referralsOf(store, me.id).length()).put("referral_ids", ids(referralsOf(store, me.id)))
                    .put("bank_name", bank).put("bank_account", account));
            call.message = "Your withdrawal request has been sent";
            return null;
        });
        server.route("api/user/referral/add", call -> {
            Store.User me = call.user();
            Store.User referrer = store.users.get(call.integer("user_id"));
            if (referrer == null || referrer.id == me.id) throw new Call.Fail(404, "No such user to add as your referral");
            if (store.referrers.putIfAbsent(me.id, referrer.id) != null) throw new Call.Fail(400, "You have already added a referral");
            call.message = referrer.userName + " is now your referral";
            return null;
        });
        // The user's referrals now, or those counted in the withdrawal withdraw_id; PAGE a page.
        server.route("api/user/referral/list", call -> {
            Store.User me = call.user();
            JSONArray all = referralsOf(store, me.id), counted = null, users = new JSONArray();
            for (JSONObject w : store.withdrawals)
                if (w.getInt("user_id") == me.id && String.valueOf(w.getInt("id")).equals(call.str("withdraw_id"))) counted = w.getJSONArray("referral_ids");
            java.util.List<JSONObject> list = new java.util.ArrayList<>();
            for (int i = 0; i < all.length(); i++)
                if (counted == null || counted.toString().matches(".*\\b" + all.getJSONObject(i).getInt("user_id") + "\\b.*")) list.add(all.getJSONObject(i));
            int page = Math.max(call.integer("page"), 1);
            for (JSONObject user : list.subList(Math.min(list.size(), (page - 1) * PAGE), Math.min(list.size(), page * PAGE))) users.put(user);
            return new JSONObject().put("users", users);
        });
        server.route("api/scoin/packages", call -> {
            call.user();
            JSONArray list = new JSONArray();
            for (int[] p : PACKAGES)
                list.put(new JSONObject().put("id", p[0]).put("cur", "MYR").put("price", p[1]).put("coin", p[2])
                        .put("total_coin", p[2] + p[3]).put("promotion", p[3]));
            return new JSONObject().put("packages", list);
        });
        server.route("api/scoin/prebuy", call -> {
            Store.User me = call.user();
            int id = call.integer("package_id");
            if (id < 1 || id > PACKAGES.length) throw new Call.Fail(404, "No such S-coin package");
            String key = newPayment(store, me.id, "scoin", id);
            String host = "https://beta.service.example/api/payment/";
            return new JSONObject().put("transaction_key", key).put("url", host + "pay?transaction_key=" + key)
                    .put("success_url", host + "success").put("cancel_url", host + "cancel");
        });
        server.route("api/scoin/confirm", call -> {
            Store.User me = call.user();
            JSONObject payment = null;
            for (java.util.Map.Entry<String, JSONObject> e : store.payments.entrySet())
                if (e.getValue().getInt("user_id") == me.id && transData(e.getKey() + "," + me.id).equals(call.str("trans_data").replaceAll("\\s", "")))
                    payment = e.getValue();
            if (payment == null) throw new Call.Fail(404, "No such payment");
            if (!payment.getBoolean("paid")) throw new Call.Fail(402, "Your payment has not been received");
            return null;
        });
        server.route("api/sticker/packages", call -> {
            Store.User me = call.user();
            JSONArray list = new JSONArray();
            if (call.integer("page") <= 1) for (JSONObject p : store.stickerPackages) list.put(sticker(store, p, me.id));
            return new JSONObject().put("stickers", list).put("user_coin", coin(store, me.id));
        });
        server.route("api/sticker/package/detail", call -> new JSONObject().put("sticker", sticker(store, pack(store, call), call.user().id)));
        // S-coin buy (BuyApi, with the password) or an in-app billing pre-buy (StickerApi, without).
        server.route("api/sticker/package/buy", call -> {
            Store.User me = call.user();
            JSONObject p = pack(store, call);
            if (call.str("password").isEmpty())
                return new JSONObject().put("transaction_key", newPayment(store, me.id, "sticker", p.getInt("id")));
            if (!me.password.equals(call.str("password"))) throw new Call.Fail(400, "Wrong password");
            if (bought(store, me.id, p)) throw new Call.Fail(400, "You have this package already");
            synchronized (store.coins) {
                if (p.getDouble("scoin") > coin(store, me.id)) throw new Call.Fail(400, "You don't have enough S-coin");
                store.coins.put(me.id, coin(store, me.id) - p.getDouble("scoin"));
            }
            store.stickersBought.computeIfAbsent(me.id, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(p.getInt("id"));
            call.message = "You have bought " + p.getString("name");
            return null;
        });
        server.route("api/sticker/package/download", call -> {
            Store.User me = call.user();
            JSONObject p = pack(store, call);
            if (!bought(store, me.id, p)) throw new Call.Fail(403, "Please buy this package first");
            p.put("number_download", p.getInt("number_download") + 1);
            return new Store.File("application/zip", zip(p.getInt("number_item")), p.getString("package_id") + ".zip");
        });
    }

    private static void stickerPackage(Store store, String name, int scoin) {
        int id = store.stickerPackages.size() + 1, items = 3;
        store.stickerPackages.add(new JSONObject(java.util.Map.of("id", id, "package_id", "pkg" + id, "product_id", "sticker." + name.toLowerCase(),
                "name", name, "description", name + " stickers", "unit", "S-coin", "price", scoin, "scoin", scoin, "number_item", items, "number_download", 0)));
        // Its pictures, served where a chat's sticker of this package is fetched.
        for (int i = 1; i <= items; i++) store.files.put("Stickers/pkg" + id + "/" + i + ".png", new Store.File("image/png", picture(i)));
    }

    private static JSONObject pack(Store store, Call call) throws Exception {
        int id = call.integer("sticker_package_id");
        if (id < 1 || id > store.stickerPackages.size()) throw new Call.Fail(404, "No such sticker package");
        return store.stickerPackages.get(id - 1);
    }

    private static boolean bought(Store store, int userId, JSONObject p) throws Exception {
        return p.getDouble("scoin") <= 0 || store.stickersBought.getOrDefault(userId, java.util.Collections.emptySet()).contains(p.getInt("id"));
    }

    private static JSONObject sticker(Store store, JSONObject p, int userId) throws Exception {
        return new JSONObject(p.toString()).put("buy_status", bought(store, userId, p) ? 1 : 0);
    }

    private static double coin(Store store, int userId) {
        return store.coins.getOrDefault(userId, 0.0);
    }

    private static String month(Date date) {
        return new SimpleDateFormat("yyyy-MM").format(date);
    }

    private static JSONArray games(Store store, int userId, String month) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject g : store.games) if (g.getInt("user_id") == userId && month(new Date(g.getLong("downloaded_at") * 1000)).equals(month)) list.put(g);
        return list;
    }

    private static double earned(Store store, int userId, String month) throws Exception {
        double sum = 0;
        JSONArray list = games(store, userId, month);
        for (int i = 0; i < list.length(); i++) sum += list.getJSONObject(i).getDouble("point_earned");
        return sum;
    }

    /** The users who named this one as their referral, each with its commission (a tenth of what they earned). */
    private static JSONArray referralsOf(Store store, int userId) throws Exception {
        JSONArray list = new JSONArray();
        for (java.util.Map.Entry<Integer, Integer> e : store.referrers.entrySet()) {
            if (e.getValue() != userId) continue;
            double sum = 0;
            for (JSONObject g : store.games) if (g.getInt("user_id") == e.getKey()) sum += g.getDouble("point_earned");
            list.put(store.users.get(e.getKey()).toJson().put("commission", String.valueOf(sum / 10)));
        }
        return list;
    }

    /** The user ids of a list of users. */
    private static JSONArray ids(JSONArray users) throws Exception {
        JSONArray ids = new JSONArray();
        for (int i = 0; i < users.length(); i++) ids.put(users.getJSONObject(i).getInt("user_id"));
        return ids;
    }

    private static String newPayment(Store store, int userId, String kind, int id) throws Exception {
        String key = UUID.randomUUID().toString().replace("-", "");
        store.payments.put(key, new JSONObject().put("user_id", userId).put("kind", kind).put("id", id).put("paid", false));
        return key;
    }

    /** The trans_data the app sends for a payment (StickerApi.encryptDES over the same text). */
    private static String transData(String text) throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec("CHANGEME".getBytes(), "DES"),
                new javax.crypto.spec.IvParameterSpec("80359104".getBytes()));
        return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes()));
    }

    /** A package's i-th picture (a PNG), as its zip holds it and the server serves it. */
    private static byte[] picture(int i) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(i, i, 0xffffff);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", bytes);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /** A package zip as DownloadService unpacks it: its pictures first (the first is its icon), then info.json. */
    private static byte[] zip(int items) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        JSONArray info = new JSONArray();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 1; i <= items; i++) {
                zip.putNextEntry(new ZipEntry(i + ".png"));
                zip.write(picture(i));
                info.put(new JSONObject().put("id", i).put("name", i + ".png"));
            }
            zip.putNextEntry(new ZipEntry("info.json"));
            zip.write(info.toString().getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }
}
