/*
 * Describes a coin package and builds lists of them from a JSON array. The list builder hands each
 * array element to the JSON constructor, which copies its fields and uses a default for any
 * missing key.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VUS_Scoin_Package {
    private int id;
    private String cur;
    private float price;
    private int total_coin;
    private int coin;
    private int promotion;

    public VUS_Scoin_Package() {
    }

    /**
     * A null object leaves every field at its Java default, so cur is null in that case, whereas a
     * missing "cur" key gives an empty string.
     */
    public VUS_Scoin_Package(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optInt("id", 0);
            cur = jsonObject.optString("cur", "");
            // The price is read as text and then parsed, so both 4.99 and "4.99" in the JSON give
            // 4.99f, and a missing key falls back to "0.0". Text that is not a number makes
            // parseFloat throw NumberFormatException, which is not caught here.
            price = Float.parseFloat(jsonObject.optString("price", "0.0"));
            total_coin = jsonObject.optInt("total_coin", 0);
            coin = jsonObject.optInt("coin", 0);
            promotion = jsonObject.optInt("promotion", 0);
        }
    }

    /**
     * Never returns null, because a null or empty array gives an empty list. Packages keep array
     * order, and an element that is not an object yields null from optJSONObject and so a package
     * with default fields.
     */
    public static List<VUS_Scoin_Package> getVUS_Scoin_Package(JSONArray jsonArray) {
        List<VUS_Scoin_Package> vus_scoin_packages = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                VUS_Scoin_Package vUS_Scoin_Package = new VUS_Scoin_Package(jsonArray.optJSONObject(i));
                vus_scoin_packages.add(vUS_Scoin_Package);
            }
        }
        return vus_scoin_packages;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCur() {
        return cur;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getTotal_coin() {
        return total_coin;
    }

    public void setTotal_coin(int total_coin) {
        this.total_coin = total_coin;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getPromotion() {
        return promotion;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }

    @Override
    public String toString() {
        return "VUS_Scoin_Package{" +
                "id=" + id +
                ", cur='" + cur + '\'' +
                ", price=" + price +
                ", total_coin=" + total_coin +
                ", coin=" + coin +
                ", promotion=" + promotion +
                '}';
    }
}
