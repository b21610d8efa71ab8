package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

import org.json.JSONObject;

/**
 * One app of the user's downloaded-apps list ("user_app"), with the same keys the S-coin
 * downloaded entries use.
 */
public class VUS_Model_MoreApp {
    private String app_id;
    private String app_name;
    private String app_url;
    private String point_earned;

    /**
     * Returns a new model for one entry; this object is unchanged.
     */
    public VUS_Model_MoreApp setDataJSon(JSONObject data) {
        VUS_Model_MoreApp app = new VUS_Model_MoreApp();
        app.app_id = data.optString("app_id");
        app.app_name = data.optString("app_name");
        app.app_url = data.optString("app_url");
        app.point_earned = data.optString("point_earned");
        return app;
    }
}
