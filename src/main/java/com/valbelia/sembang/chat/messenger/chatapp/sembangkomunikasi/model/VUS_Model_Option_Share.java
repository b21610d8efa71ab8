/*
 * Holds share-pricing settings read from the server, plus fields for a chosen share order.
 * setUserJSOnData fills only the settings: minimum and maximum amounts and quantities for in-app
 * and Facebook shares, their unit prices, and the merchant post price and GST. The remaining
 * fields are the merchant-post flag, the chosen quantities, the counts, and the result prices and
 * amount, which are kept as strings. They keep their initial values until callers set them, and
 * nothing in this class computes them from the settings.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

import org.json.JSONObject;

public class VUS_Model_Option_Share {
    //Min - Max
    private double amount_min_share_in_app = 0d;
    private double amount_min_share_fb = 0d;
    private double amount_max_share_in_app = 0d;
    private double amount_max_share_fb = 0d;
    private int quantity_min_share_in_app;
    private int quantity_min_share_fb;
    private int quantity_max_share_in_app;
    private int quantity_max_share_fb;
    private double price_fb = 0d;
    private double price_in_app = 0d;
    private double merchant_post_price = 0d;
    private double merchant_post_gst = 0d;
    /**
     * Never read from JSON, so it stays false unless setIsMerchantPost is called.
     */
    private boolean isMerchantPost = false;
    private int share_fb_quantity;
    private int share_in_app_quantity;
    //Result
    private String share_fb_price = "0.0";
    /**
     * The result prices and the amount are held as text starting at "0.0", not as numbers like the
     * settings above.
     */
    private String share_in_app_price = "0.0";
    private int share_in_app_count;
    private int share_fb_count;
    private String amount = "0.0";

    /**
     * Creates a new instance. Every double setting comes from optDouble, which gives NaN rather
     * than 0 when a key is missing or not a number, so the 0d initial values do not survive. For
     * example, with no "price_fb" key price_fb becomes NaN, and a check such as price_fb > 0 is
     * then false.
     */
    public static VUS_Model_Option_Share setUserJSOnData(JSONObject data){
        VUS_Model_Option_Share option = new VUS_Model_Option_Share();
        option.setAmount_min_share_in_app(data.optDouble("amount_min_share_in_app"));
        option.setAmount_min_share_fb(data.optDouble("amount_min_share_fb"));
        option.setAmount_max_share_in_app(data.optDouble("amount_max_share_in_app"));
        option.setAmount_max_share_fb(data.optDouble("amount_max_share_fb"));

        // Quantities use optInt, so a missing key gives 0 and a fractional value such as 2.7 is
        // truncated to 2.
        option.setQuantity_min_share_in_app(data.optInt("quantity_min_share_in_app"));
        option.setQuantity_min_share_fb(data.optInt("quantity_min_share_fb"));
        option.setQuantity_max_share_in_app(data.optInt("quantity_max_share_in_app"));
        option.setQuantity_max_share_fb(data.optInt("quantity_max_share_fb"));

        option.setPrice_fb(data.optDouble("price_fb"));
        option.setPrice_in_app(data.optDouble("price_in_app"));
        option.setMerchant_post_price(data.optDouble("merchant_post_price"));
        option.setMerchant_post_gst(data.optDouble("merchant_post_gst"));
        return option;
    }

    public double getAmount_min_share_in_app() {
        return amount_min_share_in_app;
    }

    public void setAmount_min_share_in_app(double amount_min_share_in_app) {
        this.amount_min_share_in_app = amount_min_share_in_app;
    }

    public double getAmount_min_share_fb() {
        return amount_min_share_fb;
    }

    public void setAmount_min_share_fb(double amount_min_share_fb) {
        this.amount_min_share_fb = amount_min_share_fb;
    }

    public double getAmount_max_share_in_app() {
        return amount_max_share_in_app;
    }

    public void setAmount_max_share_in_app(double amount_max_share_in_app) {
        this.amount_max_share_in_app = amount_max_share_in_app;
    }

    public double getAmount_max_share_fb() {
        return amount_max_share_fb;
    }

    public void setAmount_max_share_fb(double amount_max_share_fb) {
        this.amount_max_share_fb = amount_max_share_fb;
    }

    public int getQuantity_min_share_in_app() {
        return quantity_min_share_in_app;
    }

    public void setQuantity_min_share_in_app(int quantity_min_share_in_app) {
        this.quantity_min_share_in_app = quantity_min_share_in_app;
    }

    public int getQuantity_min_share_fb() {
        return quantity_min_share_fb;
    }

    public void setQuantity_min_share_fb(int quantity_min_share_fb) {
        this.quantity_min_share_fb = quantity_min_share_fb;
    }

    public int getQuantity_max_share_in_app() {
        return quantity_max_share_in_app;
    }

    public void setQuantity_max_share_in_app(int quantity_max_share_in_app) {
        this.quantity_max_share_in_app = quantity_max_share_in_app;
    }

    public int getQuantity_max_share_fb() {
        return quantity_max_share_fb;
    }

    public void setQuantity_max_share_fb(int quantity_max_share_fb) {
        this.quantity_max_share_fb = quantity_max_share_fb;
    }

    public double getPrice_fb() {
        return price_fb;
    }

    public void setPrice_fb(double price_fb) {
        this.price_fb = price_fb;
    }

    public double getPrice_in_app() {
        return price_in_app;
    }

    public void setPrice_in_app(double price_in_app) {
        this.price_in_app = price_in_app;
    }

    public double getMerchant_post_price() {
        return merchant_post_price;
    }

    public void setMerchant_post_price(double merchant_post_price) {
        this.merchant_post_price = merchant_post_price;
    }

    public double getMerchant_post_gst() {
        return merchant_post_gst;
    }

    public void setMerchant_post_gst(double merchant_post_gst) {
        this.merchant_post_gst = merchant_post_gst;
    }

    public boolean isMerchantPost() {
        return isMerchantPost;
    }

    /**
     * The setter's name carries the "is" prefix to pair with the isMerchantPost() getter, because
     * the field name itself begins with "is".
     */
    public void setIsMerchantPost(boolean merchantPost) {
        isMerchantPost = merchantPost;
    }

    public int getShare_fb_quantity() {
        return share_fb_quantity;
    }

    public void setShare_fb_quantity(int share_fb_quantity) {
        this.share_fb_quantity = share_fb_quantity;
    }

    public int getShare_in_app_quantity() {
        return share_in_app_quantity;
    }

    public void setShare_in_app_quantity(int share_in_app_quantity) {
        this.share_in_app_quantity = share_in_app_quantity;
    }

    public String getShare_fb_price() {
        return share_fb_price;
    }

    public void setShare_fb_price(String share_fb_price) {
        this.share_fb_price = share_fb_price;
    }

    public String getShare_in_app_price() {
        return share_in_app_price;
    }

    public void setShare_in_app_price(String share_in_app_price) {
        this.share_in_app_price = share_in_app_price;
    }

    public int getShare_in_app_count() {
        return share_in_app_count;
    }

    public void setShare_in_app_count(int share_in_app_count) {
        this.share_in_app_count = share_in_app_count;
    }

    public int getShare_fb_count() {
        return share_fb_count;
    }

    public void setShare_fb_count(int share_fb_count) {
        this.share_fb_count = share_fb_count;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Prints only the settings and the merchant flag, leaving out the chosen quantities, the
     * counts and the result strings. The double values are wrapped in quotes.
     */
    @Override
    public String toString() {
        return "VUS_Model_Option_Share{" +
                "amount_min_share_in_app='" + amount_min_share_in_app + '\'' +
                ", amount_min_share_fb='" + amount_min_share_fb + '\'' +
                ", amount_max_share_in_app='" + amount_max_share_in_app + '\'' +
                ", amount_max_share_fb='" + amount_max_share_fb + '\'' +
                ", quantity_min_share_in_app=" + quantity_min_share_in_app +
                ", quantity_min_share_fb=" + quantity_min_share_fb +
                ", quantity_max_share_in_app=" + quantity_max_share_in_app +
                ", quantity_max_share_fb=" + quantity_max_share_fb +
                ", price_fb='" + price_fb + '\'' +
                ", price_in_app='" + price_in_app + '\'' +
                ", merchant_post_price='" + merchant_post_price + '\'' +
                ", merchant_post_gst='" + merchant_post_gst + '\'' +
                ", isMerchantPost=" + isMerchantPost +
                '}';
    }
}
