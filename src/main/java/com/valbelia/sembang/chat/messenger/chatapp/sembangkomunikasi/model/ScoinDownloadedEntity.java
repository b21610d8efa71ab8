/*
 * Holds one downloaded-app record parsed from a JSON object with keys id, point_earned, app_id,
 * downloaded_at and app_name, all kept as strings. setDataDownloaded ignores its receiver and
 * returns a newly filled entity, so callers write new
 * ScoinDownloadedEntity().setDataDownloaded(obj).
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

import org.json.JSONObject;

public class ScoinDownloadedEntity {
    private String id;
    private String pointEarned;
    private String appId;
    private String downloadedAt;
    private String appName;

    /**
     * The argument must be non-null, or the first optString throws NullPointerException. Missing
     * keys become empty strings, and numbers are turned into text, so "point_earned":5 is stored
     * as "5".
     */
    public ScoinDownloadedEntity setDataDownloaded(JSONObject jObjDownloaded) {
        ScoinDownloadedEntity item = new ScoinDownloadedEntity();
        item.setId(jObjDownloaded.optString("id"));
        item.setPointEarned(jObjDownloaded.optString("point_earned"));
        item.setAppId(jObjDownloaded.optString("app_id"));
        item.setDownloadedAt(jObjDownloaded.optString("downloaded_at"));
        item.setAppName(jObjDownloaded.optString("app_name"));
        return item;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPointEarned() {
        return pointEarned;
    }

    public void setPointEarned(String pointEarned) {
        this.pointEarned = pointEarned;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDownloadedAt() {
        return downloadedAt;
    }

    public void setDownloadedAt(String downloadedAt) {
        this.downloadedAt = downloadedAt;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Used in log output. Unset fields print as null, so a fresh entity shows id='null'.
     */
    @Override
    public String toString() {
        return "ScoinDownloadedEntity{" +
                "id='" + id + '\'' +
                ", pointEarned='" + pointEarned + '\'' +
                ", appId='" + appId + '\'' +
                ", downloadedAt='" + downloadedAt + '\'' +
                ", appName='" + appName + '\'' +
                '}';
    }
}
