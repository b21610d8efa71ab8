/*
 * Shows the device's photos and/or videos in a grid so the user can pick some, or capture a new
 * photo or video with the camera, and hands the chosen items to a callback. When the view is
 * created, it merges any static preselection into the instance list, reads the display, select and
 * crop modes from the arguments, wires the views, and starts a background task. That task queries
 * the media store and fills the adapter sorted by id, highest first. Adapter callbacks keep the
 * instance selection list and the Done and capture controls in step. The Done button, camera
 * results and crop results each pass that list to the callback and then navigate back;
 * onDestroyView drops both the static and the instance list.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.adapter.SelectPhotoTypeGridViewLoadImgAdapter;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.camera.AlbumStorageDirFactory;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.camera.BaseAlbumDirFactory;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.camera.FroyoAlbumDirFactory;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media_Lib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.ConstantMediaLib;
import com.soundcloud.android.crop.Crop;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Listens for clicks on the Back, Done, photo-capture and video-capture views; onClick tells them
 * apart by view id.
 */
public class SelectPhotoFragment extends AppCore implements View.OnClickListener{

    private TextView tvCountPicSelected, tvDone, tvBack;
    private ImageView ivVideo, ivPhoto;
    private GridView rcvMediaVideo;
    private SelectPhotoTypeGridViewLoadImgAdapter adapter;
    private MainScreen mainScreen;
    /**
     * The prefix and suffix make capture files named IMG_<stamp>_ plus the random digits that
     * File.createTempFile inserts, ending in .jpg.
     */
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    /**
     * Chosen by SDK level in initUI; getAlbumDir dereferences it, so capture and crop saving only
     * work after initUI has run.
     */
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
    /**
     * This request code and the one below are matched in onActivityResult, alongside
     * Crop.REQUEST_CROP for the cropper.
     */
    private static final int ACTION_TAKE_PHOTO = 1;
    private static final int ACTION_TAKE_VIDEO = 2;
    /**
     * Set before the camera is launched and read back when it returns; it is null when the output
     * file could not be created, and then a photo result is ignored.
     */
    private String mCurrentPhotoPath;
    private AppCoreBase.Callback callback;

    public SelectPhotoFragment() {
    }

    /**
     * The no-argument constructor, which the system uses to recreate the fragment, leaves callback
     * null; onClick and the result handlers then have no one to hand the selection to.
     */
    public SelectPhotoFragment(AppCoreBase.Callback callback) {
        this.callback = callback;
    }

    /**
     * Recreates the instance list on demand, because onDestroyView sets it to null and later
     * callbacks may still read it.
     */
    public ArrayList<VUS_Model_Media_Lib> getLstPath() {
        if(lstPathTmp == null){
            lstPathTmp = new ArrayList<VUS_Model_Media_Lib>();
        }
        return lstPathTmp;
    }

    /**
     * Appends to the static list rather than replacing it, and a null argument discards it. For
     * example, two calls with 2 and then 3 items leave 5 items waiting until onViewCreated moves
     * them into the instance list.
     */
    public static void setLstPath(ArrayList<VUS_Model_Media_Lib> lstPath) {
        if(lstPath != null){
            if(SelectPhotoFragment.lstPath == null){
                SelectPhotoFragment.lstPath = new ArrayList<VUS_Model_Media_Lib>();
            }
            SelectPhotoFragment.lstPath.addAll(lstPath);
        }else {
            SelectPhotoFragment.lstPath = null;
        }
    }

    /**
     * Static, so it is shared by all instances; it carries a preselection into the next fragment
     * that is created and is emptied once consumed.
     */
    private static ArrayList<VUS_Model_Media_Lib> lstPath = new ArrayList<VUS_Model_Media_Lib>();
    /**
     * The working selection that each handler edits and that is passed to the callback.
     */
    private ArrayList<VUS_Model_Media_Lib> lstPathTmp = new ArrayList<VUS_Model_Media_Lib>();
    /**
     * TYPE_DISPLAY: 3 shows photos and videos, 1 photos only, 2 videos only. TYPE_SELECT is copied
     * onto every loaded item. countPhoto is the number of preselected photos given to the adapter.
     */
    private int countPhoto = 0, TYPE_DISPLAY = 3, TYPE_SELECT = 2;
    /**
     * When true, a chosen or captured photo goes through the square cropper before it is returned.
     */
    private boolean TYPE_CROP = false;

