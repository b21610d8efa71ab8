/*
 * Reads app status settings from the "notice" object of a JSON response and pushes them into
 * app-wide storage. setDataJSon returns a new instance filled from notice and leaves its receiver
 * unchanged. setSharedData must then be called on that returned instance. It copies six values
 * into the store from AppCore.getiShareUtil: message, app URL, merchant post price, common message
 * and the facebook and required-update flags. The select-all-contact flag goes to the Controller
 * singleton instead. Calling setSharedData on the receiver of setDataJSon would write nulls and
 * zeros.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;

import org.json.JSONObject;

public class VUS_Model_AppStatus {
    private String message;
    private float merchant_post_price;
    private String app_url;
    private String common_msg;
    private int is_support_facebook;
    private int is_required_update;
    private int enable_select_all_contact;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public float getMerchant_post_price() {
        return merchant_post_price;
    }

    public void setMerchant_post_price(float merchant_post_price) {
        this.merchant_post_price = merchant_post_price;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getCommon_msg() {
        return common_msg;
    }

    public void setCommon_msg(String common_msg) {
        this.common_msg = common_msg;
    }

    public int getIs_support_facebook() {
        return is_support_facebook;
    }

    public void setIs_support_facebook(int is_support_facebook) {
        this.is_support_facebook = is_support_facebook;
    }

    public int getIs_required_update() {
        return is_required_update;
    }

    public void setIs_required_update(int is_required_update) {
        this.is_required_update = is_required_update;
    }

    public int getEnable_select_all_contact() {
        return enable_select_all_contact;
    }

    public void setEnable_select_all_contact(int enable_select_all_contact) {
        this.enable_select_all_contact = enable_select_all_contact;
    }

    public VUS_Model_AppStatus setDataJSon(JSONObject item) {
        // optJSONObject returns null when "notice" is missing or is not an object, and the next
        // line then throws NullPointerException. The caller must supply it.
        JSONObject userApp = item.optJSONObject("notice");
        VUS_Model_AppStatus models = new VUS_Model_AppStatus();
        models.setMessage(userApp.optString("message"));
        // Read as a double and then narrowed to float, so a price of 2.5 is stored as 2.5.
        models.setMerchant_post_price((float) userApp.optDouble("merchant_post_price", 0));
        models.setApp_url(userApp.optString("app_url"));
        models.setCommon_msg(userApp.optString("common_msg"));
        // The three flags are read with optInt and default to 0 when absent or non-numeric. For
        // example, "is_required_update":"1" is coerced to 1.
        models.setIs_support_facebook(userApp.optInt("is_support_facebook"));
        models.setIs_required_update(userApp.optInt("is_required_update"));
        models.setEnable_select_all_contact(userApp.optInt("enable_select_all_contact"));
        return models;
    }

    public void setSharedData() {
        // Each line fetches the store again through AppCore.getiShareUtil with the activity from
        // AppCore.getmActivity().
        AppCore.getiShareUtil(AppCore.getmActivity()).setAPP_STATUS_MESSAGE(getMessage());
        AppCore.getiShareUtil(AppCore.getmActivity()).setAPP_STATUS_APP_URL(getApp_url());
        AppCore.getiShareUtil(AppCore.getmActivity()).setAPP_STATUS_MERCHANT_POST_PRICE(getMerchant_post_price());
        AppCore.getiShareUtil(AppCore.getmActivity()).setAPP_STATUS_COMMON_MSG(getCommon_msg());
        AppCore.getiShareUtil(AppCore.getmActivity()).setAPP_STATUS_IS_SUPPORT_FACEBOOK(getIs_support_facebook());
        AppCore.getiShareUtil(AppCore.getmActivity()).setAPP_STATUS_IS_REQUIRED_UPDATE(getIs_required_update());
        // This flag is the only value sent to Controller rather than to the shared store used by
        // the six lines above.
        Controller.getInstance().setEnableSelectAllContact(getEnable_select_all_contact());
    }
}
