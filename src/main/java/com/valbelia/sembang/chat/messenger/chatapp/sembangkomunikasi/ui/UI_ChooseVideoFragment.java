package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.net.Uri;
import android.provider.MediaStore;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.MediaModel;

/**
 * Videos of one bucket (its name comes under "name"), newest first. A tap makes the video
 * UI_BucketVideoFragment.sMediaModel, hands it to the Callback and closes; the bucket screen's
 * Done then hands it on.
 */
public class UI_ChooseVideoFragment extends UI_ChooseImageFragment {

    public UI_ChooseVideoFragment() {
    }

    public UI_ChooseVideoFragment(Callback callback) {
        super(callback);
    }

    @Override
    protected Uri getMediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String getTitle() {
        String name = getArguments() == null ? null : getArguments().getString("name");
        return name != null ? name : activity.getResources().getString(R.string.title_video);
    }

    @Override
    protected boolean isPicked(MediaModel model) {
        return UI_BucketVideoFragment.sMediaModel != null && model.url.equals(UI_BucketVideoFragment.sMediaModel.url);
    }

    @Override
    protected void onPick(MediaModel model) {
        model.setIsSelect(true);
        UI_BucketVideoFragment.sMediaModel = model;
        if (callback != null)
            callback.onHandler(model);
        close();
    }

    @Override
    public void cmdTitleNextText() {
        close();
    }

    @Override
    public void cmdTitleBackImage() {
        close();
    }
}
