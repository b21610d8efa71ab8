package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ImageView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.FriendApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.RobotoTextView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Contact;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the server's contact list version, then keeps a local "contacts" cache in step with the
 * server and uploads phone contacts that neither side has recorded yet. Reading the phone book
 * needs the contacts read permission.
 */
public class SyncContactActivity extends Activity {
    private ImageView ivBack;
    private RobotoTextView tvTittle, tvTimeSync, tvSyncContact;
    private VUS_Model_Users vusModelUsers;
    /**
     * This version is sent to the server and compared with the version in its reply. Nothing here
     * changes it from 0, so any non-zero server version takes the old-version path.
     */
    private int contactVerInt = 0;

    public SyncContactActivity() {
        vusModelUsers = new VUS_Model_Users();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_contact_fragment);
        // This replaces the placeholder user from the constructor. Its auth token is read right
        // away in initUI.
        vusModelUsers = AppCore.getUser();
        initUI(this);
    }

    private void initUI(Activity view) {
        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        tvTittle = (RobotoTextView) view.findViewById(R.id.tvTittle);
        tvTimeSync = (RobotoTextView) view.findViewById(R.id.tvTimeSync);
        tvSyncContact = (RobotoTextView) view.findViewById(R.id.tvSyncContact);

        Map<String, Object> map = new HashMap<>();
        map.put("auth_token", vusModelUsers.getAuth_token());
        map.put("contact_ver", contactVerInt);
        map.put(VUS_Key.KEY_API_VER, 2);
        JSONObject jsonObject = new JSONObject(map);

        FriendApi.checkVersionContact(this, jsonObject, new RequestListener() {
            @Override
            public void onStart() {
                AppCore.showLogError("Start");
            }

            @Override
            public <T> void onError(T... data) {
                AppCore.showLogError("onError");
            }

            @Override
            public <T> void onComplete(T... data) {
                AppCore.showLogError("onComplete");

                // The callback expects data[0] to be the JSONObject reply; any other type throws
                // ClassCastException here.
                final JSONObject jsonResult = (JSONObject) data[0];
                int contactVer = JsonParse.getJsonData(jsonResult).optInt("contact_ver", 0);
                // If the server version differs, the cache is rebuilt from the server's list. If
                // it matches, the existing cache is used instead.
                if (contactVer != contactVerInt) {
                    AppCore.showLogError("contactIsOldVersion");
                    contactIsOldVersion(jsonResult);
                } else {
                    AppCore.showLogError("contactRequestSuccess");
                    contactRequestSuccess(jsonResult);
                }
            }
        });
    }

    /**
     * Order matters here. The server list is cached first, so the cache is right even when nothing
     * is new. The merged list is then cached before the upload, so it keeps the new contacts even
     * if the upload fails.
     */
    private void contactIsOldVersion(JSONObject jsonObject) {
        JSONObject jsonData = JsonParse.getJsonData(jsonObject);

        AppCore.getiShareUtil(AppCore.getmActivity()).getCACHE("contacts");
        try {
            JSONArray jsonArray = new JSONArray();
            // This throws JSONException when the reply has no "contacts" array, and then nothing
            // is cached or sent.
            jsonArray = jsonData.getJSONArray("contacts");
            List<VUS_Model_Contact> vus_Model_Contacts = getAllContactFromJson(jsonArray);
            saveAllContactFromList(vus_Model_Contacts);//Save all contacts sent by the server to local cache
            List<VUS_Model_Contact> contacts = getNewContact(vus_Model_Contacts, this);//phone contacts not yet known to the server
            if (!contacts.isEmpty()) {
                vus_Model_Contacts.addAll(contacts);
                saveAllContactFromList(vus_Model_Contacts);
                sendContactToServer(contacts);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private final List<VUS_Model_Contact> getAllContactFromJson(JSONArray jsonArray) {
        List<VUS_Model_Contact> vus_Model_Contacts = new ArrayList<>();
        // A bad entry is logged and skipped, so the result can be shorter than the array.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jSon = jsonArray.getJSONObject(i);
                VUS_Model_Contact vus_Model_Contact = new VUS_Model_Contact(jSon);
                vus_Model_Contacts.add(vus_Model_Contact);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return vus_Model_Contacts;
    }

    /**
     * This overwrites the whole cache entry; an empty list is stored as "[]".
     */
    private final void saveAllContactFromList(List<VUS_Model_Contact> vUS_Model_Contacts) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        for (int i = 0; i < vUS_Model_Contacts.size(); i++) {
            VUS_Model_Contact vUS_Model_Contact = vUS_Model_Contacts.get(i);
            jsonObject = vUS_Model_Contact.toJson();
            jsonArray.put(jsonObject);
        }

        AppCore.getiShareUtil(AppCore.getmActivity()).setCACHE("contacts", jsonArray.toString());
    }

    /**
     * Returns the phone contacts that have no equal entry in contacts, as judged by
     * VUS_Model_Contact.equals. With an empty contacts list, every phone contact counts as new.
     * The HashSet drops duplicate phone rows, and the returned order is not the phone order.
     */
    private final List<VUS_Model_Contact> getNewContact(List<VUS_Model_Contact> contacts, Context ctx) {
        List<VUS_Model_Contact> contactFromPhones = getAllContactFromPhone(ctx);
        Set<VUS_Model_Contact> newContacts = new HashSet<>();
        boolean flag = true;
        for (int i = 0; i < contactFromPhones.size(); i++) {
            VUS_Model_Contact contactFromPhone = contactFromPhones.get(i);
            for (int j = 0; j < contacts.size(); j++) {
                VUS_Model_Contact contact = contacts.get(j);
                if (contactFromPhone.equals(contact)) {
                    flag = false;
                    break;
                } else {
                    flag = true;
                }
            }

            // flag holds the outcome of the last comparison. It is false only when a match broke
            // out of the inner loop.
            if (flag) {
                newContacts.add(contactFromPhone);
            }
        }

        return new ArrayList<>(newContacts);
    }

    private final List<VUS_Model_Contact> getAllContactFromPhone(Context context) {
        // The query returns one row per phone number, so a contact with two numbers yields two
        // entries with the same name and email.
        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        List<VUS_Model_Contact> contacts = new ArrayList<>();
        while (phones.moveToNext()) {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String id = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            // A separate email query runs for every phone row.
            String email = getEmail(id, context);

            VUS_Model_Contact vus_Model_Contact = new VUS_Model_Contact();
            vus_Model_Contact.setEmail(email);
            vus_Model_Contact.setName(name);
            vus_Model_Contact.setPhone(phoneNumber);
            contacts.add(vus_Model_Contact);
        }

        phones.close();
        return contacts;
    }

    /**
     * Returns "" when the contact has no non-empty email. The cursor is closed on both return
     * paths.
     */
    private static final String getEmail(String id, Context ctx) {
        Cursor emailCur = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
        String email;
        while (emailCur.moveToNext()) {
            // Returns the first non-empty email address of the contact
            email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            if (!TextUtils.isEmpty(email)) {
                emailCur.close();
                return email;
            }

        }

        emailCur.close();
        return "";

    }

    /**
     * Only the newly found contacts are sent, not the merged list. The reply is only logged, so a
     * failed upload is not retried here.
     */
    private void sendContactToServer(List<VUS_Model_Contact> vus_Model_Contacts) {
        JSONObject jsonObject = new JSONObject();

        try {
            //create object to get json
            JSONArray jsonArray = new JSONArray();
            JSONObject job;
            for (int i = 0; i < vus_Model_Contacts.size(); i++) {
                VUS_Model_Contact vus_Model_Contact = vus_Model_Contacts.get(i);
                job = vus_Model_Contact.toJson();
                jsonArray.put(job);
            }

            //pack json object
            jsonObject.put("auth_token", vusModelUsers.getAuth_token());
            jsonObject.put("contacts", jsonArray);
            jsonObject.put(VUS_Key.KEY_API_VER, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppCore.showLog("00000000000000000000000", jsonObject.toString());
        FriendApi.checkVersionContact(this, jsonObject, new RequestListener() {
            @Override
            public void onStart() {
                AppCore.showLogError("Start");
            }

            @Override
            public <T> void onError(T... data) {
                AppCore.showLogError("onError");
            }

            @Override
            public <T> void onComplete(T... data) {
                AppCore.showLogError("onComplete");

            }
        });
    }

    /**
     * The versions match, so the cached list stands in for the server's. A missing or empty cache
     * makes every phone contact new, and all of them are uploaded.
     */
    private void contactRequestSuccess(JSONObject jsonObject) {
        JsonParse.getJsonData(jsonObject);
        try {
            List<VUS_Model_Contact> vus_Model_Contacts = new ArrayList<>();
            String json = AppCore.getiShareUtil(AppCore.getmActivity()).getCACHE("contacts");
            if (!TextUtils.isEmpty(json)) {
                JSONArray jsonArray = new JSONArray(json);
                vus_Model_Contacts.addAll(getAllContactFromJson(jsonArray));
            }

            List<VUS_Model_Contact> newContacts = getNewContact(vus_Model_Contacts, this);
            if (!newContacts.isEmpty()) {
                vus_Model_Contacts.addAll(newContacts);
                saveAllContactFromList(vus_Model_Contacts);
                sendContactToServer(newContacts);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
