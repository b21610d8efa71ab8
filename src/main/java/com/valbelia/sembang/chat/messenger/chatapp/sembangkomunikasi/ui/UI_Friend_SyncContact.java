/*
 * Runs a contact sync from a screen that shows when the last sync happened. Tapping the sync label
 * sends the stored contact version to FriendApi.checkVersionContact. If the server's version
 * differs, the server's contact list replaces the locally saved one. If it matches, the saved list
 * is kept. In both cases the phone's contacts are diffed against that list, and only unseen
 * entries are merged, saved under the "contacts" preference and posted back. The sync time, stored
 * under KEY_TIME_SYNC, is updated only once a sync finishes, and the screen then moves on through
 * CallFragmentSection.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.FriendApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.RobotoTextView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Contact;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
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

public class UI_Friend_SyncContact extends AppCore {

    private ImageView ivBack;
    private RobotoTextView tvTittle;
    private RobotoTextView tvTimeSync;
    private RobotoTextView tvSyncContact;

    /**
     * Last contact version confirmed by the server for this fragment instance; it starts at 0, so
     * the first tap takes the old-version path unless the server also answers 0.
     */
    private int contactVerInt = 0;
    private VUS_Model_Users vusModelUsers = new VUS_Model_Users();
    /**
     * Taken when the fragment is constructed, then refreshed in onCreateView, which falls back to
     * getActivity() when getmActivity() returns null.
     */
    private Activity activity = getmActivity();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        activity = getmActivity();
        if (activity == null) {
            activity = getActivity();
        }
        Utils.setLocale(activity);
        return inflater.inflate(R.layout.sync_contact_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Replaces the default empty user before initUI, so the auth token read in the click
        // handler comes from the signed-in user.
        vusModelUsers = AppCore.getUser();
        initUI(view);
    }


    private void initUI(View view) {

        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        tvTittle = (RobotoTextView) view.findViewById(R.id.tvTittle);
        tvTimeSync = (RobotoTextView) view.findViewById(R.id.tvTimeSync);
        tvSyncContact = (RobotoTextView) view.findViewById(R.id.tvSyncContact);
        tvTittle.setText(activity.getResources().getString(R.string.sync_contact));

        long time = AppCore.getiShareUtil(AppCore.getmActivity()).getValueLong(VUS_Key.KEY_TIME_SYNC, 0);
        // A stored value of 0 is the default for a missing key and is shown as "N/A", meaning no
        // sync has been recorded yet.
        if (time == 0) {
            tvTimeSync.setText("N/A");
        } else {
            String timeConvert = TimeUtil.convertTimeSyncContact(time);
            tvTimeSync.setText(timeConvert);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cmdTitleBackText();
            }
        });

        tvSyncContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request carries the token, the version held in contactVerInt and the API
                // version; the server's reply decides which branch onComplete takes.
                Map<String, Object> par = new HashMap<String, Object>();
                par.put("auth_token", vusModelUsers.getAuth_token());
                par.put("contact_ver", contactVerInt);
                par.put(VUS_Key.KEY_API_VER, VUS_Key.VALUE_API_VER);

                JSONObject jsonObject = new JSONObject(par);

                FriendApi.checkVersionContact(activity, jsonObject, new RequestListener() {

                    @Override
                    public void onStart() {

                        showProgress(activity.getResources().getString(R.string.loading));
                        AppCore.showLogError("Start");
                    }

                    @Override
                    public <T> void onError(T... e) {

                        dismissProgress();
                        if (e != null) {
                            // A Volley failure shows a generic network message; any other first
                            // argument is assumed to be a displayable String and is cast directly.
                            if (e[0] instanceof VolleyError) {
                                AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.title_network_error));
                            } else {
                                AppCoreBase.showLogToast(activity, (String) e[0]);
                            }
                        }
                    }

                    @Override
                    public <T> void onComplete(T... t) {

                        AppCore.showLogError("onComplete");
                        if (t != null) {

                            JSONObject jsonResult = (JSONObject) t[0];
                            int contactVer = JsonParse.getJsonData(jsonResult).optInt("contact_ver", 0);
                            // Example: contactVerInt is 0 and the server replies 3, so the version
                            // is stored and the server list is rebuilt; a second tap that again
                            // gets 3 goes to contactRequestSuccess instead.
                            if (contactVer != contactVerInt) {
                                AppCore.showLogError("contactIsOldVersion");
                                contactVerInt = contactVer;
                                contactIsOldVersion(jsonResult);
                            } else {
                                AppCore.showLogError("contactRequestSuccess");
                                contactRequestSuccess(jsonResult);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Treats the server's "contacts" array as the new baseline: the saved list is cleared,
     * replaced by the server list, and then extended with phone contacts that the server does not
     * have.
     */
    private void contactIsOldVersion(JSONObject jsonObject) {

        JSONObject jsonData = JsonParse.getJsonData(jsonObject);
        AppCore.getiShareUtil(AppCore.getmActivity()).setValue("contacts", "");
        try {
            JSONArray contacts = jsonData.getJSONArray("contacts");
            List<VUS_Model_Contact> vus_Model_Contacts = getAllContactFromJson(contacts);
            // Saved once here so the preference holds the server list even when no new phone
            // contacts follow.
            saveAllContactFromList(vus_Model_Contacts);

            List<VUS_Model_Contact> vus_Model_Contacts2 = getNewContact(vus_Model_Contacts, activity);
            // With new contacts, the merged list is saved again and only the new entries are sent;
            // the timestamp and navigation then happen in sendContactToServer's onComplete.
            if (!vus_Model_Contacts2.isEmpty()) {
                vus_Model_Contacts.addAll(vus_Model_Contacts2);
                saveAllContactFromList(vus_Model_Contacts);
                dismissProgress();
                sendContactToServer(vus_Model_Contacts2);
            } else {
                // Nothing to upload, so the sync is finished: the current time is recorded, shown,
                // and the screen moves on.
                long timeUpdate = System.currentTimeMillis();
                AppCore.getiShareUtil(AppCore.getmActivity()).setValue(VUS_Key.KEY_TIME_SYNC, timeUpdate);
                String timeConvert = TimeUtil.convertTimeSyncContact(timeUpdate);
                tvTimeSync.setText(timeConvert);
                dismissProgress();
                CallFragmentSection(79, null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses each array element into a VUS_Model_Contact. An element whose parsing throws
     * JSONException is skipped and the rest still load, so the result can be shorter than the
     * array.
     */
    private final List<VUS_Model_Contact> getAllContactFromJson(JSONArray contacts) {

        List<VUS_Model_Contact> vus_Model_Contacts = new ArrayList<>();
        for (int i = 0; i < contacts.length(); i++) {
            try {
                JSONObject jSon = contacts.getJSONObject(i);
                vus_Model_Contacts.add(new VUS_Model_Contact(jSon));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return vus_Model_Contacts;
    }

    /**
     * Serializes every contact through toJson and overwrites the "contacts" preference with the
     * whole array; an empty list stores "[]".
     */
    private final void saveAllContactFromList(List<VUS_Model_Contact> vUS_Model_Contacts) {

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < vUS_Model_Contacts.size(); i++) {
            VUS_Model_Contact vUS_Model_Contact = vUS_Model_Contacts.get(i);
            JSONObject jsonObject = vUS_Model_Contact.toJson();
            jsonArray.put(jsonObject);
        }

        AppCore.getiShareUtil(AppCore.getmActivity()).setValue("contacts", jsonArray.toString());
    }

    /**
     * Returns the phone contacts that are not equal to any entry in the given list. The test is a
     * linear scan per phone contact, so the cost is proportional to phone count times list size.
     */
    private final List<VUS_Model_Contact> getNewContact(List<VUS_Model_Contact> vUS_Model_Contacts_2, Context ctx) {

        List<VUS_Model_Contact> vUS_Model_Contacts_1 = getAllContactFromPhone(ctx); // all contacts on the phone
        // A HashSet collapses duplicate phone entries, using VUS_Model_Contact's equals and
        // hashCode, so the returned order follows the set and not the phone's order.
        Set<VUS_Model_Contact> vUS_Model_Contacts_Result = new HashSet<>();

        for (int i = 0; i < vUS_Model_Contacts_1.size(); i++) {
            VUS_Model_Contact vus_Model_Contact1 = vUS_Model_Contacts_1.get(i);
            // The flag stays true only when the inner loop finds no equal contact; an empty known
            // list means every phone contact is new.
            boolean flag = true;
            for (int j = 0; j < vUS_Model_Contacts_2.size(); j++) {
                VUS_Model_Contact vus_Model_Contact = vUS_Model_Contacts_2.get(j);
                if (vus_Model_Contact1.equals(vus_Model_Contact)) {
                    flag = false;
                    break;
                } else {
                    flag = true;
                }
            }
            if (flag) {
                vUS_Model_Contacts_Result.add(vus_Model_Contact1);
            }
        }

        return new ArrayList<>(vUS_Model_Contacts_Result);
    }

    /**
     * Get list Phone contacts
     */
    private final List<VUS_Model_Contact> getAllContactFromPhone(Context ctx) {

        Cursor phones = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        List<VUS_Model_Contact> contacts = new ArrayList<>();

        // A null cursor yields an empty list, which makes every caller treat the phone as having
        // no new contacts.
        if (phones != null) {

            while (phones.moveToNext()) {
                String name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                AppCore.showLogError("phoneNumber-->" + phoneNumber);

                // Rows with a null or empty number are skipped and never become contacts.
                if (phoneNumber != null) {
                    int lengthChar = phoneNumber.length();
                    if (lengthChar > 0) {
                        StringBuilder stringBuilder = new StringBuilder();

                        AppCore.showLogError("phoneChars length-->" + lengthChar);
                        // Keeps digits only, one character at a time. Example: "+1 (555) 010-9999"
                        // becomes "15550109999", so formatting differences do not make the same
                        // number look new.
                        for (int i = 0; i < lengthChar; i++) {
                            String charPhone = String.valueOf(phoneNumber.charAt(i));
                            if (TextUtils.isDigitsOnly(charPhone)) {
                                stringBuilder.append(charPhone);
                            }
                        }

                        AppCore.showLogError("phoneChars stringBuilder-->" + stringBuilder.toString());

                        // Email is looked up by the row's CONTACT_ID, so a contact with several
                        // numbers repeats the same email lookup for each number.
                        String id = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        String email = getEmail(id, ctx);

                        VUS_Model_Contact vus_Model_Contact = new VUS_Model_Contact();
                        vus_Model_Contact.setEmail(email);
                        vus_Model_Contact.setName(name);
                        vus_Model_Contact.setPhone(stringBuilder.toString());
                        contacts.add(vus_Model_Contact);
                    }
                }

            }
            phones.close();
        }

        return contacts;
    }

    /**
     * Returns the first non-empty email address stored for the contact id, or "" when there is
     * none or the query returns null. The cursor is closed on both the early-return path and the
     * fall-through path.
     */
    private static final String getEmail(String id, Context ctx) {
        Cursor emailCur = ctx.getContentResolver().query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                new String[]{id}, null);

        if (emailCur != null) {
            while (emailCur.moveToNext()) {
                String email = emailCur.getString(
                        emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                if (!TextUtils.isEmpty(email)) {
                    emailCur.close();
                    return email;
                }
            }

            emailCur.close();
        }
        return "";
    }

    private void sendContactToServer(List<VUS_Model_Contact> vus_Model_Contacts) {

        // The payload holds only the contacts passed in, which callers limit to newly found phone
        // contacts, together with the auth token and the API version.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < vus_Model_Contacts.size(); i++) {
                VUS_Model_Contact vus_Model_Contact = vus_Model_Contacts.get(i);
                JSONObject job = vus_Model_Contact.toJson();
                jsonArray.put(job);
            }

            jsonObject.put("auth_token", vusModelUsers.getAuth_token());
            jsonObject.put("contacts", jsonArray);
            jsonObject.put(VUS_Key.KEY_API_VER, VUS_Key.VALUE_API_VER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // log only the contacts, not the auth token
        AppCore.showLog("00000000000000000000000", String.valueOf(jsonObject.optJSONArray("contacts")));
        FriendApi.checkVersionContact(activity, jsonObject, new RequestListener() {
            @Override
            public void onStart() {
                showProgress(activity.getResources().getString(R.string.loading));
                AppCore.showLogError("Start");
            }

            @Override
            public <T> void onError(T... e) {
                // On failure no sync time is recorded, so the label keeps its previous value.
                dismissProgress();
                AppCore.showLogError("onError");
            }

            @Override
            public <T> void onComplete(T... t) {
                // The response content is not read; any completion counts as a finished sync and
                // stamps the current time.
                long timeUpdate = System.currentTimeMillis();
                AppCore.getiShareUtil(AppCore.getmActivity()).setValue(VUS_Key.KEY_TIME_SYNC, timeUpdate);
                String timeConvert = TimeUtil.convertTimeSyncContact(timeUpdate);
                tvTimeSync.setText(timeConvert);
                dismissProgress();
                CallFragmentSection(79, null);
                AppCore.showLogError("onComplete");
            }
        });
    }

    /**
     * Handles an unchanged version by diffing the phone against the locally saved list instead of
     * a server list. When there is nothing new, the progress dialog closes and neither the
     * timestamp nor the screen changes.
     */
    private void contactRequestSuccess(JSONObject jsonObject) {

        JsonParse.getJsonData(jsonObject);
        try {
            List<VUS_Model_Contact> vus_Model_Contacts = new ArrayList<>();
            String json = AppCore.getiShareUtil(AppCore.getmActivity()).getValue("contacts", "");
            // A missing or empty preference leaves the known list empty, so every phone contact is
            // treated as new and uploaded.
            if (!TextUtils.isEmpty(json)) {
                JSONArray jsonArray = new JSONArray(json);
                vus_Model_Contacts.addAll(getAllContactFromJson(jsonArray));
            }

            List<VUS_Model_Contact> vus_Model_Contacts2 = getNewContact(vus_Model_Contacts, activity);
            dismissProgress();
            if (!vus_Model_Contacts2.isEmpty()) {
                vus_Model_Contacts.addAll(vus_Model_Contacts2);
                saveAllContactFromList(vus_Model_Contacts);
                sendContactToServer(vus_Model_Contacts2);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