    @Override
    public void onDestroyView() {
        // Both lists are nulled; getLstPath rebuilds the instance list, and setLstPath rebuilds
        // the static one on its next non-null call.
        lstPathTmp = null;
        lstPath = null;
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_media_video_grid, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must be a MainScreen, otherwise this cast throws.
        mainScreen = (MainScreen) getmActivity();

        // The preselection is merged before initUI and before the media task starts, so
        // checkDataIntent can restore the counters and initCursor can mark those items as
        // selected.
        if(lstPath != null && lstPath.size() > 0){
            getLstPath().addAll(lstPath);
            lstPath = null;
        }
        Bundle bundle = getArguments();
        if(bundle != null){
            // These defaults equal the field initial values, so a missing key keeps the mode as
            // photos plus videos with select type 2 and no crop.
            TYPE_DISPLAY = bundle.getInt(ConstantMediaLib.KEY_TYPE_DISPLAY, 3);
            TYPE_SELECT = bundle.getInt(ConstantMediaLib.KEY_TYPE_SELECT, 2);
            TYPE_CROP = bundle.getBoolean(ConstantMediaLib.KEY_TYPE_CROP, false);
        }
        // initUI creates the adapter, which the media task fills, so it must run before
        // initGetImage.
        initUI(view);
        initGetImage();
    }

