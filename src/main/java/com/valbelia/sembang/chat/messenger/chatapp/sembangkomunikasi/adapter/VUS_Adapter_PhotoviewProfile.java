/*
 * A ViewPager adapter showing one zoomable photo per page, taken either from timeline Files or
 * from profile media Photos. Each setData overload stores its list and nulls the other, so
 * getCount and instantiateItem read only the list last set. instantiateItem inflates a page, picks
 * the image address for the position, loads it through the shared image loader while a spinner
 * shows, and adds the page to the container. The page view itself is returned as the key, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class VUS_Adapter_PhotoviewProfile extends PagerAdapter {

    /**
     * Both lists start empty, so the pager shows no pages until setData is called.
     */
    private List<VUS_Model_Timeline.Files> mItems = new ArrayList<VUS_Model_Timeline.Files>();
    private List<VUS_Model_Media.Photos> photoses = new ArrayList<VUS_Model_Media.Photos>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public VUS_Adapter_PhotoviewProfile(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Only the list is kept; the context argument goes unused here.
     */
    public void setData(Context context, List<VUS_Model_Timeline.Files> items) {
        mItems = items;
        photoses = null;
        notifyDataSetChanged();
    }

    public void setData(List<VUS_Model_Media.Photos> items) {
        mItems = null;
        photoses = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // mItems is checked first, but since each setData nulls the other list at most one is
        // non-null.
        return mItems != null ? mItems.size() : photoses != null ? photoses.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mLayoutInflater.inflate(R.layout.ui_photoview, container, false);

        final PhotoView ivPhoto = (PhotoView) v.findViewById(R.id.iv_photo);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        String thumb = "";
        // Timeline files win over photos; an empty or null mItems falls through to the photos
        // list.
        if (mItems != null && mItems.size() > 0) {
            VUS_Model_Timeline.Files file = mItems.get(position);
            thumb = file.getThumb();
            File f = new File(thumb);
            if (f.isFile()) {
                thumb = "file://" + thumb;
            }
        }else if (photoses != null && photoses.size() > 0) {
            // Profile photos use their original image, not a thumbnail.
            thumb = photoses.get(position).getOriginal();
        }

        // displayOption(false, false) is the option set used for full-screen pages, unlike the
        // no-argument form used by the list adapter.
        AppCore.getLoadImage().displayImage(thumb, ivPhoto, Utils.displayOption(false, false), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Sets the decoded bitmap on the PhotoView directly once loading ends.
                ivPhoto.setImageBitmap(loadedImage);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);
            }
        });

        container.addView(v);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the inflated page root to be a RelativeLayout, the same view that
        // instantiateItem returned.
        container.removeView((RelativeLayout) object);
    }
}
