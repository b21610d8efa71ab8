package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One sticker package of the store. Parcelable, so it travels in the DownloadService broadcasts
 * and fragment arguments; process is the local download progress, 0 to 100, never read from JSON.
 */
public class VUS_Model_Sticker implements Parcelable {
    private int id, number_item, number_download, buy_status, process;
    private String package_id, product_id, name, thumbnail, items_image, description, link, unit;
    private float price, scoin;

    /**
     * Missing keys give 0 or "".
     */
    public VUS_Model_Sticker(JSONObject data) {
        id = data.optInt("id");
        package_id = data.optString("package_id");
        product_id = data.optString("product_id");
        name = data.optString("name");
        thumbnail = data.optString("thumbnail");
        items_image = data.optString("items_image");
        description = data.optString("description");
        link = data.optString("link");
        unit = data.optString("unit");
        price = (float) data.optDouble("price", 0);
        scoin = (float) data.optDouble("scoin", 0);
        number_item = data.optInt("number_item");
        number_download = data.optInt("number_download");
        buy_status = data.optInt("buy_status");
    }

    private VUS_Model_Sticker(Parcel in) {
        id = in.readInt();
        number_item = in.readInt();
        number_download = in.readInt();
        buy_status = in.readInt();
        process = in.readInt();
        package_id = in.readString();
        product_id = in.readString();
        name = in.readString();
        thumbnail = in.readString();
        items_image = in.readString();
        description = in.readString();
        link = in.readString();
        unit = in.readString();
        price = in.readFloat();
        scoin = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(number_item);
        out.writeInt(number_download);
        out.writeInt(buy_status);
        out.writeInt(process);
        out.writeString(package_id);
        out.writeString(product_id);
        out.writeString(name);
        out.writeString(thumbnail);
        out.writeString(items_image);
        out.writeString(description);
        out.writeString(link);
        out.writeString(unit);
        out.writeFloat(price);
        out.writeFloat(scoin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VUS_Model_Sticker> CREATOR = new Creator<VUS_Model_Sticker>() {
        @Override
        public VUS_Model_Sticker createFromParcel(Parcel in) {
            return new VUS_Model_Sticker(in);
        }

        @Override
        public VUS_Model_Sticker[] newArray(int size) {
            return new VUS_Model_Sticker[size];
        }
    };

    public int getId() { return id; }
    public String getPackage_id() { return package_id; }
    public String getProduct_id() { return product_id; }
    public String getName() { return name; }
    public String getThumbnail() { return thumbnail; }
    public String getItems_image() { return items_image; }
    public void setItems_image(String items_image) { this.items_image = items_image; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getUnit() { return unit; }
    public float getPrice() { return price; }
    public float getScoin() { return scoin; }
    public int getNumber_item() { return number_item; }
    public int getNumber_download() { return number_download; }
    public void setNumber_download(int number_download) { this.number_download = number_download; }
    public int getBuy_status() { return buy_status; }
    public int getProcess() { return process; }
    public void setProcess(int process) { this.process = process; }

    @Override
    public String toString() {
        return id + " " + name + " " + process + "%";
    }
}
