package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.MediaModel;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Photos of one bucket (its name comes under "name"), newest first, picked into
 * UI_BucketImageFragment.sMediaModel: up to 10 in multi-choice mode, one otherwise. Done hands
 * true to the Callback (the bucket screen then closes too), back hands false (it only recounts).
 * UI_ChooseVideoFragment reuses the grid for videos.
 */
public class UI_ChooseImageFragment extends AppCore {

    protected Callback callback;
    protected Activity activity;
    protected View viewRoot;
    protected final List<MediaModel> lstMedia = new ArrayList<>();
    protected BaseAdapter adapter;

    public UI_ChooseImageFragment() {
    }

    public UI_ChooseImageFragment(Callback callback) {
        this.callback = callback;
    }

    protected Uri getMediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    protected String getTitle() {
        return activity.getResources().getString(R.string.title_share_status) + "(" + UI_BucketImageFragment.sMediaModel.size() + ")";
    }

    protected boolean isPicked(MediaModel model) {
        for (MediaModel m : UI_BucketImageFragment.sMediaModel) {
            if (m.url.equals(model.url))
                return true;
        }
        return false;
    }

    protected void onPick(MediaModel model) {
        List<MediaModel> picked = UI_BucketImageFragment.sMediaModel;
        if (model.isSelect()) {
            model.setIsSelect(false);
            for (Iterator<MediaModel> it = picked.iterator(); it.hasNext(); ) {
                if (it.next().url.equals(model.url))
                    it.remove();
            }
        } else if (!UI_BucketImageFragment.sHasModeMutilChoiseImage) {
            // Single choice: the tapped photo is the choice, and it is handed back at once.
            picked.clear();
            picked.add(model);
            cmdTitleNextText();
            return;
        } else if (picked.size() >= 10) {
            showLogToast(activity, activity.getResources().getString(R.string.only_select_10_pic));
        } else {
            model.setIsSelect(true);
            picked.add(model);
        }
        adapter.notifyDataSetChanged();
        initSetTitleName(viewRoot, getTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getmActivity();
        if (activity == null)
            activity = getActivity();
        viewRoot = inflater.inflate(R.layout.view_grid_layout_media_chooser, container, false);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onResetTitle(view);
        initSetTitleName(view, getTitle());
        initSetTitleBackImage(view, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
        initSetTitleNextText(view, activity.getResources().getString(R.string.btn_done), AppCoreBase.VISIBLE_TEXT);

        String name = getArguments() == null ? null : getArguments().getString("name");
        Cursor cursor = activity.getContentResolver().query(getMediaUri(), new String[]{MediaStore.MediaColumns.DATA},
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?", new String[]{name == null ? "" : name},
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    MediaModel model = new MediaModel(cursor.getString(0));
                    model.setIsPhoto(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(getMediaUri()));
                    model.setIsSelect(isPicked(model));
                    lstMedia.add(model);
                }
            } finally {
                cursor.close();
            }
        }
        if (lstMedia.isEmpty())
            showLogToast(activity, activity.getResources().getString(R.string.no_media_file_available));

        final int side = activity.getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return lstMedia.size();
            }

            @Override
            public MediaModel getItem(int position) {
                return lstMedia.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_media, parent, false);
                    convertView.findViewById(R.id.rltMedia).setLayoutParams(new LinearLayout.LayoutParams(side, side));
                }
                MediaModel model = getItem(position);
                int picked = model.isSelect() ? View.VISIBLE : View.GONE;
                convertView.findViewById(R.id.vIsSelectedMedia).setVisibility(picked);
                convertView.findViewById(R.id.ivIsCheckMedia).setVisibility(picked);
                convertView.findViewById(R.id.ivPlayMedia).setVisibility(model.isPhoto() ? View.GONE : View.VISIBLE);
                Glide.with(activity).load(new File(model.url)).centerCrop()
                        .into((android.widget.ImageView) convertView.findViewById(R.id.ivMedia));
                return convertView;
            }
        };
        GridView grid = (GridView) view.findViewById(R.id.gridViewFromMediaChooser);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onPick(lstMedia.get(position));
            }
        });
    }

    /**
     * Closes this screen without a result.
     */
    protected void close() {
        super.cmdTitleBackImage();
    }

    @Override
    public void cmdTitleNextText() {
        if (callback != null)
            callback.onHandler(true);
        close();
    }

    @Override
    public void cmdTitleBackImage() {
        if (callback != null)
            callback.onHandler(false);
        close();
    }
}
