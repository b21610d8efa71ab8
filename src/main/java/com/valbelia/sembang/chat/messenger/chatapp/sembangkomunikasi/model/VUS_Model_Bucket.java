package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

/**
 * A media store folder ("bucket") with the path of one of its files. Two buckets are equal when
 * their ids are, so each folder is listed once.
 */
public class VUS_Model_Bucket {
    public int bucketId;
    public String bucketName;
    public String bucketUrl;

    public VUS_Model_Bucket(int bucketId, String bucketName, String bucketUrl) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.bucketUrl = bucketUrl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VUS_Model_Bucket && ((VUS_Model_Bucket) o).bucketId == bucketId;
    }

    @Override
    public int hashCode() {
        return bucketId;
    }
}
