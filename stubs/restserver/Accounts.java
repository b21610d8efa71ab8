/*
 * Part of the REST stand-in (see RestServer): the account paths of LoginRegisterApi and
 * CheckTockentExpiryApi. App status, register (plain, merchant, Facebook), log in (password or
 * Facebook token), log out, token check, forgot and change password, merchant upgrade.
 */
package restserver;

import org.json.JSONObject;

import java.util.UUID;

final class Accounts {

    private static final String[] MERCHANT_KEYS = {"company_name", "company_registration_no", "address1", "address2",
            "country", "state", "postal_code", "contact_name", "contact_no", "company_email"};

    static final String TOKEN_CHECK = "api/user/token/check";

    private Accounts() {}

    static void register(RestServer server) {
        final Store store = server.store;
        server.route("api/app/status", call -> new JSONObject().put("notice",
                new JSONObject(store.notice.toString()).put("is_required_update", call.integer("app_version") < store.lowestVersion ? 1 : 0)));
        // The policy and terms pages (UI_Setting_Policy_Privacy, UI_Setting_TermOfServices online) in the asked language.
        server.route("app/privacy", call -> page("policy", call));
        server.route("app/termofservice", call -> page("term", call));
        server.route("api/user/register", call -> {
            String userName = call.need("userName"), email = call.need("email"), password = call.need("password");
            if (store.find(userName) != null || store.find(email) != null)
                throw new Call.Fail(400, "This user name or e-mail is already registered");
            Store.User user = store.newUser(userName, email, password);
            profile(call, user);
            String avatar = call.str("avatar");
            if (!avatar.isEmpty())
                user.avatar = Uploads.HOST + store.putFile("avatar.jpg", "image/jpeg", java.util.Base64.getMimeDecoder().decode(avatar));
            if (call.integer("is_merchant") == 1) merchant(call, user);
            call.message = "Your account has been created";
            return session(store, user);
        });
        server.route("api/user/account/facebook/create", call -> {
            String token = call.need("facebook_token"), userName = call.need("userName"), email = call.need("email");
            if (store.find(userName) != null || store.find(email) != null)
                throw new Call.Fail(400, "This user name or e-mail is already registered");
            Store.User user = store.newUser(userName, email, call.str("password"));
            user.facebookToken = token;
            call.message = "Your account has been created";
            return session(store, user);
        });
        server.route("api/user/login", call -> {
            Store.User user = null;
            if (call.integer("login_type") == 1) {
                String token = call.need("facebook_token");
                for (Store.User u : store.users.values()) if (token.equals(u.facebookToken)) user = u;
                if (user == null) throw new Call.Fail(404, "No account uses this Facebook login yet");
            } else {
                user = store.find(call.need("userName"));
                if (user == null || !user.password.equals(call.str("password")))
                    throw new Call.Fail(400, "Wrong user name or password");
            }
            call.message = "Logged in";
            return session(store, user);
        });
        server.route("api/user/logout", call -> {
            call.user();
            store.expire(call.str("auth_token"));
            call.message = "Logged out";
            return null;
        });
        // CheckTockentExpiryApi's callers read is_valid: "1" goes on, anything else logs out.
        server.route(TOKEN_CHECK, call -> new JSONObject().put("is_valid", store.userOfToken(call.str("auth_token")) == null ? "0" : "1"));
        server.route("api/user/password/forgot", call -> {
            Store.User user = store.find(call.need("email"));
            if (user == null || !user.email.equalsIgnoreCase(call.str("email")))
                throw new Call.Fail(404, "No account uses this e-mail");
            user.password = UUID.randomUUID().toString().substring(0, 8);
            store.mails.add(new Store.Mail(user.email, "Your new password: " + user.password));
            call.message = "A new password has been sent to your e-mail";
            return null;
        });
        server.route("api/password/change", call -> {
            Store.User user = call.user();
            if (!user.password.equals(call.str("old_password"))) throw new Call.Fail(400, "Your current password is wrong");
            user.password = call.need("new_password");
            for (String token : store.tokensOf(user)) store.expire(token);
            call.message = "Your password has been changed";
            return null;
        });
        server.route("api/user/profile/update", call -> {
            Store.User user = call.user();
            if (call.integer("is_merchant") == 1) merchant(call, user);
            // The profile form (UI_Profile_Update: its avatar as Base64) or an avatar file alone.
            if (call.params.has("first_name")) profile(call, user);
            if (!call.str("lang").isEmpty()) user.lang = call.str("lang");
            String avatar = call.str("avatar");
            Call.Upload file = call.files.get("avatar");
            if (!avatar.isEmpty()) file = new Call.Upload("avatar.jpg", "image/jpeg", java.util.Base64.getMimeDecoder().decode(avatar));
            if (file != null) {
                String path = store.putFile(file.name, file.type, file.bytes);
                user.avatar = Uploads.HOST + path;
                Profiles.photoPost(store, user, path, "post_avatar_id");
            }
            call.message = "Your profile has been updated";
            return Profiles.full(store, user);
        });
    }

    /** The app's page (policy or term) in lang, from the app's own assets; English for a language it lacks. */
    private static Store.File page(String name, Call call) throws Exception {
        java.nio.file.Path page = java.nio.file.Paths.get("src/main/assets", name + "_" + call.str("lang").replaceAll("\\W", "") + ".html");
        if (!java.nio.file.Files.exists(page)) page = java.nio.file.Paths.get("src/main/assets", name + "_en.html");
        return new Store.File("text/html; charset=utf-8", java.nio.file.Files.readAllBytes(page));
    }

    /** The profile fields of the register and profile forms. */
    private static void profile(Call call, Store.User user) {
        user.firstName = call.str("first_name");
        user.lastName = call.str("last_name");
        user.phone = call.str("phone_number");
        user.birthday = call.str("birthday");
        user.gender = call.params.optInt("gender", -1);
    }

    /** The login answer: the user with a new token and its chat password. */
    private static JSONObject session(Store store, Store.User user) throws Exception {
        return user.toJson().put("auth_token", store.newToken(user)).put("xmpp_password", user.xmppPassword);
    }

    private static void merchant(Call call, Store.User user) throws Exception {
        JSONObject merchant = new JSONObject().put("id", user.id).put("user_id", user.id);
        for (String key : MERCHANT_KEYS) merchant.put(key, call.str(key));
        user.merchant = merchant;
        user.userType = 1;
    }
}
