/*
 * Lets the user pick photos or videos from the device media store, or take new ones with the
 * camera, optionally crops one photo to a square, and hands the chosen items to a callback. When
 * the view is created, any items staged in the static list are moved into the instance selection
 * list, the display, select and crop options are read from the arguments, and the views and grid
 * adapter are set up. Then an AsyncTask queries MediaStore, marks items whose path is already
 * selected, sorts them and fills the adapter. Adapter callbacks keep the selection list and the
 * toolbar in step. Done, the camera results and the crop result each end by passing that list to
 * callback.onHandler, while Back passes false.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_SelectPhoto;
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

public class UI_Util_SelectPhoto extends AppCore implements View.OnClickListener {
    private GridView rcvMediaVideo;
    private MainScreen mainScreen;
    private ImageView ivVideo, ivPhoto;
    private int countPhoto = 0;
    private TextView tvDone, tvCountPicSelected;
    private VUS_Adapter_SelectPhoto adapter;
    /**
     * Staging list filled by setLstPath before the screen exists; onViewCreated copies it into the
     * instance list and then nulls it, so each staged batch is used once.
     */
    private static ArrayList<VUS_Model_Media_Lib> lstPath = new ArrayList<VUS_Model_Media_Lib>();
    /**
     * Working selection that every result path hands to the callback; read it through getLstPath,
     * which recreates it after onDestroyView nulls it.
     */
    private ArrayList<VUS_Model_Media_Lib> lstPathTmp = new ArrayList<VUS_Model_Media_Lib>();
    private AppCoreBase.Callback callback;
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    /**
     * Absolute path of the temp file made just before the camera is launched; handleBigCameraPhoto
     * and galleryAddPic read it once the result comes back.
     */
    private String mCurrentPhotoPath;
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private static final int ACTION_TAKE_PHOTO = 1;
    private static final int ACTION_TAKE_VIDEO = 2;
    private TextView tvBack;
    /**
     * 1 shows only the photo button and queries images, 2 only the video button and videos, 3
     * both; the arguments override this default.
     */
    private int TYPE_DISPLAY = 3;
    /**
     * Copied onto every media item built in initCursor through setTypeSelect.
     */
    private int TYPE_SELECT = 2;
    /**
     * When true, Done and a new camera photo go through the square crop first; handleCrop resets
     * it to false.
     */
    private boolean TYPE_CROP = false;

    /**
     * With this constructor callback stays null, and every result path calls callback.onHandler,
     * so it needs the constructor that takes a Callback.
     */
    public UI_Util_SelectPhoto() {

    }

    @Override
    public void onDestroyView() {
        // Nulling is recoverable: getLstPath recreates the instance list, and setLstPath recreates
        // the static one.
        lstPathTmp = null;
        lstPath = null;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_media_video_grid, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must be a MainScreen, or this cast throws ClassCastException.
        mainScreen = (MainScreen) getmActivity();
        // Example: setLstPath with two photos before opening gives a working list of two, and the
        // static list becomes null so a later screen starts empty unless staged again.
        if (lstPath != null && lstPath.size() > 0) {
            getLstPath().addAll(lstPath);
            lstPath = null;
        }
        // The arguments must be read before initUI and initGetImage, because button visibility,
        // checkDataIntent, the query choice and setTypeSelect all read these fields.
        Bundle args = getArguments();
        if (args != null) {
            TYPE_DISPLAY = args.getInt(ConstantMediaLib.KEY_TYPE_DISPLAY, 3);
            TYPE_SELECT = args.getInt(ConstantMediaLib.KEY_TYPE_SELECT, 2);
            TYPE_CROP = args.getBoolean(ConstantMediaLib.KEY_TYPE_CROP, false);
        }
        initUI(view);
        initGetImage();
    }

    public UI_Util_SelectPhoto(AppCoreBase.Callback callback) {
        this.callback = callback;
    }

    /**
     * Created lazily so callers never see null, even after onDestroyView.
     */
    public ArrayList<VUS_Model_Media_Lib> getLstPath() {
        if (lstPathTmp == null) {
            lstPathTmp = new ArrayList<>();
        }
        return lstPathTmp;
    }

    /**
     * Appends rather than replaces, so two calls with 2 and 3 items stage 5; passing null drops
     * everything staged.
     */
    public static void setLstPath(ArrayList<VUS_Model_Media_Lib> lstPath) {
        if (lstPath != null) {
            if (UI_Util_SelectPhoto.lstPath == null)
                UI_Util_SelectPhoto.lstPath = new ArrayList<>();
            UI_Util_SelectPhoto.lstPath.addAll(lstPath);
        } else {
            UI_Util_SelectPhoto.lstPath = null;
        }
    }

    /**
     * Binds the views and shows the capture buttons according to TYPE_DISPLAY; other values leave
     * the layout's own visibility. It then wires the adapter callbacks, and it calls
     * checkDataIntent last because that needs both the views and the adapter.
     */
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
        // Picks the factory that getAlbumDir later uses to resolve the album directory for camera
        // and crop files.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
        } else {
            mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        }

        adapter = new VUS_Adapter_SelectPhoto(AppCore.getmActivity(), this);
        rcvMediaVideo.setAdapter(adapter);
        adapter.setOnItemClick(new VUS_Adapter_SelectPhoto.OnItemClickGrid() {
            @Override
            public void onItemSingerSelect(VUS_Model_Media_Lib media) {
                getLstPath().clear();
                if (media.isSelect()) {
                    UI_Util_SelectPhoto.this.getLstPath().add(media);
                    tvDone.setVisibility(View.VISIBLE);
                } else {
                    tvDone.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemPhoto(VUS_Model_Media_Lib sizeSize, int countPicSelected) {
                if (countPicSelected <= 0) {
                    visibleCaptureView();
                    tvDone.setVisibility(View.GONE);
                    tvCountPicSelected.setVisibility(View.GONE);
                } else {
                    goneCaptureView();
                    tvDone.setVisibility(View.VISIBLE);
                    tvCountPicSelected.setVisibility(View.VISIBLE);
                    if (countPicSelected > 1) {
                        tvCountPicSelected.setText(countPicSelected + " " + mainScreen.getResources().getString(R.string.pictures_selected));
                    } else {
                        tvCountPicSelected.setText(countPicSelected + " " + mainScreen.getResources().getString(R.string.picture_selected));
                    }
                }
                initCheckIsixstMedia(sizeSize);
                if (sizeSize.isSelect()) {
                    getLstPath().add(sizeSize);
                }
            }

            @Override
            public void onItemVideo(VUS_Model_Media_Lib media) {
                // Selecting a video hides capture and enables Done; deselecting it undoes both.
                if (media.isSelect()) {
                    goneCaptureView();
                    tvDone.setVisibility(View.VISIBLE);
                } else {
                    visibleCaptureView();
                    tvDone.setVisibility(View.GONE);
                }
                // A video replaces the whole selection, so at most one video is ever held.
                getLstPath().clear();
                if (media.isSelect()) {
                    getLstPath().add(media);
                }
            }

            // These three callbacks only show toasts for adapter-side limits; the selection list
            // is not touched.
            @Override
            public void onCheckSizeMax50() {
                AppCore.showLogToast(mainScreen, mainScreen.getResources().getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
            }

            @Override
            public void onCanNotSelect() {
                AppCore.showLogToast(mainScreen, "" + mainScreen.getResources().getString(R.string.not_select_image_video_same_time));
            }

            @Override
            public void over10Pic() {
                AppCore.showLogToast(mainScreen, "" + mainScreen.getResources().getString(R.string.only_select_10_pic));
            }
        });
        checkDataIntent();
    }

    /**
     * Matches by id rather than by path; items made from camera or crop results all carry id 0.
     */
    private void initCheckIsixstMedia(VUS_Model_Media_Lib sizeSize) {
        if (getLstPath().size() > 0) {
            for (int i = 0; i < getLstPath().size(); i++) {
                VUS_Model_Media_Lib mediaModel = getLstPath().get(i);
                if (mediaModel.getId() == sizeSize.getId()) {
                    getLstPath().remove(i);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                // Back reports false instead of a list, so the receiver can tell a cancel from a
                // result.
                callback.onHandler(false);
                cmdTitleBackImage();
                break;
            case R.id.tvDone:
                // Crop mode crops the file of the first selected item only, so the list must be
                // non-empty; the handlers above show Done only once something is selected.
                if (TYPE_CROP) {
                    VUS_Model_Media_Lib model = getLstPath().get(0);
                    Uri destination = Uri.fromFile(new File(model.getUrl()));
                    beginCrop(destination);
                } else {
                    callback.onHandler(getLstPath());
                    cmdTitleBackImage();
                }
                break;
            case R.id.ivVideo:
                dispatchTakeVideoIntent();
                break;
            case R.id.ivPhoto:
                dispatchTakePictureIntent(ACTION_TAKE_PHOTO);
                break;
        }
    }

    private void initGetImage() {
        // The query and its result delivery run through the AsyncTask, so the grid is empty until
        // onProgressUpdate fills it.
        new GetMediaList(TYPE_DISPLAY).execute();
    }

    /**
     * Queries the ContentResolver directly, so the caller must close the cursor, as initCursor
     * does.
     */
    private Cursor managedQuery(Uri images, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mainScreen.getContentResolver().query(images, projection, selection, selectionArgs, sortOrder);
    }

    private void visibleCaptureView() {
        ivPhoto.setVisibility(View.VISIBLE);
        ivVideo.setVisibility(View.VISIBLE);
        // Clearing the counter text here matches the state where nothing is selected.
        tvCountPicSelected.setText("");
    }

    private void goneCaptureView() {
        ivPhoto.setVisibility(View.GONE);
        ivVideo.setVisibility(View.GONE);
    }

    public VUS_Adapter_SelectPhoto getAdapter() {
        return adapter;
    }

    private void dispatchTakeVideoIntent() {
        // No output file is given, so the recorded video's content URI comes back in the result
        // intent's data.
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(takeVideoIntent, ACTION_TAKE_VIDEO);
    }

    /**
     * Creates a temp file in the album directory and passes its file URI as EXTRA_OUTPUT. If that
     * throws IOException, the path is set to null but the camera still opens, and
     * handleBigCameraPhoto then ignores the result.
     */
    private void dispatchTakePictureIntent(int actionCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File f = null;

        try {
            f = setUpPhotoFile();
            mCurrentPhotoPath = f.getAbsolutePath();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        } catch (IOException e) {
            e.printStackTrace();
            f = null;
            mCurrentPhotoPath = null;
        }
        startActivityForResult(takePictureIntent, actionCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results count only on RESULT_OK, but the crop result is passed on whatever its
        // code, because handleCrop handles cancel and error itself.
        switch (requestCode) {
            case ACTION_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    handleBigCameraPhoto();
                }
                break;
            case ACTION_TAKE_VIDEO: {
                if (resultCode == Activity.RESULT_OK) {
                    handleSmallCameraPhotoAndVideo(data);
                }
                break;
            }
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
        }
    }

    /**
     * Records the path itself as well, so the path is set whichever caller makes the file.
     */
    private File setUpPhotoFile() throws IOException {
        File f = createImageFile();
        mCurrentPhotoPath = f.getAbsolutePath();
        return f;
    }

    /**
     * Names look like IMG_yyyyMMdd_HHmmss_ followed by the random part File.createTempFile adds
     * and .jpg. If getAlbumDir returns null, createTempFile falls back to the system temp
     * directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        File albumF = getAlbumDir();
        return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
    }

    /**
     * mkdirs returns false for a directory that already exists, so the exists check separates that
     * case from a real failure, which returns null. Unmounted storage also yields null, since
     * storageDir is never set.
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
     * Reads the DATA column of the first row for the URI; the URI must resolve to at least one
     * row. Activity.managedQuery leaves the cursor's lifecycle to the activity, so it is not
     * closed here.
     */
    public String getRealPathFromURI(Uri contentUri) {

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mainScreen.managedQuery(contentUri, proj, // Which columns to return
                null,       // WHERE clause; which rows to return (all rows)
                null,       // WHERE clause selection arguments (none)
                null); // Order-by clause (ascending by name)
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    /**
     * Unlike the photo path, this appends to the current list without clearing it, tagging the
     * video as media type 2 with id 0, and then delivers the list.
     */
    private void handleSmallCameraPhotoAndVideo(Intent intent) {
        Uri vid = intent.getData();
        String picturePath = getRealPathFromURI(vid);
        VUS_Model_Media_Lib model = new VUS_Model_Media_Lib();
        model.setId(0);
        model.setUrl(picturePath);
        model.setMediaType(2);
        getLstPath().add(model);
        callback.onHandler(getLstPath());
        cmdTitleBackText();
    }

    /**
     * A photo replaces the whole selection with one type 1 item, or goes to crop first when
     * TYPE_CROP is set; nothing happens if the temp file could not be made.
     */
    private void handleBigCameraPhoto() {
        if (mCurrentPhotoPath != null) {
            if (TYPE_CROP) {
                Uri destination = Uri.fromFile(new File(mCurrentPhotoPath));
                beginCrop(destination);
            } else {
                VUS_Model_Media_Lib model = new VUS_Model_Media_Lib();
                model.setId(0);
                model.setUrl(mCurrentPhotoPath);
                model.setMediaType(1);
                getLstPath().clear();
                getLstPath().add(model);
                galleryAddPic();
                callback.onHandler(getLstPath());
                cmdTitleBackText();
            }
        }
    }

    /**
     * Asks the media scanner to index the new file so it shows up in the device gallery and in
     * later MediaStore queries.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mainScreen.sendBroadcast(mediaScanIntent);
    }

    /**
     * Shows the preselection in the toolbar, and the first item's media type decides the mode.
     * Example: three staged photos hide the capture buttons, show Done and "3 " plus
     * pictures_selected, then call setPosSelect(3). A staged video shows Done and passes 0.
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
            // Only the button for the single allowed media type is shown again in these modes.
            ivVideo.setVisibility(View.VISIBLE);
        } else if (TYPE_DISPLAY == 1) {
            ivPhoto.setVisibility(View.VISIBLE);
        }
    }

    private void beginCrop(Uri source) {
        // Always writes to the same "cropped" file in the cache, so each crop overwrites the last;
        // savefile copies it out before it is reused.
        Uri destination = Uri.fromFile(new File(mainScreen.getCacheDir(), "cropped"));
        // Starting from this fragment sends the result to onActivityResult under
        // Crop.REQUEST_CROP.
        Crop.of(source, destination).asSquare().start(mainScreen, this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // Reset first so any later Done returns the list directly, even after a failed or
        // cancelled crop.
        TYPE_CROP = false;
        if (resultCode == Activity.RESULT_OK) {
            if (result != null) {
                // The cropped output is copied into the album directory; an empty path means the
                // copy or directory creation failed, and the crop library's error message is shown
                // when there is one.
                String path = savefile(Crop.getOutput(result));
                getLstPath().clear();
                if (path == null || path.isEmpty()) {
                    Throwable error = Crop.getError(result);
                    AppCore.showLogToast(mainScreen, error != null ? error.getMessage() : getString(R.string.crop__pick_error));
                    cmdTitleBackText();
                } else {
                    VUS_Model_Media_Lib model = new VUS_Model_Media_Lib();
                    model.setId(0);
                    model.setUrl(path);
                    model.setMediaType(1);
                    getLstPath().add(model);
                    callback.onHandler(getLstPath());
                    cmdTitleBackText();
                }
            } else {
                AppCore.showLogToast(mainScreen, getString(R.string.crop__pick_error));
                cmdTitleBackText();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            if (result != null) {
                AppCore.showLogToast(mainScreen, Crop.getError(result).getMessage());
            }
            cmdTitleBackText();
        }
    }

    /**
     * Copies the crop output to the album directory as UAS_CROP_ followed by the current
     * milliseconds and .jpg, and returns that path. A null URI or a missing album directory
     * returns "".
     */
    private String savefile(Uri sourceuri) {
        String destinationFilename = "";
        if (sourceuri != null) {
            long time = System.currentTimeMillis();
            String sourceFilename = sourceuri.getPath();
            File albumDir = getAlbumDir();
            if (albumDir == null) {
                return "";
            }
            destinationFilename = albumDir.getPath() + "/UAS_CROP_" + time + ".jpg";
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(sourceFilename));
                // false opens the file for overwrite, not append.
                bos = new BufferedOutputStream(new FileOutputStream(destinationFilename, false));
                // Copies in 1024-byte chunks. If the copy fails, an empty string is returned.
                byte[] buf = new byte[1024];
                int len;
                while ((len = bis.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
            } catch (IOException e) {
                destinationFilename = "";
            } finally {
                // A failure while closing also empties the path, so the caller never gets a file
                // that may be incomplete.
                try {
                    if (bis != null) bis.close();
                    if (bos != null) bos.close();
                } catch (IOException e) {
                    destinationFilename = "";
                }
            }

        }
        return destinationFilename;
    }

    // Orders media by id, newest first
    class TweetComparator implements Comparator<VUS_Model_Media_Lib> {
        @Override
        public int compare(VUS_Model_Media_Lib t1, VUS_Model_Media_Lib t2) {
            long time1 = t1.getId();
            long time2 = t2.getId();
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Long.compare(time2, time1) :
                    Double.compare(time2, time1);
        }
    }

    /**
     * Runs the MediaStore query off the UI thread and publishes the whole list once; the adapter
     * is filled only from onProgressUpdate.
     */
    private class GetMediaList extends AsyncTask<String, List<VUS_Model_Media_Lib>, String> {

        private int typeMedia;

        public GetMediaList(int typeMedia) {
            this.typeMedia = typeMedia;
        }

        @Override
        protected synchronized void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Mode 3 queries images tagged as type 1 and then videos tagged as type 2, and merges them
         * into one list before publishing.
         */
        @Override
        protected String doInBackground(String... params) {
            synchronized (this) {
                {
                    synchronized (this) {
                        String[] projection = {MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA,
                                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                                MediaStore.Images.ImageColumns.DATE_TAKEN};
                        Uri urlMedia = null;
                        if (typeMedia == 2)
                            urlMedia = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        else if (typeMedia == 1)
                            urlMedia = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        else if (typeMedia == 3) {
                            urlMedia = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        }
                        List<VUS_Model_Media_Lib> lstImage = new ArrayList<VUS_Model_Media_Lib>();
                        lstImage.addAll(initCursor(projection, urlMedia, typeMedia == 3 ? 1 : typeMedia));
                        if (typeMedia == 3) {
                            urlMedia = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            lstImage.addAll(initCursor(projection, urlMedia, 2));
                        }
                        publishProgress(lstImage);
                    }
                }
                return "done";
            }
        }

        @SafeVarargs
        @Override
        protected final void onProgressUpdate(final List<VUS_Model_Media_Lib>... values) {
            synchronized (this) {
                {
                    synchronized (this) {
                        AppCoreBase.getmActivity().runOnUiThread(new Runnable() {
                            @Override
                            public synchronized void run() {
                                List<VUS_Model_Media_Lib> lstImage = values[0];
                                // Sorting after the merge interleaves images and videos by
                                // descending id instead of keeping the two query groups apart.
                                Collections.sort(lstImage, new TweetComparator());
                                adapter.addAll(lstImage);
                            }
                        });
                    }
                }
                super.onProgressUpdate(values);
            }
        }

        @Override
        protected synchronized void onPostExecute(String s) {
            if (s.equals("done")) {
            }
            super.onPostExecute(s);
        }

        /**
         * Builds one media item per row and tags it with the given media type and TYPE_SELECT. The
         * cursor is closed whether it had rows or not, and an empty or null cursor yields an empty
         * list.
         */
        private List<VUS_Model_Media_Lib> initCursor(String[] projection, Uri urlMedia, int typeMedia) {
            List<VUS_Model_Media_Lib> lstImage = new ArrayList<>();
            Cursor cursor = managedQuery(urlMedia, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                int dataColumn = cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int bucketColumn = cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int dateColumn = cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                do {
                    VUS_Model_Media_Lib media_lib = new VUS_Model_Media_Lib();
                    media_lib.setId(cursor.getLong(idColumn));
                    media_lib.setUrl(cursor.getString(dataColumn));
                    media_lib.setBucket_display_name(cursor.getString(bucketColumn));
                    media_lib.setDate_taken(cursor.getLong(dateColumn));
                    media_lib.setMediaType(typeMedia);
                    media_lib.setTypeSelect(TYPE_SELECT);
                    // Mark media that was already selected before opening the picker
                    if (getLstPath().size() > 0) {
                        for (int i = 0; i < getLstPath().size(); i++) {
                            VUS_Model_Media_Lib mediapath = getLstPath().get(i);
                            // The paths are compared case-insensitively with the default locale,
                            // so "/DCIM/A.jpg" and "/dcim/a.jpg" count as the same item and that
                            // item shows as selected.
                            if (mediapath.getUrl().toString().toLowerCase(Locale.getDefault()).equals(media_lib.getUrl().toString().toLowerCase(Locale.getDefault()))) {
                                media_lib.setIsSelect(true);
                            }
                        }
                    }
                    lstImage.add(media_lib);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            return lstImage;
        }
    }
}
