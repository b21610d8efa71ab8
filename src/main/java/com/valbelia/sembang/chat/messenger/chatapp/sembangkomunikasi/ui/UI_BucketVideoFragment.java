/*
 * Lists the device's video folders in a grid and opens a folder when one is tapped. initUI queries
 * MediaStore for each video's bucket id, bucket name and file path, newest first, keeps one entry
 * per distinct model, and hands them to the adapter with the video flag and a back reference to
 * this fragment. Tapping a bucket opens section 65 with the bucket name and a callback that
 * ignores its result. Back and Done both notify the optional constructor callback with null before
 * going back. Unlike the image screen, the title has no selection count and onCreate does not
 * change the static choice-mode flag.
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

public class UI_BucketVideoFragment extends AppCore {

    /**
     * The column order must match the INDEX_ constants 0, 1 and 2 used when reading the cursor.
     */
    private static final String[] PROJECTION_BUCKET = {
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DATA};
    private final int INDEX_BUCKET_ID = 0;
    private final int INDEX_BUCKET_NAME = 1;
    private final int INDEX_BUCKET_URL = 2;
    private GridView mGridView;
    private Cursor mCursor;
    private VUS_Adapter_Bucket mBucketAdapter;
    private Callback callback;
    /**
     * Passed to the bucket screen, but it does nothing with the value it receives.
     */
    private Callback mCallback = new Callback() {
        @Override
        public <T> void onHandler(T model) {

        }
    };
    /**
     * A single static model shared by every instance, in contrast with the list used by the image
     * screen.
     */
    public static MediaModel sMediaModel;

    public UI_BucketVideoFragment() {
    }

    public UI_BucketVideoFragment(Callback callback) {
        this.callback = callback;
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
                // The title is only the share-status text, with no count appended.
                initSetTitleName(v, activity.getResources().getString(R.string.title_share_status));
                initSetTitleBackImage(v, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
                initSetTitleNextText(v, getString(R.string.btn_done), AppCoreBase.VISIBLE_TEXT);
            }
        });

        mGridView = (GridView) v.findViewById(R.id.gridViewFromMediaChooser);
        mCursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, null, null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");

        ArrayList<VUS_Model_Bucket> buffer = new ArrayList<>();
        try {
            while (mCursor.moveToNext()) {
                // Entries are added only if no equal entry is already in the buffer, so the
                // newest-first order of the query is kept.
                VUS_Model_Bucket entry = new VUS_Model_Bucket(mCursor.getInt(INDEX_BUCKET_ID), mCursor.getString(INDEX_BUCKET_NAME), mCursor.getString(INDEX_BUCKET_URL));
                if (!buffer.contains(entry)) {
                    buffer.add(entry);
                }
            }

            // A query with zero rows leaves mBucketAdapter null and only shows a toast.
            if (mCursor.getCount() > 0) {
                mBucketAdapter = new VUS_Adapter_Bucket(getActivity(), 0, buffer, true);
                // The adapter is given a reference back to this fragment after it is built.
                mBucketAdapter.bucketVideoFragment = this;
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
                    // Opens section 65 with the bucket name under "name"; this overload is also
                    // passed the current activity.
                    CallFragmentSectionWithCallback(65, bundle, mCallback, getActivity());
                }
            });
        } finally {
            mCursor.close();
        }
    }

    /**
     * Lay adapter
     *
     * @return
     */
    public VUS_Adapter_Bucket getAdapter() {
        // Returns null until buckets have been loaded, or when the query returned no rows.
        return mBucketAdapter != null ? mBucketAdapter : null;
    }

    @Override
    public void onAttach(Activity activity) {
        // Hides the keyboard before the fragment attaches, so it does not stay open over the grid.
        hideKeyboard(null);
        super.onAttach(activity);
    }

    @Override
    public void cmdTitleNextText() {
        cmdTitleBackImage();
    }

    @Override
    public void cmdTitleBackImage() {
        // The listener is notified with null before the base class goes back; Done reaches here
        // too.
        if (callback != null) callback.onHandler(null);
        super.cmdTitleBackImage();
    }
}
