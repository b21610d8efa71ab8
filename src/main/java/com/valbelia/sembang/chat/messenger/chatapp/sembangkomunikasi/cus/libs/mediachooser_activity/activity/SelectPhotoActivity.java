/*
 * Lets the user pick photos or videos from the device's media store, or capture a new one with the
 * camera, and hands the chosen file paths back to the calling activity as a result. onCreate reads
 * the launch extras and, for display type 3, seeds the grid with paths the caller had already
 * selected. initUI then queries each media bucket, skips those seeded paths, sorts everything
 * newest first and binds a three-column grid whose adapter callbacks keep lstPath and a running
 * size total up to date. Pressing Done returns lstPath together with isPicReturn, while a camera
 * capture returns a single path at once.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.base.BaseActivity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.MediaModel;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.adapter.SelectPhotoAdapter;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.camera.AlbumStorageDirFactory;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.camera.BaseAlbumDirFactory;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.camera.FroyoAlbumDirFactory;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Bucket;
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
 * The activity itself handles clicks on tvBack and tvDone; the two capture buttons get their own
 * anonymous listeners in initUI.
 */
public class SelectPhotoActivity extends BaseActivity implements OnClickListener {
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    /**
     * Column order here must match INDEX_BUCKET_ID, INDEX_BUCKET_NAME and INDEX_BUCKET_URL below,
     * because getBucket and getBucketPhoto read the columns by position.
     */
    private static final String[] PROJECTION_BUCKET = new String[]{
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN};
    private static final String MEDIA_DATA = MediaStore.MediaColumns.DATA;
    private static final String MEDIA_DATE = MediaStore.Images.ImageColumns.DATE_TAKEN;
    /**
     * This is the video store URI, so getBucket lists video buckets, while getBucketPhoto queries
     * the image store instead.
     */
    private static final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a photo capture from a video capture.
     */
    private static final int ACTION_TAKE_PHOTO = 1;
    private static final int ACTION_TAKE_VIDEO = 2;
    /**
     * Positions inside PROJECTION_BUCKET, used as cursor column indexes when building bucket
     * entries.
     */
    private final int INDEX_BUCKET_ID = 0;
    private final int INDEX_BUCKET_NAME = 1;
    private final int INDEX_BUCKET_URL = 2;
    private ImageView ivVideo, ivPhoto;
    private RecyclerView rcvMediaVideo;
    private TextView tvBack, tvDone, tvCountPicSelected;
    private SelectPhotoAdapter adapter;
    /**
     * Photo and video lists are loaded separately and concatenated into mediaModels, which is the
     * list the adapter shows and whose selection flags the callbacks change.
     */
    private ArrayList<MediaModel> mediaVideoModels = new ArrayList<>();
    private ArrayList<MediaModel> mediaPhotoModels = new ArrayList<>();
    private ArrayList<MediaModel> mediaModels = new ArrayList<>();
    /**
     * Shared cursor fields that are reassigned for every query and closed in a finally block
     * before the next query reuses them.
     */
    private Cursor mCursor, mImageCursor;
    /**
     * typeSelect is passed straight to the adapter; typeDislay chooses which media are loaded, and
     * only the value 3 seeds preselected paths.
     */
    private int typeSelect = 0, mDataColumnIndex;
    private int typeDislay = 0;
    /**
     * Tells the caller whether the returned paths are photos (true) or a video (false).
     */
    private boolean isPicReturn = false;
    /**
     * The current selection that Done or a camera capture returns; it starts as a copy of the
     * preselected paths when typeDislay is 3.
     */
    private ArrayList<String> lstPath = new ArrayList<>();
    private ArrayList<String> lstPathSelected = new ArrayList<>();
    /**
     * 1 means the preselected paths are photos; any other value treats them as videos.
     */
    private int isTypeSelected = 0;
    private String mCurrentPhotoPath;
    private int countPhoto = 0;
    private boolean isAddPhoto;
    private boolean selectVideo;
    /**
     * Running total of Utils.getLengthFileMB over the selected photos, compared with 50 before
     * each add.
     */
    private long storageLimit = 0;
    /**
     * Photo album for this application
     */
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_video);
        
        // These views are looked up before the extras are read because the branch below calls
        // goneCaptureView and visibleCaptureView, which use ivPhoto and ivVideo.
        tvCountPicSelected = (TextView) findViewById(R.id.tvCountPicSelected);
        ivVideo = (ImageView) findViewById(R.id.ivVideo);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        tvDone = (TextView) findViewById(R.id.tvDone);
        
        if (getIntent().getExtras() != null) {
            typeSelect = getIntent().getExtras().getInt(ConstantMediaLib.KEY_INTENT_SELECT_TYPE, 0);
            typeDislay = getIntent().getExtras().getInt(ConstantMediaLib.KEY_INTENT_DISPLAY_TYPE, 0);
            lstPathSelected = getIntent().getStringArrayListExtra(ConstantMediaLib.KEY_INTENT_PIC_SELECTED);
            isTypeSelected = getIntent().getExtras().getInt("type_selected", 0);
            // Only display type 3 restores an earlier selection: lstPath is seeded so that
            // pressing Done without changes returns the same paths.
            if (typeDislay == 3) {
                Log.d("TAG", "isTypeSelected-->" + isTypeSelected);
                lstPath.addAll(lstPathSelected);
    
                int length = lstPathSelected.size();
                // Photo preselection shows a count and keeps multiple selection (selectVideo
                // false); video preselection shows only Done. In both cases the capture buttons
                // are hidden once anything is selected, so a capture cannot replace a selection.
                if (isTypeSelected == 1) {
                    isPicReturn = true;
                    countPhoto = length;
                    if (countPhoto > 0) {
                        goneCaptureView();
                        selectVideo = false;
                        tvCountPicSelected.setText(countPhoto + " " + getString(R.string.picture_selected));
                    } else {
                        visibleCaptureView();
                        tvCountPicSelected.setText("");
                        selectVideo = false;
                    }
                } else {
                    isPicReturn = false;
                    if (length > 0) {
                        goneCaptureView();
                        tvDone.setVisibility(View.VISIBLE);
                    } else {
                        visibleCaptureView();
                        tvDone.setVisibility(View.GONE);
                    }
                    tvCountPicSelected.setText("");
                    countPhoto = 0;
                    selectVideo = true;
                }
    
                // Each preselected path becomes a model that is already marked selected; the media
                // queries later skip these paths so they do not appear twice.
                for (int i = 0; i < length; i++) {
                    String path = lstPathSelected.get(i);
                    MediaModel mediaModel = new MediaModel(path);
                    // Using the current time gives these models the newest timestamp, so the
                    // newest-first sort in initUI puts them at the head of the grid, ahead of
                    // stored media with earlier dates taken.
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
        }
        // Must run after the extras are read, because it builds the adapter from countPhoto,
        // selectVideo, typeSelect and the seeded mediaModels.
        initUI();
        Log.e("TAG", "typeSelect-->" + typeSelect);
    }
    
    private void initUI() {
        rcvMediaVideo = (RecyclerView) findViewById(R.id.rcvMediaVideos);
        tvBack = (TextView) findViewById(R.id.tvBack);
        tvBack.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        ivVideo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dispatchTakeVideoIntent();
            }
        });
        ivPhoto.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dispatchTakePictureIntent(ACTION_TAKE_PHOTO);
            }
        });
        
        // SDK level 8 or above picks FroyoAlbumDirFactory; getAlbumDir later asks this factory for
        // the capture directory.
        if (Build.VERSION.SDK_INT >= 8)
            mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
        else
            mAlbumStorageDirFactory = new BaseAlbumDirFactory();
    
        // Types 1 and 2 replace the list with photos only or videos only; any other value,
        // including 3, appends photos and then videos after the models seeded in onCreate.
        if (typeDislay == 1) {
            mediaModels = getMeddiaPhotos();
        } else if (typeDislay == 2) {
            mediaModels = getMeddiaVideo();
        } else if (typeDislay == 1) {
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
        // The sort runs on the merged list, so photos and videos are interleaved by time rather
        // than kept in two blocks.
        Collections.sort(mediaModels, new TweetComparator());
        rcvMediaVideo.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        
        // countPhoto and selectVideo tell the adapter how many items are already chosen and which
        // kind, so its own limits and mixing checks start from the seeded state.
        adapter = new SelectPhotoAdapter(SelectPhotoActivity.this, mediaModels, typeSelect, countPhoto,
                                         selectVideo);
        rcvMediaVideo.setAdapter(adapter);
        adapter.setOnItemClick(new SelectPhotoAdapter.OnItemClick() {
                @Override
                public void onItemSingerSelect(int pos, String path) {
                    // Single-select mode: the list is replaced, and the path is kept only if its
                    // size is 50 or less; storageLimit is set to that file's size either way.
                    lstPath.clear();
                    lstPath = new ArrayList<>();
                    long storage = Utils.getLengthFileMB(path);
                    storageLimit = storage;
                    if (storageLimit > 50) {
                        AppCore.showLogToast(SelectPhotoActivity.this,
                                        getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
                    } else {
                        lstPath.add(path);
                    }
                }

                @Override
                public void onItemPhoto(int count, String path) {
                    // count is the adapter's number of selected photos; at zero the capture
                    // buttons come back and Done and the counter are hidden.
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
                    // Toggles the path: a path already in lstPath is deselected and its size
                    // subtracted; otherwise it is added.
                    if (lstPath.contains(path)) {
                        long storage = Utils.getLengthFileMB(path);
                        storageLimit -= storage;
                        lstPath.remove(path);
                    }
                    else {
                        long storage = Utils.getLengthFileMB(path);
                        storageLimit += storage;
                        // An add that would push the total past 50 is undone. For example, with 40
                        // selected, a 15 file makes 55, so the total goes back to 40 and the path
                        // is not added.
                        if (storageLimit > 50) {
                            storageLimit -= storage;
                            AppCore.showLogToast(SelectPhotoActivity.this, getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
                        } else {
                            lstPath.add(path);
                        }
                    }
                }

                @Override
                public void onItemVideo(int pos, String path, boolean selectVideo) {
                    // A video selection always goes back as a single video, so isPicReturn is
                    // false and the capture buttons are hidden while one is chosen.
                    if (selectVideo) {
                        goneCaptureView();
                        tvDone.setVisibility(View.VISIBLE);
                        isPicReturn = false;
                    } else {
                        visibleCaptureView();
                        tvDone.setVisibility(View.GONE);
                        isPicReturn = true;
                    }
                    // Tapping the selected video again deselects it and brings back the capture
                    // buttons.
                    if (lstPath.contains(path)) {
                        visibleCaptureView();
                        mediaModels.get(pos).setIsSelect(false);
                        lstPath.remove(path);
                    } else {
                        long storage = Utils.getLengthFileMB(path);
                        if (storage > 50) {
                            AppCore.showLogToast(SelectPhotoActivity.this, getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
                        } else {
                            // Only one video may be selected: every other model is cleared,
                            // lstPath is reduced to this path, and the whole grid is redrawn to
                            // show the change.
                            for (int i = 0; i < mediaModels.size(); i++) {
                                if (i == pos) {
                                    mediaModels.get(i).setIsSelect(true);
                                } else {
                                    mediaModels.get(i).setIsSelect(false);
                                }
                            }
                            lstPath.clear();
                            lstPath.add(path);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onCanNotSelect() {
                    Log.d("TAG", "onCanNotSelect");
                    Toast.makeText(SelectPhotoActivity.this, "" + getString(R.string.not_select_image_video_same_time), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void over10Pic() {
                    Toast.makeText(SelectPhotoActivity.this, "" + getString(R.string.only_select_10_pic), Toast.LENGTH_SHORT).show();
                }
            }
        );
    }
    
    @Override
    public void onBackPressed() {
        // Uses ConstantMediaLib's cancel code, so the caller sees a cancel whether the user
        // presses Back or tvBack.
        setResult(ConstantMediaLib.RESULT_CANCEL);
        finish();
    }
    
    public SelectPhotoAdapter getAdapter() {
        return adapter != null ? adapter : null;
    }
    
    private ArrayList<VUS_Model_Bucket> getBucket() {
        // Rows come newest first, and each row names the bucket holding one video; one entry is
        // kept per distinct bucket.
        mCursor = getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, null, null, MEDIA_DATE + " DESC");
        ArrayList<VUS_Model_Bucket> buffer = new ArrayList<VUS_Model_Bucket>();
        try {
            while (mCursor.moveToNext()) {
                final VUS_Model_Bucket entry = new VUS_Model_Bucket(mCursor.getInt(INDEX_BUCKET_ID),
                                                       mCursor.getString(INDEX_BUCKET_NAME), mCursor.getString(INDEX_BUCKET_URL)
                );
                // Duplicates are found through VUS_Model_Bucket's equals, since many rows share
                // one bucket.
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
        ArrayList<MediaModel> mediaModels = new ArrayList<>(); // mediaModel danh sach video
        ArrayList<VUS_Model_Bucket> buckets = getBucket(); // tao list danh sach tat thu mục
        for (int i = 0; i < buckets.size(); i++) {
            VUS_Model_Bucket bucket = buckets.get(i);
            String nameBucket = bucket.bucketName;
            Log.e("MediaPhotoActiivty11", "" + nameBucket);

            try {
                // A bucket with a null display name cannot be matched with "= ?", so IS NULL is
                // used with no selection arguments.
                String searchParams = nameBucket == null ? "bucket_display_name IS NULL" : "bucket_display_name = ?";
                String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_TAKEN};
                mCursor = getContentResolver().
                        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, searchParams,
                              nameBucket == null ? null : new String[]{nameBucket}, MediaStore.Images.Media.DATE_TAKEN + " DESC");

                // An empty bucket shows a toast and adds nothing; a query failure is printed and
                // skipped, so the other buckets still load.
                int count = mCursor.getCount();
                if (count > 0) {
                    mDataColumnIndex = mCursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    int mDataColumnDate = mCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                    mCursor.moveToFirst();
                    for (int j = 0; j < count; j++) {
                        mCursor.moveToPosition(j);
                        String url = mCursor.getString(mDataColumnIndex);
                        long time = mCursor.getLong(mDataColumnDate);
                        Log.e("TAG", "TIME -->  " + mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)));
                        // Paths seeded from the intent in onCreate are left out so they are not
                        // listed twice.
                        if (!lstPathSelected.contains(url)) {
                            MediaModel mediaModel = new MediaModel(url);
                            mediaModel.setIsPhoto(false);
                            mediaModel.setTime(time);
                            mediaModels.add(mediaModel);
                        }
                    }
                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.no_media_file_available),
                                   Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mCursor.close();
            }

        }
        return mediaModels;
    }
    
    private ArrayList<VUS_Model_Bucket> getBucketPhoto() {
        mImageCursor = getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, null, null, MEDIA_DATE + " DESC");
        ArrayList<VUS_Model_Bucket> buffer = new ArrayList<VUS_Model_Bucket>();
        try {
            while (mImageCursor.moveToNext()) {
                VUS_Model_Bucket entry = new VUS_Model_Bucket(mImageCursor.getInt(INDEX_BUCKET_ID),
                                                  mImageCursor.getString(INDEX_BUCKET_NAME), mImageCursor.getString(INDEX_BUCKET_URL)
                );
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
        ArrayList<MediaModel> mediaModels = new ArrayList<>();
        ArrayList<VUS_Model_Bucket> buckets = getBucketPhoto();
        for (int i = 0; i < buckets.size(); i++) {
            VUS_Model_Bucket bucket = buckets.get(i);
            String nameBucket = bucket.bucketName;
            Log.e("MediaPhotoActiivty11", "" + nameBucket);
            
            try {
                String searchParams = nameBucket == null ? "bucket_display_name IS NULL" : "bucket_display_name = ?";
                String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_TAKEN};
                mImageCursor = getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, searchParams,
                               nameBucket == null ? null : new String[]{nameBucket},
                               MediaStore.Images.Media.DATE_TAKEN + " DESC");
                
                // Same per-bucket loop as getMeddiaVideo but against the image store, marking each
                // model as a photo and skipping preselected paths.
                if (mImageCursor.getCount() > 0) {
                    int dataColumnIndex = mImageCursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    int mDataColumnDate = mImageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                    for (int j = 0; j < mImageCursor.getCount(); j++) {
                        mImageCursor.moveToPosition(j);
                        String pathUrl = mImageCursor.getString(dataColumnIndex).toString();
                        long time = mImageCursor.getLong(mDataColumnDate);
                        if (!lstPathSelected.contains(pathUrl)) {
                            MediaModel galleryModel = new MediaModel(pathUrl);
                            galleryModel.setIsPhoto(true);
                            galleryModel.setTime(time);
                            mediaModels.add(galleryModel);
                        }
                    }

                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.no_media_file_available),
                                   Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mImageCursor.close();
            }
        }
        return mediaModels;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                onBackPressed();
                break;
            case R.id.tvDone:
                // The launching intent is reused as the result, so the caller gets its own extras
                // back plus the path list; single image is false because this comes from grid
                // selection.
                Intent returnIntent = getIntent();
                returnIntent.putStringArrayListExtra(ConstantMediaLib.KEY_INTENT_PATH_RETURN, lstPath);
                returnIntent.putExtra(ConstantMediaLib.KEY_INTENT_SINGLE_IMAGE, false);
                returnIntent.putExtra(ConstantMediaLib.KEY_INTENT_IS_PIC_RETURN, isPicReturn);
                setResult(ConstantMediaLib.RESULT_OK, returnIntent);
                finish();
                break;

                default:
                    break;
        }
    }
    
    class TweetComparator implements Comparator<MediaModel> {
    
        /**
         * Sorts by descending time; equal times give 0, so their order is left to the sort.
         */
        @SuppressLint("NewApi")
        @Override
        public int compare(MediaModel t1, MediaModel t2) {
            long t1DataRes = t1.getTime();
            long t2DataRes = t2.getTime();
            
            // newest first
            return t1DataRes > t2DataRes ? -1 : (t1DataRes < t2DataRes ? 1 : 0);
        }
    }
    
    /**
     * Only clears the selection flags on the models; it changes neither lstPath nor the adapter
     * display.
     */
    public void setNotSelectAll() {
        int length = mediaModels.size();
        for (int i = 0; i < length; i++) {
            mediaModels.get(i).setIsSelect(false);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK here is the platform's code from the camera app, not ConstantMediaLib's; other
        // results, such as a cancelled capture, are ignored and the picker stays open.
        switch (requestCode) {
            case ACTION_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    handleBigCameraPhoto();
                }
                break;
            case ACTION_TAKE_VIDEO:
                if (resultCode == RESULT_OK) {
                    handleSmallCameraPhotoAndVideo(data);
                }
                break;
            default:
                break;
        }
    }
    
    private void dispatchTakeVideoIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(takeVideoIntent, ACTION_TAKE_VIDEO);
    }
    
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Reads the DATA column of the first row, which is the file path behind a content URI
        // returned by the video capture.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
    
    /**
     * The output file is created before the camera starts, so the full-size image is written to a
     * known path. If creating it fails, mCurrentPhotoPath is null and the camera is not opened.
     */
    private void dispatchTakePictureIntent(int actionCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File f = setUpPhotoFile();
            // handleBigCameraPhoto reads this path after the camera returns, since the photo
            // intent result carries no path of its own.
            mCurrentPhotoPath = f.getAbsolutePath();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            startActivityForResult(takePictureIntent, actionCode);
        } catch (IOException e) {
            e.printStackTrace();
            mCurrentPhotoPath = null;
        }
    }

    private File setUpPhotoFile() throws IOException {
        File f = createImageFile();
        mCurrentPhotoPath = f.getAbsolutePath();
        
        return f;
    }
    
    private File createImageFile() throws IOException {
        // Files are named IMG_, the timestamp, an underscore, a unique part added by
        // createTempFile, then .jpg.
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        File albumF = getAlbumDir();
        // If getAlbumDir returns null, createTempFile puts the file in the default temporary
        // directory instead.
        return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
    }

    private File getAlbumDir() {
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());
            if (storageDir != null) {
                // mkdirs returns false when the directory already exists, so only a directory that
                // is still missing counts as a failure.
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        Log.d("CameraSample", "failed to create directory");
                        return null;
                    }
                }
            }
        } else
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        
        return storageDir;
    }
    
    private String getAlbumName() {
        return getString(R.string.album_name);
    }
    
    private void handleBigCameraPhoto() {
        // A camera photo goes back at once as a single picture, without waiting for Done.
        isPicReturn = true;
        if (mCurrentPhotoPath != null) {
            lstPath.clear();
            lstPath.add(mCurrentPhotoPath);
            // The media scan broadcast makes the new file appear in the media store, and so in
            // later picker grids.
            galleryAddPic();
            Intent intent = getIntent();
            intent.putStringArrayListExtra(ConstantMediaLib.KEY_INTENT_PATH_RETURN, lstPath);
            intent.putExtra(ConstantMediaLib.KEY_INTENT_SINGLE_IMAGE, true);
            intent.putExtra(ConstantMediaLib.KEY_INTENT_IS_PIC_RETURN, isPicReturn);
            setResult(ConstantMediaLib.RESULT_OK, intent);
            finish();
        }
    }
    
    private void handleSmallCameraPhotoAndVideo(Intent intent) {
        isPicReturn = false;
        // The video capture result carries a content URI that is turned into a file path; an empty
        // or null path leaves the picker open with nothing returned.
        Uri vid = intent.getData();
        String picturePath = getRealPathFromURI(vid);
        if (picturePath != null && !picturePath.equals("")) {
            lstPath.clear();
            lstPath.add(picturePath);
            Intent intent1 = getIntent();
            intent1.putStringArrayListExtra(ConstantMediaLib.KEY_INTENT_PATH_RETURN, lstPath);
            intent1.putExtra(ConstantMediaLib.KEY_INTENT_SINGLE_IMAGE, true);
            intent1.putExtra(ConstantMediaLib.KEY_INTENT_IS_PIC_RETURN, isPicReturn);
            setResult(ConstantMediaLib.RESULT_OK, intent1);
            finish();
        }
    }

    private void galleryAddPic() {
        // Broadcasts the media scanner's scan-file action for the captured photo's file URI.
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }
    
    /**
     * Shows both capture buttons and clears the count text; used when nothing is selected.
     */
    private void visibleCaptureView() {
        ivPhoto.setVisibility(View.VISIBLE);
        ivVideo.setVisibility(View.VISIBLE);
        tvCountPicSelected.setText("");
    }
    
    /**
     * Hides both capture buttons while something is selected, so the user cannot capture and
     * select at the same time.
     */
    private void goneCaptureView() {
        ivPhoto.setVisibility(View.GONE);
        ivVideo.setVisibility(View.GONE);
    }
}
