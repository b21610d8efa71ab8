package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows a frame of a local video, as a square of the given side, in the chooser fragments' grid.
 * Like ImageLoadAsync it only passes the path through the background step; Glide decodes it.
 */
public class VideoLoadAsync extends MediaAsync<String, String, String> {
    private Fragment mFragment;
    private ImageView mImageView;
    private int mWidth;

    public VideoLoadAsync(Fragment fragment, ImageView imageView, boolean isScrolling, int width) {
        mFragment = fragment;
        mImageView = imageView;
        mWidth = width;
    }

    @Override
    protected String doInBackground(String... params) {
        return params[0];
    }

    @Override
    protected void onPostExecute(String url) {
        // A fragment that has left its activity gets no image.
        if (mFragment.getActivity() == null) return;
        Glide.with(mFragment).load(new File(url)).override(mWidth, mWidth).centerCrop()
                .error(android.R.drawable.bottom_bar).into(mImageView);
    }
}
