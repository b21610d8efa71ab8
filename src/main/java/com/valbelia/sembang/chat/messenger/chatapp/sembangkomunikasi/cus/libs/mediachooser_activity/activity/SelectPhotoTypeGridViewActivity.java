/*
 * Lets the user pick photos or videos from the device's media store in a grid, or capture a new
 * one with the camera, and returns the chosen file paths to the calling screen. Intent extras set
 * single or multi selection, which media kinds to show and, for mode 3, an earlier selection that
 * is seeded back in as already-selected items. addList reads media-store buckets and then each
 * bucket's files, merges them and sorts them newest first; the grid adapter reports taps through
 * OnItemClickGrid callbacks. Those callbacks keep lstPath, a running size total and the visibility
 * of the capture buttons and Done in step. Done, a photo capture or a video capture each set a
 * result and finish.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.base.BaseActivity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.MediaModel;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.adapter.SelectPhotoTypeGridViewAdapter;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.camera.AlbumStorageDirFactory;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.camera.BaseAlbumDirFactory;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.camera.FroyoAlbumDirFactory;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Bucket;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.LoadingDialog;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.ConstantMediaLib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * this class a activity connect with GridView library list photo
 */
public class SelectPhotoTypeGridViewActivity extends BaseActivity implements View.OnClickListener {
    // bucket column index
    private final int INDEX_BUCKET_ID = 0;
    /**
     * Positions into PROJECTION_BUCKET: bucket id at 0, display name at 1, file path at 2. Both
     * bucket queries read columns by these positions, so reordering PROJECTION_BUCKET means
     * changing these too.
     */
    private final int INDEX_BUCKET_NAME = 1;
    private final int INDEX_BUCKET_URL = 2;
    // bukcket constants
    private static final String MEDIA__ID = MediaStore.Images.ImageColumns._ID;
    /**
     * Image column names used to look up column indexes in the photo query; MEDIA_DATE also forms
     * the newest-first sort clause of both bucket queries and is a requested column in the video
     * query.
     */
    private static final String MEDIA_DATA = MediaStore.Images.ImageColumns.DATA;
    private static final String MEDIA_DATE = MediaStore.Images.ImageColumns.DATE_TAKEN;
    /**
     * Shared projection for the photo and video bucket queries; only the first three columns are
     * read from each row.
     */
    private static final String[] PROJECTION_BUCKET = {MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN};

    private final static Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * mCursor serves the video queries and mImageCursor the photo queries. Each is reassigned for
     * every query and closed in a finally block, so neither stays open between calls.
     */
    private Cursor mCursor, mImageCursor;
    /**
     * Set again for each non-empty bucket in getMeddiaVideo before that bucket's rows are read.
     */
    private int mDataColumnIndex;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to choose the
     * photo or video handler.
     */
    private static final int ACTION_TAKE_PHOTO = 1;
    private static final int ACTION_TAKE_VIDEO = 2;

    /**
     * createImageFile builds the camera file name as IMG_ plus a timestamp plus an underscore;
     * File.createTempFile then adds generated characters and the .jpg suffix.
     */
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";

    /**
     * Set before the camera is launched and read when its result comes back, so it links the
     * request to the file the camera wrote.
     */
    private String mCurrentPhotoPath;
    private boolean isAddPhoto;
    private GridView rcvMediaVideo;
    /**
     * mediaModels backs the grid adapter. In display modes 0 and 3 addList appends into it, after
     * any seeded items; in modes 1 and 2 it is replaced by a new list.
     */
    private ArrayList<MediaModel> mediaVideoModels = new ArrayList<MediaModel>();
    private ArrayList<MediaModel> mediaPhotoModels = new ArrayList<MediaModel>();
    private ArrayList<MediaModel> mediaModels = new ArrayList<MediaModel>();