    private void initUI(View v) {
        tvCountPicSelected = (TextView) v.findViewById(R.id.tvCountPicSelected);
        ivVideo = (ImageView) v.findViewById(R.id.ivVideo);
        ivPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
        tvDone = (TextView) v.findViewById(R.id.tvDone);
        rcvMediaVideo = (GridView) v.findViewById(R.id.rcvMediaVideos);
        tvBack = (TextView) v.findViewById(R.id.tvBack);

        ivVideo.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        // A TYPE_DISPLAY outside 1 to 3 leaves both capture buttons as the layout defines them.
        if (TYPE_DISPLAY == 3) {
            ivVideo.setVisibility(View.VISIBLE);
            ivPhoto.setVisibility(View.VISIBLE);
        } else if (TYPE_DISPLAY == 1) {
            ivVideo.setVisibility(View.GONE);
            ivPhoto.setVisibility(View.VISIBLE);
        } else if (TYPE_DISPLAY == 2) {
            ivVideo.setVisibility(View.VISIBLE);
            ivPhoto.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
        } else {
            mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        }

        // The adapter receives this fragment as well as the activity.
        adapter = new SelectPhotoTypeGridViewLoadImgAdapter(getmActivity(), this);
        rcvMediaVideo.setAdapter(adapter);

        adapter.setOnItemClick(new SelectPhotoTypeGridViewLoadImgAdapter.OnItemClickGrid() {
            @Override
            public void onItemSingerSelect(VUS_Model_Media_Lib mediaLib) {
                // Single selection: the list is emptied and holds at most the one item just
                // toggled on.
                getLstPath().clear();
                if (mediaLib.isSelect()) {
                    getLstPath().add(mediaLib);
                    tvDone.setVisibility(View.VISIBLE);
                } else {
                    tvDone.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemPhoto(VUS_Model_Media_Lib mediaLib, int count) {
                // count is the adapter's running photo total. Zero brings the capture buttons
                // back; otherwise 1 gives "1 " plus the singular string and 3 gives "3 " plus the
                // plural one.
                if (count <= 0) {
                    visibleCaptureView();
                    tvDone.setVisibility(View.GONE);
                    tvCountPicSelected.setVisibility(View.GONE);
                } else {
                    goneCaptureView();
                    tvDone.setVisibility(View.VISIBLE);
                    tvCountPicSelected.setVisibility(View.VISIBLE);
                    if (count > 1) {
                        tvCountPicSelected.setText(count+" " + mainScreen.getResources().getString(R.string.pictures_selected));
                    }
                    else {
                        tvCountPicSelected.setText(count+" " + mainScreen.getResources().getString(R.string.picture_selected));
                    }
                }
                // Drops earlier entries that share this item's id, then adds the item back only if
                // it is still selected, so deselecting a photo removes it from the list.
                initCheckIsixstMedia(mediaLib);
                if(mediaLib.isSelect()){
                    getLstPath().add(mediaLib);
                }
            }

            @Override
            public void onItemVideo(VUS_Model_Media_Lib mediaLib) {
                if (mediaLib.isSelect()) {
                    goneCaptureView();
                    tvDone.setVisibility(View.VISIBLE);
                } else {
                    visibleCaptureView();
                    tvDone.setVisibility(View.GONE);
                }
                // A video replaces the whole selection, whatever was picked before.
                getLstPath().clear();
                if (mediaLib.isSelect()) {
                    getLstPath().add(mediaLib);
                }
            }

            @Override
            public void onCheckSizeMax50() {
                AppCore.showLogToast(mainScreen, mainScreen.getResources().getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
            }

            @Override
            public void onCanNotSelect() {
                AppCore.showLogToast(mainScreen, ""+mainScreen.getResources().getString(R.string.not_select_image_video_same_time));
            }

            @Override
            public void over10Pic() {
                AppCore.showLogToast(mainScreen, ""+ mainScreen.getResources().getString(R.string.only_select_10_pic));
            }
        });
        // Runs last because it calls adapter.setPosSelect and changes views that were looked up
        // above.
        checkDataIntent();
    }

    /**
     * Items are matched by id, so every camera-created entry, which has id 0, counts as the same
     * item.
     */
    private void initCheckIsixstMedia(VUS_Model_Media_Lib mediaLib){
        if(getLstPath().size() > 0){
            for(int i = 0; i < getLstPath().size(); i++){
                VUS_Model_Media_Lib mediaModel = getLstPath().get(i);
                if(mediaModel.getId() == mediaLib.getId()){
                    getLstPath().remove(i);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                // Back reports false instead of a list, then navigates away.
                if (callback != null) callback.onHandler(false);
                cmdTitleBackImage();
                break;
            case R.id.tvDone: // dong y
                // In crop mode only the first selected item is cropped; the list is returned later
                // from handleCrop.
                if(TYPE_CROP){
                    VUS_Model_Media_Lib model = getLstPath().get(0);
                    final Uri destination = Uri.fromFile(new File(model.getUrl()));
                    beginCrop(destination);
                }else {
                    // The live instance list itself is handed to the callback.
                    if (callback != null) callback.onHandler(getLstPath());
                    cmdTitleBackImage();
                }
                break;
            case R.id.ivVideo:  // video
                dispatchTakeVideoIntent();
                break;
            case R.id.ivPhoto:  // chup anh
                dispatchTakePictureIntent(ACTION_TAKE_PHOTO);
                break;
        }
    }
    private void initGetImage() {
        // The display mode is fixed when the task is built; changing TYPE_DISPLAY later does not
        // affect a task that is already running.
        new GetMediaList(TYPE_DISPLAY).execute();
    }

    /**
     * Queries the ContentResolver directly rather than through Activity.managedQuery, so the
     * caller must close the cursor, as initCursor does.
     */
    private Cursor managedQuery(Uri images, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mainScreen.getContentResolver().query(images, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Unlike goneCaptureView, this also clears the count text.
     */
    private void visibleCaptureView() {
        ivPhoto.setVisibility(View.VISIBLE);
        ivVideo.setVisibility(View.VISIBLE);
        tvCountPicSelected.setText("");

    }

    private void goneCaptureView() {
        ivPhoto.setVisibility(View.GONE);
        ivVideo.setVisibility(View.GONE);
    }

    public SelectPhotoTypeGridViewLoadImgAdapter getAdapter() {
        return adapter;
    }



    /**
     * No EXTRA_OUTPUT is set, so the camera app chooses where to store the video and returns its
     * content uri in the result intent.
     */
    private void dispatchTakeVideoIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(takeVideoIntent, ACTION_TAKE_VIDEO);
    }

    private void dispatchTakePictureIntent(int actionCode) {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // If the file cannot be created, the camera still opens, but without EXTRA_OUTPUT and with
        // a null path, so its result is dropped.
        try {
            File f = setUpPhotoFile();
            mCurrentPhotoPath = f.getAbsolutePath();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        } catch (IOException e) {
            e.printStackTrace();
            mCurrentPhotoPath = null;
        }

        startActivityForResult(takePictureIntent, actionCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACTION_TAKE_PHOTO:
                // The result intent is not read, because the photo was written to the file that
                // was set up before launch.
                if (resultCode == Activity.RESULT_OK) {
                    handleBigCameraPhoto();
                }
                break;
            case ACTION_TAKE_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    handleSmallCameraPhotoAndVideo(data);
                }
                break;
            // The crop result is passed on whatever its resultCode; handleCrop tells success,
            // error and cancel apart.
            case Crop.REQUEST_CROP: // sau khi crop
                handleCrop(resultCode, data);
                break;
        }
    }

    private File setUpPhotoFile() throws IOException {

        File f = createImageFile();
        mCurrentPhotoPath = f.getAbsolutePath();

        return f;
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        File albumF = getAlbumDir();
        // If getAlbumDir returns null, File.createTempFile falls back to the system temporary
        // directory.
        return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
    }

    /**
     * Returns null when storage is not mounted, when the factory returns null, or when the
     * directory can be neither created nor found. mkdirs returns false for a directory that
     * already exists, hence the exists check.
     */
    private File getAlbumDir() {
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());

            if (storageDir != null) {
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        AppCore.showLog("CameraSample", "failed to create directory");
                        return null;
                    }
                }
            }

        } else {
            AppCore.showLog(mainScreen.getResources().getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }

        return storageDir;
    }

    private String getAlbumName() {
        return getString(R.string.album_name);
    }

    /**
     * Reads the DATA column of the first row, which is the file path of the content uri;
     * Activity.managedQuery leaves the cursor's lifetime to the activity.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = mainScreen.managedQuery( contentUri,
                proj, // Which columns to return
                null,       // WHERE clause; which rows to return (all rows)
                null,       // WHERE clause selection arguments (none)
                null); // Order-by clause (ascending by name)
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    private void handleSmallCameraPhotoAndVideo(Intent intent) {
        // The video is appended with id 0 and media type 2, without clearing the list first,
        // unlike the photo path.
        Uri vid = intent.getData();
        String picturePath = getRealPathFromURI(vid);

        VUS_Model_Media_Lib model = new VUS_Model_Media_Lib();
        model.setId(0);
        model.setUrl(picturePath);
        model.setMediaType(2);
        getLstPath().add(model);
        if (callback != null) callback.onHandler(getLstPath());
        cmdTitleBackText();
    }


    private void handleBigCameraPhoto() {
        if (mCurrentPhotoPath != null) {
            // In crop mode the photo goes to the cropper, and the list is filled only once the
            // crop returns.
            if(TYPE_CROP){
                final Uri destination = Uri.fromFile(new File(mCurrentPhotoPath));
                beginCrop(destination);
            }else {
                VUS_Model_Media_Lib model = new VUS_Model_Media_Lib();
                model.setId(0);
                model.setUrl(mCurrentPhotoPath);
                model.setMediaType(1);

                getLstPath().clear();
                getLstPath().add(model);

                // Broadcasts a media-scan request so the new file appears in the media store and
                // the gallery.
                galleryAddPic();
                if (callback != null) callback.onHandler(getLstPath());
                cmdTitleBackText();
            }
        }
    }

    /**
     * Orders items by id, highest first; for example ids 5, 9, 2 sort to 9, 5, 2. This order is
     * applied to the combined photo and video list.
     */
    class TweetComparator implements Comparator<VUS_Model_Media_Lib> {
        @Override
        public int compare(VUS_Model_Media_Lib t1, VUS_Model_Media_Lib t2)
        {
            long time1 = t1.getId();
            long time2 = t2.getId();

            // Long.compare exists only from API 19; the Double branch gives the same order for ids
            // below 2^53.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return Long.compare(time2, time1);
            } else {
                return Double.compare(time2, time1);
            }

        }
    }

    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mainScreen.sendBroadcast(mediaScanIntent);
    }

