/*
 * Parses one coin-history record from a JSON object: month, id, referrals, coin and withdraw_time
 * as strings, status as an int, and an optional "downloaded" array. setDataHistory fills and
 * returns a new instance rather than its receiver. For each array element it delegates to
 * ScoinDownloadedEntity.setDataDownloaded and logs the parsed entry through AppCore.showLogError.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoinHistoryEntity {
    private String id;
    private String referrals;
    private int status;
    private String coin;
    private String month;
    private String withdraw_time;
    private ArrayList<ScoinDownloadedEntity> scoinDownloadedEntities;

    public ScoinHistoryEntity setDataHistory(JSONObject item) {
        ScoinHistoryEntity model = new ScoinHistoryEntity();
        model.setMonth(item.optString("month"));
        model.setId(item.optString("id"));
        model.setReferrals(item.optString("referrals"));
        // optInt returns 0 when status is missing or not numeric, so 0 can't be told apart from an
        // absent value. A numeric string such as "2" is coerced to 2.
        model.setStatus(item.optInt("status"));
        model.setCoin(item.optString("coin"));
        model.setWithdraw_time(item.optString("withdraw_time"));
        // download
        JSONArray downloaded = new JSONArray();
        // optJSONArray returns null when the key is missing or its value is not an array.
        downloaded = item.optJSONArray("downloaded");
        if (downloaded != null) {
            int lengDown = downloaded.length();
            // A missing, non-array or empty "downloaded" never sets the list, so it stays null.
            // For example, "downloaded":[] leaves getScoinDownloadedEntities returning null rather
            // than an empty list.
            if (lengDown > 0) {
                ArrayList<ScoinDownloadedEntity> downloadedEntities = new ArrayList<>();
                for (int j = 0; j < lengDown; j++) {
                    // Each element is expected to be an object. optJSONObject returns null
                    // otherwise, and setDataDownloaded then throws NullPointerException.
                    JSONObject jObjDownloaded = downloaded.optJSONObject(j);
                    ScoinDownloadedEntity scoinDownloadedEntity = new ScoinDownloadedEntity()
                            .setDataDownloaded(jObjDownloaded);
                    AppCore.showLogError("scoinDownloadedEntity-->" + scoinDownloadedEntity.toString());
                    downloadedEntities.add(scoinDownloadedEntity);
                }
                model.setScoinDownloadedEntities(downloadedEntities);
            }
        }
        return model;
    }

    public ArrayList<ScoinDownloadedEntity> getScoinDownloadedEntities() {
        return scoinDownloadedEntities;
    }

    public void setScoinDownloadedEntities(ArrayList<ScoinDownloadedEntity> scoinDownloadedEntities) {
        this.scoinDownloadedEntities = scoinDownloadedEntities;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReferrals() {
        return referrals;
    }

    public void setReferrals(String referrals) {
        this.referrals = referrals;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getWithdraw_time() {
        return withdraw_time;
    }

    public void setWithdraw_time(String withdraw_time) {
        this.withdraw_time = withdraw_time;
    }

}