    private com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.adapter.SelectPhotoTypeGridViewAdapter adapter;
    private TextView tvBack, tvDone, tvCountPicSelected;
    private int typeSelect = 0; //type select:0 single || 1:multi
    /**
     * Modes 0 and 3 both load photos and videos, but only mode 3 reads the incoming selection;
     * modes 1 and 2 instead reveal the photo or the video capture button.
     */
    private int typeDislay = 0;//type Display::0 Video && Image || 1 Image || 2 Video || 3 Video and Image
    /**
     * Sent back with the result so the caller knows whether the returned paths are photos (true)
     * or a video (false). It is set by the seeding in onCreate, by the tap callbacks and by the
     * camera handlers.
     */
    private boolean isPicReturn = false;
    /**
     * lstPath holds the paths currently chosen and is what Done returns. lstPathSelected holds the
     * caller's earlier picks; the gallery queries skip those paths, so the seeded models are not
     * listed twice.
     */
    private ArrayList<String> lstPath = new ArrayList<String>();
    private ArrayList<String> lstPathSelected = new ArrayList<>();
    /**
     * Read from the "type_selected" extra; 1 means the seeded paths are photos, and any other
     * value treats them as videos.
     */
    private int isTypeSelected = 0;

    private ImageView ivPhoto, ivVideo;
    private boolean selectVideo;
    /**
     * Number of seeded photos, handed to the adapter when it is built so its selection count
     * starts from the seeded items.
     */
    private int countPhoto = 0;
    /**
     * Running total, in the MB units returned by Utils.getLengthFileMB, of the files chosen so
     * far; each callback compares it against 50 before accepting a file.
     */
    private long storageLimit = 0;
    private int imgSize = 0;
    /**
     * Built in onCreate and passed to every adapter instance for loading grid images.
     */
    private DisplayImageOptions options;
    private ImageSize imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_video_grid);
        imgSize = getResources().getDimensionPixelSize(R.dimen.img_size);
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory
        // for grid cells; the options show a translucent black placeholder until an image loads.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.black_transparent)        // Initial stub image
                .cacheInMemory(true)                 // Cache in memory
                .cacheOnDisk(true)                   // Cache on disk
                .considerExifParams(true)            // Media Orientation
                .bitmapConfig(Bitmap.Config.RGB_565) // Image format
                .build();
        // These views are looked up before the extras are read because the mode-3 seeding below
        // changes their visibility and text; initUI looks up the rest.
        tvCountPicSelected = (TextView) findViewById(R.id.tvCountPicSelected);
        ivVideo = (ImageView) findViewById(R.id.ivVideo);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        tvDone = (TextView) findViewById(R.id.tvDone);
        // Without extras every setting stays at 0: single selection, photos and videos together,
        // nothing seeded.
        if (getIntent().getExtras() != null) {
            typeSelect = getIntent().getExtras().getInt(ConstantMediaLib.KEY_INTENT_SELECT_TYPE, 0);
            typeDislay = getIntent().getExtras().getInt(ConstantMediaLib.KEY_INTENT_DISPLAY_TYPE, 0);
            // Replaces the empty default with the caller's earlier selection; getMeddiaPhotos and
            // getMeddiaVideo exclude these paths.
            lstPathSelected = getIntent().getStringArrayListExtra(ConstantMediaLib.KEY_INTENT_PIC_SELECTED);
            isTypeSelected = getIntent().getExtras().getInt("type_selected", 0);
            //display fragment video và image
            if (typeDislay == 3) {
                AppCore.showLog("TAG", "isTypeSelected-->" + isTypeSelected);
                lstPath.addAll(lstPathSelected);
                int length = lstPathSelected.size();
                // Photo seeding: countPhoto takes the seeded count. For example, three seeded
                // photos hide both capture buttons, show Done and set the label to 3 followed by
                // the picture_selected text; zero seeded photos restore the capture buttons and
                // hide Done.
                if (isTypeSelected == 1) {//chup anh
                    isPicReturn = true;
                    countPhoto = length;
                    AppCore.showLog("TAG", "isTypeSelected Pic--> countPhoto -->" + countPhoto);
                    if (countPhoto > 0) {
                        AppCore.showLog("TAG", "isTypeSelected Pic--> countPhoto lon hon 0");
                        goneCaptureView();
                        tvDone.setVisibility(View.VISIBLE);
                        selectVideo = false;
                        tvCountPicSelected.setText(countPhoto + " " + getString(R.string.picture_selected));
                    } else {
                        AppCore.showLog("TAG", "isTypeSelected Pic--> countPhoto nho hon 0");
                        visibleCaptureView();
                        tvDone.setVisibility(View.GONE);
                        tvCountPicSelected.setText("");
                        selectVideo = false;
                    }

                } else {//quay video
                    // Video seeding: countPhoto stays 0 and selectVideo becomes true, which the
                    // adapter receives at construction; Done shows only if a path was seeded.
                    AppCore.showLog("TAG", "isTypeSelected Pic--> Video -->" + length);
                    isPicReturn = false;
                    if (length > 0) {
                        AppCore.showLog("TAG", "isTypeSelected Pic--> Video lon hon 0");
                        goneCaptureView();
                        tvDone.setVisibility(View.VISIBLE);
                    } else {
                        AppCore.showLog("TAG", "isTypeSelected Pic--> Video nho hon 0");
                        visibleCaptureView();
                        tvDone.setVisibility(View.GONE);
                    }
                    tvCountPicSelected.setText("");
                    countPhoto = 0;
                    selectVideo = true;
                }
                // Each seeded path becomes a model already marked selected, typed photo or video
                // according to isTypeSelected.
                for (int i = 0; i < length; i++) {
                    String path = lstPathSelected.get(i);

                    MediaModel mediaModel = new MediaModel(path);
                    // Stamping the current time lets the newest-first sort in addList place seeded
                    // items ahead of gallery items taken earlier.
                    mediaModel.setTime(System.currentTimeMillis());
                    if (isTypeSelected == 1) {
                        mediaModel.setIsPhoto(true);
                    } else {
                        mediaModel.setIsPhoto(false);
                    }
                    mediaModel.setIsSelect(true);
                    mediaModels.add(mediaModel);
                }
            }
            //hiển thị fragment quay video
            else if (typeDislay == 2) {
                // Modes 2 and 1 show only their own capture button; mode 0 changes neither here.
                ivVideo.setVisibility(View.VISIBLE);
            }
            //hiển thị fragment chụp ảnh
            else if (typeDislay == 1) {
                ivPhoto.setVisibility(View.VISIBLE);
            }
        }
        // Must run after the extras are read, since addList and the adapter constructor use
        // typeDislay, countPhoto and selectVideo.
        initUI();
    }

    private void initUI() {
        rcvMediaVideo = (GridView) findViewById(R.id.rcvMediaVideos);
        tvBack = (TextView) findViewById(R.id.tvBack);
        tvBack.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        // Both capture buttons start an external camera activity; its outcome arrives in
        // onActivityResult.
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchTakeVideoIntent();
            }
        });
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchTakePictureIntent(ACTION_TAKE_PHOTO);
            }
        });
        // The factory has to exist before a photo capture, because getAlbumDir calls it to find
        // the save directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
        } else {
            mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        }
        // Runs the media-store queries synchronously on the calling thread, so the grid has its
        // full list before the adapter is created.
        addList();
        // The adapter receives the same mediaModels list the callbacks below edit, so changes
        // appear after notifyDataSetChanged.
        adapter = new SelectPhotoTypeGridViewAdapter(this, this, mediaModels, typeSelect, countPhoto, selectVideo, options);
        rcvMediaVideo.setAdapter(adapter);

        adapter.setOnItemClick(new SelectPhotoTypeGridViewAdapter.OnItemClickGrid() {
            @Override
            public void onItemSingerSelect(int pos, String path) {
                // Single selection: lstPath is reset on every tap, so it holds at most one path;
                // pos -1 means the item was deselected and hides Done.
                lstPath.clear();
                lstPath = new ArrayList<>();
                if (pos != -1) {
                    // storageLimit is set to the file size in MB. If it is above 50, the toast is
                    // shown and the method returns with lstPath left empty and no grid refresh.
                    long storage = Utils.getLengthFileMB(path);
                    storageLimit = storage;
                    if (storageLimit > 50) {
                        AppCore.showLogToast(SelectPhotoTypeGridViewActivity.this, getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
                        return;
                    }
                    lstPath.add(path);
                    tvDone.setVisibility(View.VISIBLE);
                } else {
                    tvDone.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemPhoto(int count, String path) {
                // A count of zero or less means no photo remains selected: the capture buttons
                // come back and Done and the count label hide.
                if (count <= 0) {
                    visibleCaptureView();
                    tvDone.setVisibility(View.GONE);
                    tvCountPicSelected.setVisibility(View.GONE);
                } else {
                    goneCaptureView();
                    tvDone.setVisibility(View.VISIBLE);
                    tvCountPicSelected.setVisibility(View.VISIBLE);
                    tvCountPicSelected.setText(count + " " + getString(R.string.picture_selected));
                    isPicReturn = true;
                }
                // Toggles the tapped path. For example, with storageLimit at 30, tapping an
                // unselected 25 MB photo gives 55, which is over 50, so a toast shows, the total
                // returns to 30 and the path is not added; tapping a selected 10 MB photo brings
                // the total to 20 and removes it.
                if (lstPath.contains(path)) {
                    long storage = Utils.getLengthFileMB(path);
                    storageLimit = storageLimit - storage;
                    lstPath.remove(path);
                } else {
                    long storage = Utils.getLengthFileMB(path);
                    storageLimit = storageLimit + storage;
                    if (storageLimit > 50) {
                        AppCore.showLogToast(SelectPhotoTypeGridViewActivity.this, getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
                        storageLimit = storageLimit - storage;
                    } else {
                        lstPath.add(path);
                    }

                }
            }

            @Override
            public void onItemVideo(int pos, String path, boolean selectVideo) {

                // selectVideo comes from the adapter; true hides the capture buttons and marks the
                // result as video, false restores them and marks it as photo.
                if (selectVideo) {
                    goneCaptureView();
                    tvDone.setVisibility(View.VISIBLE);
                    isPicReturn = false;
                } else {
                    visibleCaptureView();
                    tvDone.setVisibility(View.GONE);
                    isPicReturn = true;
                }
                // Tapping the chosen video again deselects it. Otherwise lstPath is cleared first
                // so only one video is kept; a file over 50 MB then leaves lstPath empty with a
                // toast, and a smaller one becomes the single selected model.
                if (lstPath.contains(path)) {
                    visibleCaptureView();
                    mediaModels.get(pos).setIsSelect(false);
                    lstPath.remove(path);
                } else {
                    lstPath.clear();
                    if (Utils.getLengthFileMB(path) > 50) {
                        AppCore.showLogToast(SelectPhotoTypeGridViewActivity.this, getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
                    } else {
                        // Only the model at pos is marked selected; every other model is cleared.
                        for (int i = 0; i < mediaModels.size(); i++) {
                            if (i == pos) {
                                mediaModels.get(i).setIsSelect(true);
                            } else {
                                mediaModels.get(i).setIsSelect(false);
                            }
                        }
                        lstPath.add(path);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onCanNotSelect() {
                AppCore.showLog("TAG", "onCanNotSelect");
                Toast.makeText(SelectPhotoTypeGridViewActivity.this, "" + getString(R.string.not_select_image_video_same_time), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void over10Pic() {

                Toast.makeText(SelectPhotoTypeGridViewActivity.this, "" + getString(R.string.only_select_10_pic), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(ConstantMediaLib.RESULT_CANCEL);
        finish();
    }

    /*get buckets media thumbnaild*/
    private ArrayList<VUS_Model_Bucket> getBucket() {
        // Reads every video row newest first and makes one bucket entry per row. contains uses the
        // entry's equals, so duplicates collapse only as far as that equals matches them; the
        // cursor is closed in finally even if reading throws.
        mCursor = getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, null,
                        null, MEDIA_DATE + " DESC");
        ArrayList<VUS_Model_Bucket> buffer = new ArrayList<VUS_Model_Bucket>();
        try {
            while (mCursor.moveToNext()) {
                VUS_Model_Bucket entry = new VUS_Model_Bucket(mCursor.getInt(INDEX_BUCKET_ID),
                        mCursor.getString(INDEX_BUCKET_NAME),
                        mCursor.getString(INDEX_BUCKET_URL));
                if (!buffer.contains(entry)) {
                    buffer.add(entry);
                }
            }
        } finally {
            mCursor.close();
        }
        return buffer;
    }

    private ArrayList<MediaModel> getMeddiaVideo() {

        // Lists videos bucket by bucket: for each bucket name it runs a second query for that
        // bucket's files, newest first, and builds one model per file not already seeded.
        ArrayList<MediaModel> mediaModels = new ArrayList<MediaModel>();
        // display on gridview
        ArrayList<VUS_Model_Bucket> buckets = getBucket();

        for (int i = 0; i < buckets.size(); i++) {

            VUS_Model_Bucket bucket = buckets.get(i);
            String nameBucket = bucket.bucketName;
            AppCore.showLog("MediaPhotoActiivty11", "" + nameBucket);
            try {
                // A null bucket name needs IS NULL, since a bound ? argument cannot match null;
                // otherwise the name is passed as a selection argument.
                String searchParams = nameBucket == null ? "bucket_display_name IS NULL" : "bucket_display_name = ?";
                String[] searchArgs = nameBucket == null ? null : new String[]{nameBucket};

                String[] columns = {MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media._ID, MEDIA_DATE};
                mCursor = getContentResolver()
                        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, searchParams, searchArgs,
                                MediaStore.Video.Media.DATE_TAKEN + " DESC");
                // An empty bucket shows the no-media toast and adds nothing.
                int count = mCursor.getCount();

                if (count > 0) {
                    mDataColumnIndex = mCursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    int mDataColumnDate = mCursor.getColumnIndex(MEDIA_DATE);
                    int mDataColumnID = mCursor.getColumnIndex(MediaStore.Video.Media._ID);
                    mCursor.moveToFirst();
                    for (int j = 0; j < count; j++) {
                        // Rows are read by absolute position from 0 to count - 1.
                        mCursor.moveToPosition(j);
                        String url = mCursor.getString(mDataColumnIndex);
                        long time = mCursor.getLong(mDataColumnDate);
                        int id = mCursor.getInt(mDataColumnID);

                        // Fetches a MINI_KIND thumbnail for each video by its media id on the
                        // calling thread, and stores it on the model for the grid.
                        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), (long) id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                        AppCore.showLog("TAG", "bitmap -->  " + bitmap);
                        AppCore.showLog("TAG", "TIME -->  " + mCursor.getLong(mCursor
                                .getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)));
                        // Seeded paths are skipped here because onCreate already added them as
                        // selected models.
                        if (!lstPathSelected.contains(url)) {
                            MediaModel mediaModel = new MediaModel(url);
                            mediaModel.setIsPhoto(false);
                            mediaModel.setTime(time);
                            mediaModel.setBitmap(bitmap);
                            mediaModels.add(mediaModel);
                        }
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_media_file_available), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally for every bucket, including after an exception, before the
                // next bucket's query reassigns mCursor.
                mCursor.close();
            }
        }
        return mediaModels;
    }

    private ArrayList<VUS_Model_Bucket> getBucketPhoto() {
        // Same bucket scan as getBucket, run against the image collection.
        mImageCursor = getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, null,
                        null, MEDIA_DATE + " DESC");
        ArrayList<VUS_Model_Bucket> buffer = new ArrayList<VUS_Model_Bucket>();
        try {
            while (mImageCursor.moveToNext()) {
                VUS_Model_Bucket entry = new VUS_Model_Bucket(mImageCursor.getInt(INDEX_BUCKET_ID),
                        mImageCursor.getString(INDEX_BUCKET_NAME),
                        mImageCursor.getString(INDEX_BUCKET_URL));
                if (!buffer.contains(entry)) {
                    buffer.add(entry);
                }
            }
        } finally {
            mImageCursor.close();
        }
        return buffer;
    }

    private ArrayList<MediaModel> getMeddiaPhotos() {
        // Builds photo models in the same bucket-by-bucket way as getMeddiaVideo, but sets no
        // bitmap on them.
        ArrayList<MediaModel> mediaModels = new ArrayList<MediaModel>();
        ArrayList<VUS_Model_Bucket> buckets = getBucketPhoto();
        for (int i = 0; i < buckets.size(); i++) {

            VUS_Model_Bucket bucket = buckets.get(i);
            String nameBucket = bucket.bucketName;
            AppCore.showLog("MediaPhotoActiivty11", "" + nameBucket);
            try {
                // Same null-safe bucket selection as in the video query.
                String searchParams = nameBucket == null ? "bucket_display_name IS NULL" : "bucket_display_name = ?";
                String[] searchArgs = nameBucket == null ? null : new String[]{nameBucket};
                String[] columns = {MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media._ID, MEDIA_DATE, MediaStore.Images.Media.MINI_THUMB_MAGIC};
                mImageCursor = getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, searchParams, searchArgs,
                                MediaStore.Images.Media.DATE_TAKEN + " DESC");
                AppCore.showLogError("mImageCursor.getCount()-->"+mImageCursor.getCount());
                if (mImageCursor.getCount() > 0) {
                    int dataColumnIndex = mImageCursor.getColumnIndex(MEDIA_DATA);
                    int mDataColumnDate = mImageCursor.getColumnIndex(MEDIA_DATE);
                    int mDataColumnID = mImageCursor.getColumnIndex(MEDIA__ID);
                    for (int j = 0; j < mImageCursor.getCount(); j++) {
                        mImageCursor.moveToPosition(j);

                        String pathUrl = mImageCursor.getString(dataColumnIndex).toString();
                        int id= mImageCursor.getInt(mDataColumnID);
                        AppCore.showLogError("id-->"+id);
                        long time = mImageCursor.getLong(mDataColumnDate);
                        // Skips paths seeded in onCreate, keeping each seeded photo listed once.
                        if (!lstPathSelected.contains(pathUrl)) {
                            MediaModel galleryModel = new MediaModel(pathUrl);
                            galleryModel.setIsPhoto(true);
                            galleryModel.setTime(time);
                            mediaModels.add(galleryModel);
                        }
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_media_file_available), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed per bucket in finally, so an exception in one bucket does not leave the
                // cursor open or stop the remaining buckets.
                mImageCursor.close();
            }
        }
        return mediaModels;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                onBackPressed();
                break;
            case R.id.tvDone:
                // Reuses the launching intent as the result, so the caller gets its own extras
                // back together with the chosen paths.
                Intent returnIntent = getIntent();
                returnIntent.putStringArrayListExtra(ConstantMediaLib.KEY_INTENT_PATH_RETURN, lstPath);
                // false marks a pick from the grid; handleBigCameraPhoto sends true along with the
                // capture flag.
                returnIntent.putExtra(ConstantMediaLib.KEY_INTENT_SINGLE_IMAGE, false);
                returnIntent.putExtra(ConstantMediaLib.KEY_INTENT_IS_PIC_RETURN, isPicReturn);
                setResult(ConstantMediaLib.RESULT_OK, returnIntent);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Clears the selected flag on every model; lstPath and the grid display are left as they are.
     */
    public void setNotSelectAll() {
        int length = mediaModels.size();
        for (int i = 0; i < length; i++) {
            mediaModels.get(i).setIsSelect(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the camera is handled; a cancelled capture leaves the picker open
        // with its selection intact.
        switch (requestCode) {
            case ACTION_TAKE_PHOTO: {
                // capture image
                if (resultCode == RESULT_OK) {
                    handleBigCameraPhoto();
                }
                break;
            }
            case ACTION_TAKE_VIDEO: {
                //quay video
                if (resultCode == RESULT_OK) {
                    handleSmallCameraPhotoAndVideo(data);
                }
                break;
            }
            default:
                break;
        }
    }

    private void dispatchTakeVideoIntent() {
        // No output file is supplied, so the camera app decides where the video is saved.
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(takeVideoIntent, ACTION_TAKE_VIDEO);
    }

    /**
     * Set in initUI and used by getAlbumDir.
     */
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;


    public String getRealPathFromURI(Uri contentUri) {
        // Reads the DATA column, the file path, from the first row returned for the content URI.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    private void dispatchTakePictureIntent(int actionCode) {
        // The target file is created first and passed as EXTRA_OUTPUT so the camera writes the
        // full-size photo there; if creating it throws IOException, the camera is not started.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File photoFile = setUpPhotoFile();
            mCurrentPhotoPath = photoFile.getAbsolutePath();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photoFile));
            startActivityForResult(takePictureIntent, actionCode);
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    private File setUpPhotoFile() throws IOException {

        // Records the new file's absolute path so handleBigCameraPhoto can find it once the camera
        // returns.
        File f = createImageFile();
        mCurrentPhotoPath = f.getAbsolutePath();

        return f;
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile creates the empty file in albumF; when getAlbumDir returns null, Java
        // places it in the default temporary directory instead.
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        File albumF = getAlbumDir();
        return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
    }

    private File getAlbumDir() {
        // Returns null when the external-storage factory gives null or the directory can neither
        // be created nor found; it also returns null when external storage is not mounted.
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());
            if (storageDir != null) {
                // mkdirs returns false when the directory already exists, so the exists check
                // separates that case from a real failure.
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        AppCore.showLog("CameraSample", "failed to create directory");
                        return null;
                    }
                }
            }
        } else {
            AppCore.showLog(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }
        return storageDir;
    }

    private String getAlbumName() {
        // The album directory is named from a string resource.
        return getString(R.string.album_name);
    }


    private void handleBigCameraPhoto() {
        // Replaces any grid selection with the captured file, asks the media scanner to index it,
        // and returns at once with single-image and capture flags set. If mCurrentPhotoPath is
        // null, no result is set and the picker stays open.
        isPicReturn = true;
        if (mCurrentPhotoPath != null) {
            lstPath.clear();
            lstPath.add(mCurrentPhotoPath);
            galleryAddPic();
            Intent returnIntent = getIntent();
            returnIntent.putStringArrayListExtra(ConstantMediaLib.KEY_INTENT_PATH_RETURN, lstPath);
            returnIntent.putExtra(ConstantMediaLib.KEY_INTENT_SINGLE_IMAGE, true);
            returnIntent.putExtra(ConstantMediaLib.KEY_INTENT_CAPTURE_RETURN, true);
            returnIntent.putExtra(ConstantMediaLib.KEY_INTENT_IS_PIC_RETURN, isPicReturn);
            setResult(ConstantMediaLib.RESULT_OK, returnIntent);
            finish();
        }
    }

    private void handleSmallCameraPhotoAndVideo(Intent intent) {
        // The caller receives only the RESULT_OK_VIDEO code; no path is attached to the result.
        isPicReturn = false;
        setResult(ConstantMediaLib.RESULT_OK_VIDEO);
        finish();
    }

    private void galleryAddPic() {
        // Broadcasts a scan request for the captured file so the media store indexes it and later
        // queries list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    private void visibleCaptureView() {
        ivPhoto.setVisibility(View.VISIBLE);
        ivVideo.setVisibility(View.VISIBLE);
        // Also clears the selection count label.
        tvCountPicSelected.setText("");
    }

    private void goneCaptureView() {
        ivPhoto.setVisibility(View.GONE);
        ivVideo.setVisibility(View.GONE);
    }

    private void addList() {
        // Modes 1 and 2 replace mediaModels with photos or videos only. Modes 3 and 0 append
        // photos and then videos after whatever mediaModels already holds, which in mode 3
        // includes the seeded items.
        if (typeDislay == 1) {
            mediaModels = getMeddiaPhotos();
        } else if (typeDislay == 2) {
            mediaModels = getMeddiaVideo();
        } else if (typeDislay == 3) {
            // In mode 3 with nothing seeded, the capture buttons are shown.
            if (lstPath.isEmpty()) {
                visibleCaptureView();
            }
            mediaVideoModels = getMeddiaVideo();
            mediaPhotoModels = getMeddiaPhotos();
            mediaModels.addAll(mediaPhotoModels);
            mediaModels.addAll(mediaVideoModels);

        } else {
            mediaVideoModels = getMeddiaVideo();
            mediaPhotoModels = getMeddiaPhotos();
            mediaModels.addAll(mediaPhotoModels);
            mediaModels.addAll(mediaVideoModels);

        }

        // The final order comes only from this sort by each model's time, newest first.
        Collections.sort(mediaModels, new TweetComparator());
    }

    public SelectPhotoTypeGridViewAdapter getAdapter() {
        // Returns null until initUI has created the adapter.
        return adapter != null ? adapter : null;
    }

    /**
     * Orders models newest first. For example, with times 100 and 200, compare(model at 100, model
     * at 200) returns Long.compare(200, 100) = 1, so the model at 200 sorts first; equal times
     * return 0.
     */
    class TweetComparator implements Comparator<MediaModel> {
        @SuppressLint("NewApi")
        public int compare(MediaModel t1, MediaModel t2) {

            long time1 = t1.getTime();
            long time2 = t2.getTime();
            // newest first
            return Long.compare(time2, time1);
        }
    }


    /**
     * Runs addList on a background thread behind a loading dialog, then on the main thread builds
     * a fresh adapter with the same callbacks as initUI; any change to one set of callbacks must
     * be repeated in the other.
     */
    private class GetMediaAss extends AsyncTask<Void, Void, Void> {
        private LoadingDialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before loading starts and dismissed at the end of onPostExecute, after the new
            // adapter is attached.
            loadingDialog = new LoadingDialog(SelectPhotoTypeGridViewActivity.this, getString(R.string.loading));
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Fills mediaModels off the main thread; the grid is not touched until onPostExecute.
            addList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A new adapter replaces any earlier one, so the listener has to be attached again
            // below.
            adapter = new SelectPhotoTypeGridViewAdapter(SelectPhotoTypeGridViewActivity.this, SelectPhotoTypeGridViewActivity.this, mediaModels, typeSelect, countPhoto, selectVideo, options);
            rcvMediaVideo.setAdapter(adapter);

            adapter.setOnItemClick(new SelectPhotoTypeGridViewAdapter.OnItemClickGrid() {
                @Override
                public void onItemSingerSelect(int pos, String path) {
                    // Same single-selection rule as in initUI: lstPath is reset on every tap and
                    // holds at most one path.
                    lstPath.clear();
                    lstPath = new ArrayList<>();
                    if (pos != -1) {
                        long storage = Utils.getLengthFileMB(path);
                        storageLimit = storage;
                        if (storageLimit > 50) {
                            AppCore.showLogToast(SelectPhotoTypeGridViewActivity.this, getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
                            return;
                        }
                        lstPath.add(path);
                        tvDone.setVisibility(View.VISIBLE);
                    } else {
                        tvDone.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onItemPhoto(int count, String path) {
                    if (count <= 0) {
                        visibleCaptureView();
                        tvDone.setVisibility(View.GONE);
                        tvCountPicSelected.setVisibility(View.GONE);
                    } else {
                        goneCaptureView();
                        tvDone.setVisibility(View.VISIBLE);
                        tvCountPicSelected.setVisibility(View.VISIBLE);
                        tvCountPicSelected.setText(count + " " + getString(R.string.picture_selected));
                        isPicReturn = true;
                    }
                    // Same size-limited toggle as in initUI: the tapped size is added to
                    // storageLimit and the addition is undone if the total passes 50.
                    if (lstPath.contains(path)) {
                        long storage = Utils.getLengthFileMB(path);
                        storageLimit = storageLimit - storage;
                        lstPath.remove(path);
                    } else {
                        long storage = Utils.getLengthFileMB(path);
                        storageLimit = storageLimit + storage;
                        if (storageLimit > 50) {
                            AppCore.showLogToast(SelectPhotoTypeGridViewActivity.this, getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
                            storageLimit = storageLimit - storage;
                        } else {
                            lstPath.add(path);
                        }

                    }
                }

                @Override
                public void onItemVideo(int pos, String path, boolean selectVideo) {
                    if (selectVideo) {
                        goneCaptureView();
                        tvDone.setVisibility(View.VISIBLE);
                        isPicReturn = false;
                    } else {
                        visibleCaptureView();
                        tvDone.setVisibility(View.GONE);
                        isPicReturn = true;
                    }
                    // Same one-video rule as in initUI: a second tap deselects, and any other tap
                    // clears lstPath before the 50 MB check.
                    if (lstPath.contains(path)) {
                        visibleCaptureView();
                        mediaModels.get(pos).setIsSelect(false);
                        lstPath.remove(path);
                    } else {
                        lstPath.clear();
                        if (Utils.getLengthFileMB(path) > 50) {
                            AppCore.showLogToast(SelectPhotoTypeGridViewActivity.this, getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
                        } else {
                            for (int i = 0; i < mediaModels.size(); i++) {
                                if (i == pos) {
                                    mediaModels.get(i).setIsSelect(true);
                                } else {
                                    mediaModels.get(i).setIsSelect(false);
                                }
                            }
                            lstPath.add(path);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onCanNotSelect() {
                    AppCore.showLog("TAG", "onCanNotSelect");
                    Toast.makeText(SelectPhotoTypeGridViewActivity.this, "" + getString(R.string.not_select_image_video_same_time), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void over10Pic() {
                    Toast.makeText(SelectPhotoTypeGridViewActivity.this, "" + getString(R.string.only_select_10_pic), Toast.LENGTH_SHORT).show();
                }
            });
            // Dismissed only after the grid has its adapter and listener.
            loadingDialog.dismiss();
        }
    }
}