    /**
     * Rebuilds the counters and buttons from a preselection, judging by the first item's media
     * type. For example, 3 preselected photos hide the capture buttons, show Done, set the text to
     * "3 " plus the plural string and call setPosSelect(3). A video sets countPhoto to 0. Modes 1
     * and 2 only re-show their capture button.
     */
    private void checkDataIntent() {

        if (TYPE_DISPLAY == 3) {
            int length = getLstPath().size();
            if (length > 0) {
                VUS_Model_Media_Lib mode = getLstPath().get(0);
                if (mode.getMediaType() == 1) {
                    countPhoto = length;
                    if (countPhoto > 0) {
                        goneCaptureView();
                        tvDone.setVisibility(View.VISIBLE);
                        tvCountPicSelected.setText(countPhoto + " " + getString(countPhoto > 1 ? R.string.pictures_selected : R.string.picture_selected));
                    } else {
                        visibleCaptureView();
                        tvDone.setVisibility(View.GONE);
                        tvCountPicSelected.setText("");
                    }
                } else if (mode.getMediaType() == 2) {
                    if (length > 0) {
                        goneCaptureView();
                        tvDone.setVisibility(View.VISIBLE);
                    } else {
                        visibleCaptureView();
                        tvDone.setVisibility(View.GONE);
                    }
                    tvCountPicSelected.setText("");
                    countPhoto = 0;
                }
            }
            adapter.setPosSelect(countPhoto);
        } else if (TYPE_DISPLAY == 2) {
            ivVideo.setVisibility(View.VISIBLE);
        } else if (TYPE_DISPLAY == 1) {
            ivPhoto.setVisibility(View.VISIBLE);
        }
    }

