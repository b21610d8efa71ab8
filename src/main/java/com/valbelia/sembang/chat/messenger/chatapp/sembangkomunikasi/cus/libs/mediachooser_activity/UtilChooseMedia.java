/*
 * Lists local video files through the platform media store in two passes. getBucket reads every
 * external video row, newest first, and turns each into a bucket model holding id, display name
 * and file path. getMeddiaVideo then runs one more query per bucket, matched by display name, and
 * gathers the file paths into a single list without repeats.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.Toast;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Bucket;

import java.util.ArrayList;

public class UtilChooseMedia {

    /**
     * The projection order must match the INDEX_ constants read below: id at 0, name at 1, path at
     * 2. The sort names DATE_TAKEN, and the rest of the projection is not read here.
     */
    public static ArrayList<VUS_Model_Bucket> getBucket(Context context) {
        final int INDEX_BUCKET_ID = 0;
        final int INDEX_BUCKET_NAME = 1;
        final int INDEX_BUCKET_URL = 2;
        final String[] PROJECTION_BUCKET = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.DATE_TAKEN,};
        Cursor mCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, // Find all videos
                PROJECTION_BUCKET, //Which columns to return
                null, // Which rows to return (all rows)
                null, // Selection arguments (none)
                MediaStore.Video.Media.DATE_TAKEN + " DESC" // Put the most recent videos first
        );
        ArrayList<VUS_Model_Bucket> buffer = new ArrayList<VUS_Model_Bucket>();
        try {
            while (mCursor.moveToNext()) {
                VUS_Model_Bucket entry = new VUS_Model_Bucket(mCursor.getInt(INDEX_BUCKET_ID), mCursor.getString(INDEX_BUCKET_NAME),
                        mCursor.getString(INDEX_BUCKET_URL));
                // contains relies on VUS_Model_Bucket's equals, so which rows collapse into one
                // entry depends on how that class compares instances.
                if (!buffer.contains(entry)) buffer.add(entry);
            }
        } finally {
            mCursor.close();
        }
        return buffer;
    }

    /**
     * Buckets arrive in the order of their first row in getBucket's newest-first scan, and each
     * bucket's rows are again newest first. The result is therefore grouped by bucket rather than
     * sorted by date overall; buckets A then B give A's paths newest first, followed by B's.
     */
    public static ArrayList<String> getMeddiaVideo(Context c) {
        ArrayList<String> lstPathSelected = new ArrayList<String>();
        ArrayList<String> mediaModels = new ArrayList<String>();
        ArrayList<VUS_Model_Bucket> gallery = UtilChooseMedia.getBucket(c);
        for (int i = 0; i < gallery.size(); i++) {
            VUS_Model_Bucket galleryModel = gallery.get(i);
            String nameBucket = galleryModel.bucketName;
            Cursor mCursor = null;
            try {
                String searchParams = null;
                // A null bucket name cannot be bound as an argument, so it is matched with IS NULL
                // and the selection arguments are null; otherwise the name fills the single
                // placeholder. Rows are matched by display name, so two buckets sharing a name
                // return the same rows, and the contains check below keeps each path once.
                searchParams = nameBucket == null ? MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " IS NULL" : MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";

                String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_TAKEN};
                mCursor = c.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, searchParams, // Only rows of this bucket
                        nameBucket == null ? null : new String[]{nameBucket}, // Bucket name as selection argument
                        MediaStore.Video.Media.DATE_TAKEN + " DESC"       // Put the most recent videos first
                );

                int count = mCursor.getCount();

                // A bucket with no matching rows adds nothing and shows a short toast. This
                // happens per bucket, so several empty buckets give several toasts in one call.
                if (count > 0) {
                    int mDataColumnIndex = mCursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    int mDataColumnDate = mCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                    mCursor.moveToFirst();
                    for (int j = 0; j < count; j++) {
                        mCursor.moveToPosition(j);
                        String url = mCursor.getString(mDataColumnIndex);
                        long date = mCursor.getLong(mDataColumnDate);
                        if (!mediaModels.contains(url)) {
                            mediaModels.add(url);
                        }
                    }
                }
                else
                    Toast.makeText(c, c.getString(R.string.no_media_file_available), Toast.LENGTH_SHORT).show();
            }
            catch (Exception e) {
                // A failure in one bucket's query is printed and skipped; the loop moves on to the
                // next bucket and keeps the paths gathered so far.
                e.printStackTrace();
            }
            finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
        }
        return mediaModels;
    }
}
