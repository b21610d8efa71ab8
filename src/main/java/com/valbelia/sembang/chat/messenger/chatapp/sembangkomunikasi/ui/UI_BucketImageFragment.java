/*
 * Lists the device's image folders in a grid and lets the user open one to pick images. initUI
 * queries MediaStore for each image's bucket id, bucket name and file path, newest first, and
 * collapses the rows into bucket entries for the adapter. Tapping a bucket opens section 66 with
 * the bucket name and mCallback, which either closes this screen or refreshes the selected count
 * in the title. The selection lives in the static sMediaModel list, and onCreate sets the static
 * choice-mode flag, so both are shared with the other screens. Back and Done both notify the
 * optional constructor callback with null and then go back.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Bucket;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.MediaModel;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Bucket;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class UI_BucketImageFragment extends AppCore {

    /**
     * The column order here must match INDEX_BUCKET_ID, INDEX_BUCKET_NAME and INDEX_BUCKET_URL (0,
     * 1, 2) below.
     */
    private static final String[] PROJECTION_BUCKET = {
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA};
    /**
     * Shared selection list; its size is shown in the title, so with 3 items selected the title
     * ends in "(3)".
     */
    public static List<MediaModel> sMediaModel = new ArrayList<>();
    public static boolean sHasModeMutilChoiseImage = true;
    private final int INDEX_BUCKET_ID = 0;
    private final int INDEX_BUCKET_NAME = 1;
    private final int INDEX_BUCKET_URL = 2;
    private GridView mGridView;
    private Cursor mCursor;
    private VUS_Adapter_Bucket mBucketAdapter;
    /**
     * Receives results from the opened bucket: the value is expected to be a Boolean, where true
     * closes this screen and false only refreshes the count in the title.
     */
    private Callback mCallback = new Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> void onHandler(T value) {
            boolean isClickDone = (Boolean) value;
            if (isClickDone) {
                cmdTitleBackImage();
            } else {
                // The isAdded check avoids calling getString and getView after the fragment has
                // been detached.
                if (isAdded())
                    initSetTitleName(getView(), getString(R.string.title_share_status) + "(" + sMediaModel.size() + ")");
            }
        }
    };
    /**
     * Optional listener from the second constructor; it is called with null whenever this screen
     * goes back.
     */
    private Callback callback;

    public UI_BucketImageFragment() {
    }

    public UI_BucketImageFragment(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Any arguments bundle switches the shared static to single-choice mode. Opening without
        // arguments sets it back to true.
        if (bundle != null) {
            sHasModeMutilChoiseImage = false;
        } else {
            sHasModeMutilChoiseImage = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_grid_layout_media_chooser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    private void initUI(final View v) {
        final Activity activity = getmActivity();
        if (activity != null) activity.runOnUiThread(new Runnable() {
            public void run() {
                onResetTitle(v);
                // The count comes from the shared sMediaModel list at the time the view is
                // created.
                initSetTitleName(v, activity.getResources().getString(R.string.title_share_status) + "(" + sMediaModel.size() + ")");
                initSetTitleBackImage(v, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
                initSetTitleNextText(v, activity.getResources().getString(R.string.btn_done), AppCoreBase.VISIBLE_TEXT);
            }
        });

        mGridView = (GridView) v.findViewById(R.id.gridViewFromMediaChooser);
        // Sorting by DATE_TAKEN descending means each bucket's first row in the loop is its newest
        // image.
        mCursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");

        ArrayList<VUS_Model_Bucket> buffer = new ArrayList<>();
        try {
            while (mCursor.moveToNext()) {
                VUS_Model_Bucket entry = new VUS_Model_Bucket(mCursor.getInt(INDEX_BUCKET_ID), mCursor.getString(INDEX_BUCKET_NAME), mCursor.getString(INDEX_BUCKET_URL));
                // contains uses the entry's equals, so only entries not equal to one already in
                // the buffer are added and first-seen order is kept.
                if (!buffer.contains(entry)) {
                    buffer.add(entry);
                }
            }

            // The check uses the cursor's row count, not the buffer size; with zero rows no
            // adapter is set and only a toast is shown.
            if (mCursor.getCount() > 0) {
                // The last argument is false here, while the video screen passes true.
                mBucketAdapter = new VUS_Adapter_Bucket(getActivity(), 0, buffer, false);
                mGridView.setAdapter(mBucketAdapter);
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_media_file_available), Toast.LENGTH_SHORT).show();
            }

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    VUS_Model_Bucket bucketEntry = (VUS_Model_Bucket) adapter.getItemAtPosition(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", bucketEntry.bucketName);
                    // Opens section 66 with the bucket name under the key "name", so results come
                    // back through mCallback.
                    CallFragmentSectionWithCallback(66, bundle, mCallback, true);
                }
            });
        } finally {
            // The cursor is closed in finally, so it is released even if building the entries
            // fails part way.
            mCursor.close();
        }
    }

    /**
     * Lay adapter
     *
     * @return
     */
    public VUS_Adapter_Bucket getAdapter() {
        return mBucketAdapter;
    }

    @Override
    public void cmdTitleNextText() {
        // Done does the same as back, including notifying the callback.
        cmdTitleBackImage();
    }

    @Override
    public void cmdTitleBackImage() {
        if (callback != null) callback.onHandler(null);
        super.cmdTitleBackImage();
    }

}
