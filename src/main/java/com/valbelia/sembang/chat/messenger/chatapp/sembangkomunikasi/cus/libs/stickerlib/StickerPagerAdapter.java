/*
 * Pages a list of sticker groups in a ViewPager, one GridView per group, and reports sticker taps
 * to a registered listener. Each page built in instantiateItem gets its own grid adapter, stored
 * by position in an array sized once from the group list. The grid is inflated from the sticker
 * layout and added to the pager, and destroyItem removes it again. Each page title is its group's
 * category. Call setClickStiker before taps arrive, since the tap handler calls the listener
 * without a null check.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;

import java.util.List;

public class StickerPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<StickerGroup> mStickerGroups;
    /**
     * The length is fixed at construction, so the group list must not grow afterwards or
     * instantiateItem indexes past the end.
     */
    private StikerGridAdapter[] gias;
    private onClickStiker clickStiker;

    public interface onClickStiker{
        void onClickSticker(String category, String name);
    }

    public StickerPagerAdapter(Context context, List<StickerGroup> model) {
        this.mContext = context;
        this.mStickerGroups = model;
        this.gias = new StikerGridAdapter[this.mStickerGroups.size()];
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        // A rebuilt page replaces any earlier adapter held at this position.
        this.gias[position] = new StikerGridAdapter(this.mContext, mStickerGroups.get(position).stickers, this.mContext.getResources().getDimensionPixelSize(R.dimen.with_where_footer_height));
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the grid is attached by addView below.
        GridView imagegrid = (GridView) inflater.inflate(R.layout.sticker_grid, null);
        imagegrid.setAdapter(this.gias[position]);

        imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // handles behaviour when a sticker
                // is selected

                GridView gv = (GridView) parent;
                StikerGridAdapter gvm = (StikerGridAdapter) gv.getAdapter();
                Sticker t = (Sticker) gvm.getItem(position);
                // Taps on stickers that carry unicode text are ignored here.
                if(t.unicode == null){
                    getClickStiker().onClickSticker(t.category, t.name);
                }
            }
        });
        ((ViewPager) collection).addView(imagegrid);
        return imagegrid;
    }

    @Override
    public int getCount() {
        return mStickerGroups.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the grid itself as the page key, so pages match by identity.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        ((ViewPager) collection).removeView((ViewGroup) view);
    }

    /**
     * No-op hooks; because saveState returns null, the pager gets no adapter state to restore.
     */
    @Override public void startUpdate(ViewGroup container) { }
    @Override public Parcelable saveState() { return null; }
    @Override public void finishUpdate(ViewGroup container) { }

    @Override
    public CharSequence getPageTitle(final int position) {
        // Generate title based on item position
        return mStickerGroups.get(position).category;
    }

    public onClickStiker getClickStiker() {
        return clickStiker;
    }

    public void setClickStiker(onClickStiker clickStiker) {
        this.clickStiker = clickStiker;
    }
}
