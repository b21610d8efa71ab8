/*
 * Holds a wallet summary parsed from JSON: referrals, coin and month as strings, plus an optional
 * "downloaded" array of ScoinDownloadedEntity records. The array is built the same way as in
 * ScoinHistoryEntity but without per-entry logging. setDataWallet returns a new instance and
 * leaves its receiver untouched. The withdrawal and bank fields are filled only through their
 * setters, not by setDataWallet.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoinMyWalletEntity {
    private ArrayList<ScoinDownloadedEntity> scoinDownloadedEntities;
    private String referrals;
    private String coin;
    private String month;

    /**
     * A null jsonObject throws on the first optString. Missing string keys become empty strings.
     */
    public ScoinMyWalletEntity setDataWallet(JSONObject jsonObject) {
        ScoinMyWalletEntity item = new ScoinMyWalletEntity();
        item.setReferrals(jsonObject.optString("referrals"));
        item.setCoin(jsonObject.optString("coin"));
        item.setMonth(jsonObject.optString("month"));
        // download
        JSONArray downloaded = new JSONArray();
        downloaded = jsonObject.optJSONArray("downloaded");
        // A missing, non-array or empty "downloaded" leaves the list null. For example,
        // {"coin":"10"} gives coin "10", month "", referrals "" and a null list.
        if (downloaded != null) {
            int lengDown = downloaded.length();
            if (lengDown > 0) {
                ArrayList<ScoinDownloadedEntity> downloadedEntities = new ArrayList<>();
                for (int j = 0; j < lengDown; j++) {
                    JSONObject jObjDownloaded = downloaded.optJSONObject(j);
                    ScoinDownloadedEntity scoinDownloadedEntity = new ScoinDownloadedEntity()
                            .setDataDownloaded(jObjDownloaded);
                    downloadedEntities.add(scoinDownloadedEntity);
                }
                item.setScoinDownloadedEntities(downloadedEntities);
            }
        }
        return item;
    }

    public ArrayList<ScoinDownloadedEntity> getScoinDownloadedEntities() {
        return scoinDownloadedEntities;
    }

    public void setScoinDownloadedEntities(ArrayList<ScoinDownloadedEntity> scoinDownloadedEntities) {
        this.scoinDownloadedEntities = scoinDownloadedEntities;
    }

    public String getReferrals() {
        return referrals;
    }

    public void setReferrals(String referrals) {
        this.referrals = referrals;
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

    /**
     * Withdrawal settings and bank details, kept as strings. setDataWallet doesn't read them, so
     * they stay null unless a caller sets them.
     */
    private String allow_withdraw;
    private String withdraw_fee;
    private String min_coin_withdraw;
    private String bank_name;
    private String bank_account;

    public String getAllow_withdraw() {
        return allow_withdraw;
    }

    public void setAllow_withdraw(String allow_withdraw) {
        this.allow_withdraw = allow_withdraw;
    }

    public String getWithdraw_fee() {
        return withdraw_fee;
    }

    public void setWithdraw_fee(String withdraw_fee) {
        this.withdraw_fee = withdraw_fee;
    }

    public String getMin_coin_withdraw() {
        return min_coin_withdraw;
    }

    public void setMin_coin_withdraw(String min_coin_withdraw) {
        this.min_coin_withdraw = min_coin_withdraw;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    /**
     * Prints month without quotes and the download list through ArrayList.toString, which calls
     * each entry's toString; a null list prints as scoinDownloadedEntities=null. The withdrawal
     * and bank fields are left out.
     */
    @Override
    public String toString() {
        return "ScoinMyWalletEntity{" +
                "month=" + month +
                ", scoinDownloadedEntities=" + scoinDownloadedEntities +
                ", referrals='" + referrals + '\'' +
                ", coin='" + coin + '\'' +
                '}';
    }
}