    private void beginCrop(Uri source) {
        // Every crop writes to the same "cropped" file in the cache, and savefile copies it into
        // the album so that the next crop does not overwrite the result; asSquare keeps a 1:1
        // ratio.
        Uri destination = Uri.fromFile(new File(mainScreen.getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(mainScreen, this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // Crop mode is turned off after any crop result, so a later Done returns the list without
        // cropping.
        TYPE_CROP = false;
        if (resultCode == Activity.RESULT_OK) {
            if(result != null){
                String path = savefile(Crop.getOutput(result));

                // The list is emptied before the copy result is checked, so a failed save leaves
                // no selection and does not call the callback.
                getLstPath().clear();
                if(path != null){
                    VUS_Model_Media_Lib model = new VUS_Model_Media_Lib();
                    model.setId(0);
                    model.setUrl(path);
                    model.setMediaType(1);
                    getLstPath().add(model);
                    if (callback != null) callback.onHandler(getLstPath());
                    cmdTitleBackText();
                }else {
                    AppCore.showLogToast(mainScreen, getString(R.string.crop__pick_error));
                    cmdTitleBackText();
                }

            }else {
                AppCore.showLogToast(mainScreen, getString(R.string.crop__pick_error));
                cmdTitleBackText();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            if(result != null){
                AppCore.showLogToast(mainScreen, Crop.getError(result).getMessage());
            }
            cmdTitleBackText();
        }
    }

    /**
     * Copies the cropped file in 1024-byte chunks to UAS_CROP_<millis>.jpg in the album directory.
     * Returns null for a null uri, a missing album directory or a failed copy, and the destination
     * path otherwise.
     */
    private String savefile(Uri sourceuri) {
        String destinationFilename = null;
        if(sourceuri != null){
            // The current milliseconds make the copied file's name, so copies made at different
            // times do not collide.
            long time = System.currentTimeMillis();
            String sourceFilename = sourceuri.getPath();
            File albumDir = getAlbumDir();
            if(albumDir == null){
                return null;
            }
            destinationFilename = albumDir.getPath()+"/UAS_CROP_"+time+".jpg";

            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;

            try {
                bis = new BufferedInputStream(new FileInputStream(sourceFilename));
                bos = new BufferedOutputStream(new FileOutputStream(destinationFilename, false));
                byte[] buf = new byte[1024];
                int len;
                while ((len = bis.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
            } catch (IOException e) {
                destinationFilename = null;
            } finally {
                try {
                    if (bis != null) bis.close();
                    if (bos != null) bos.close();
                } catch (IOException e) {
                    destinationFilename = null;
                }
            }
        }

        return destinationFilename;
    }

    //Create get list image--------------------------------------------------------------------
    private class GetMediaList extends AsyncTask<String, List<VUS_Model_Media_Lib>, String> {
        private int typeMedia;

        public GetMediaList(int typeMedia) {
            this.typeMedia = typeMedia;
        }

        @Override
        protected synchronized void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            synchronized (this) {
                synchronized (this) {
                    // The Images column constants are used for videos too; the video table has
                    // columns of the same names.
                    final String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN};
                    Uri urlMedia = null;
                    if (typeMedia == 2) {
                        urlMedia = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if (typeMedia == 1) {
                        urlMedia = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        if (typeMedia == 3) {
                            urlMedia = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        }
                    }
                    List<VUS_Model_Media_Lib> lstImage = new ArrayList<VUS_Model_Media_Lib>();
                    // Mode 3 first loads images tagged as type 1 and then videos tagged as type 2;
                    // the other modes load their single table tagged with their own type.
                    lstImage.addAll(initCursor(projection, urlMedia, typeMedia != 3 ? typeMedia:1));
                    if (typeMedia == 3) {
                        urlMedia = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        lstImage.addAll(initCursor(projection, urlMedia, 2));
                    }

                    // The whole result is published once, as a single batch, after both queries
                    // finish.
                    publishProgress(lstImage);
                }
            }
            return "done";
        }

        @Override
        protected void onProgressUpdate(final List<VUS_Model_Media_Lib>... values) {
            synchronized (this) {
                synchronized (this) {
                    // onProgressUpdate already runs on the UI thread, so runOnUiThread runs the
                    // block at once and the sort finishes before addAll.
                    AppCoreBase.getmActivity().runOnUiThread(new Runnable() {
                        @Override
                        public synchronized void run() {
                            List<VUS_Model_Media_Lib> lstImage = values[0];
                            // Sorting after merging mixes photos and videos by id; for example,
                            // photo ids 3 and 8 and video id 5 show up as 8, 5, 3.
                            Collections.sort(lstImage, new TweetComparator());
                            adapter.addAll(lstImage);
                        }
                    });
                }
                super.onProgressUpdate(values);
            }
        }

        @Override
        protected synchronized void onPostExecute(String s) {
            if(s.equals("done")){

            }
            super.onPostExecute(s);
        }
        private List<VUS_Model_Media_Lib> initCursor(String[] projection, Uri urlTasks, int typeMedia){
            List<VUS_Model_Media_Lib> lstImage = new ArrayList<>();
            // No selection or sort order is given, so all rows come back and the order is set
            // later by TweetComparator.
            Cursor cursor = managedQuery(urlTasks, projection, null, null, null);
            // An empty result or a null cursor yields an empty list; a non-null cursor is always
            // closed.
            if (cursor != null && cursor.moveToFirst()) {

                //columns
                int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

                //add Data
                do {
                    VUS_Model_Media_Lib media_lib = new VUS_Model_Media_Lib();
                    //set data
                    media_lib.setId(cursor.getLong(idColumn));
                    media_lib.setUrl(cursor.getString(dataColumn));
                    media_lib.setBucket_display_name(cursor.getString(bucketColumn));
                    media_lib.setDate_taken(cursor.getLong(dateColumn));
                    media_lib.setMediaType(typeMedia);
                    // The fragment's TYPE_SELECT value is stored on every item for the adapter to
                    // read.
                    media_lib.setTypeSelect(TYPE_SELECT);
                    // An item is marked selected when its path equals a preselected path, ignoring
                    // case in the default locale. For example, /sdcard/DCIM/a.JPG matches
                    // /sdcard/dcim/a.jpg. Each row is checked against the whole list.
                    if(getLstPath().size() > 0){
                        for(int i = 0; i < getLstPath().size(); i++){
                            VUS_Model_Media_Lib mediapath = getLstPath().get(i);
                            if(mediapath.getUrl().toString().toLowerCase(Locale.getDefault()).equals(media_lib.getUrl().toString().toLowerCase(Locale.getDefault()))) {
                                media_lib.setIsSelect(true);
                            }
                        }
                    }
                    //ad data
                    lstImage.add(media_lib);
                }
                while (cursor.moveToNext());
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
            return lstImage;
        }
    }

}
