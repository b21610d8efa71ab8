package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A phone contact as cached under "contacts" and sent to the server: {"name", "phone", "email"}.
 * Two contacts are equal when their phone numbers are, since the phone query gives one entry per
 * number.
 */
public class VUS_Model_Contact {
    private String name = "";
    private String phone = "";
    private String email = "";

    public VUS_Model_Contact() {
    }

    public VUS_Model_Contact(JSONObject json) {
        name = json.optString("name");
        phone = json.optString("phone");
        email = json.optString("email");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("phone", phone);
            json.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public void setPhone(String phone) {
        this.phone = phone == null ? "" : phone;
    }

    public void setEmail(String email) {
        this.email = email == null ? "" : email;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VUS_Model_Contact && phone.equals(((VUS_Model_Contact) o).phone);
    }

    @Override
    public int hashCode() {
        return phone.hashCode();
    }
}
