/*
 * Loads an image file into an ImageView with Glide, scaled to the given bounds, and shows an
 * optional progress bar meanwhile. The path passed to execute goes unchanged through
 * doInBackground to onPostExecute on the main thread. There Glide loads the file with a custom
 * transform, an override size and a center crop, and falls back to a system drawable on error. The
 * bar is shown in onPreExecute and hidden once the request is handed to Glide.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.BitmapTransform;

import java.io.File;

public class ImageLoadAsync extends AsyncTask<String, String, String> {

    private ImageView mImageView;
    private Context mContext;
    private int mWidth, mHeight;
    private ProgressBar mProcess;

    /**
     * Square variant: height equals width and no progress bar is kept, so the null checks skip
     * every visibility change.
     */
    public ImageLoadAsync(Context context, ImageView imageView, int width) {
        this.mImageView = imageView;
        this.mContext = context;
        this.mWidth = width;
        this.mHeight = width;
    }

    public ImageLoadAsync(Context context, ImageView imageView, int width, int height, ProgressBar process) {
        this.mImageView = imageView;
        this.mProcess = process;
        this.mContext = context;
        this.mWidth = width;
        this.mHeight = height;
    }

    @Override
    protected void onPreExecute() {
        if (mProcess != null)
            mProcess.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        // With no arguments an empty path is passed on instead of throwing.
        return (params == null || params.length == 0 ? "" : params[0].toString());
    }

    @Override
    protected void onPostExecute(String bitmap) {
        Glide.with(mContext).load(new File(bitmap)).transform(new BitmapTransformation[]{new BitmapTransform(mContext,mWidth,mHeight)}).override(mWidth, mHeight).centerCrop().error(android.R.drawable.bottom_bar).into(mImageView);
        // Glide loads asynchronously, so this can run before the image appears.
        if (mProcess != null)
            mProcess.setVisibility(View.GONE);
    }
}
