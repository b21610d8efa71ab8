/*
 * Builds the sticker picker: a pager of sticker grids, one page per sticker group, with a tab
 * strip whose tabs show each group's thumbnail, plus a button that opens the sticker store. The
 * shared stickerGroup1s list feeds both the pager adapter and the tab provider, so tab positions
 * line up with pages. initSticker must run before anything else, because the listeners use the
 * views and fields it sets. Picking a sticker builds its file path and passes it to the subclass
 * through onItemStickerClick. Coming back from the store reloads the groups in place and rebuilds
 * the tabs.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Hlv;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Apdater_StickerGrid;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib.Sticker1;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib.StickerGroup1;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.service.DownloadService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.io.File;
import java.util.ArrayList;

public abstract class AppSticker extends AppCore {

    protected RelativeLayout mRlTicketContainer;
    protected ImageView mImgGoStickerStore;
    protected VUS_Adapter_Hlv mAdapterHlv;
    protected ViewPager mViewPager;
    private SmartTabLayout mSmartTabLayout;
    private VUS_Apdater_StickerGrid mVUS_Apdater_StickerGrid;
    /**
     * Starts empty so the tab provider and callback never see null. initSticker replaces it with
     * the groups read by DownloadService.
     */
    protected ArrayList<StickerGroup1> stickerGroup1s = new ArrayList<StickerGroup1>();

    private LayoutInflater mLayoutInflater;


    protected void initSticker(View v) {
        mRlTicketContainer = (RelativeLayout) v.findViewById(R.id.rlTicketContainer);
        mImgGoStickerStore = (ImageView) v.findViewById(R.id.imgStickerStore);

        mImgGoStickerStore.setOnClickListener(mImgGoStickerStoreOnClickListener);

        // Fetched before the adapter is built, so the first pages and tabs show the stored groups.
        stickerGroup1s = DownloadService.getAllStickerFromJson();

        // Has to be set before setViewPager below, because that call builds the tabs through
        // mTabProvider, which inflates with this field.
        mLayoutInflater = LayoutInflater.from(getActivity());
        mSmartTabLayout = (SmartTabLayout) v.findViewById(R.id.viewpagertab);
        mViewPager = (ViewPager) v.findViewById(R.id.stickerPager);

        mVUS_Apdater_StickerGrid = new VUS_Apdater_StickerGrid(stickerGroup1s, getActivity(), mOnItemClickListener);
        mViewPager.setAdapter(mVUS_Apdater_StickerGrid);
        // The custom tab view has to be registered before setViewPager, or the tabs are made with
        // the default layout.
        mSmartTabLayout.setCustomTabView(mTabProvider);
        mSmartTabLayout.setViewPager(mViewPager);
    }


    private SmartTabLayout.TabProvider mTabProvider = new SmartTabLayout.TabProvider() {
        @Override
        public View createTabView(ViewGroup container, final int position, PagerAdapter adapter) {
            // Called once for each page when the tab strip is filled, and again after each
            // setViewPager call in mCallback2.
            View v = mLayoutInflater.inflate(R.layout.custom_data_view, container, false);

            // tapping a tab switches the pager to that sticker group
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });

            ViewHolder viewHolder = new ViewHolder(v);

            // Assumes that position is a valid index into stickerGroup1s. This holds while the
            // adapter pages match this list.
            StickerGroup1 stickerGroup12 = stickerGroup1s.get(position);

            // The thumbnail is kept as a sticker file inside the group, so a throwaway Sticker1
            // named after the thumb lets getPathSticker work out its path on disk.
            Sticker1 sticker1 = new Sticker1();
            sticker1.setName(stickerGroup12.getThumb());

            String path = DownloadService.getPathSticker(stickerGroup12, sticker1);
            AppCore.getLoadImage().displayImage("file://" + path, viewHolder.imgGroup, Utils.displayOption());
            return v;
        }

        class ViewHolder {
            ImageView imgGroup;

            public ViewHolder(View view) {
                imgGroup = (ImageView) view.findViewById(R.id.imgGroup);
                // Stores the holder on the tab view as its tag.
                view.setTag(this);
            }
        }
    };


    /**
     * View.OnClickListener
     */

    protected View.OnClickListener mImgGoStickerStoreOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens section 5 and passes mCallback2, so the sticker list reloads when that section
            // reports back.
            CallFragmentSectionWithCallback(5, null, mCallback2, true);
        }
    };


    /**
     * Callback
     */

    protected AppCoreBase.Callback mCallback2 = new AppCoreBase.Callback() {
        @Override
        public <T> void onHandler(T data) {
            // Refills the existing list in place rather than assigning a new one. The field still
            // points at the list the adapter and tab provider were given.
            stickerGroup1s.clear();
            stickerGroup1s.addAll(DownloadService.getAllStickerFromJson());

            mVUS_Apdater_StickerGrid.notifyDataSetChanged();
            // Binding the pager again rebuilds the tab strip, so new or removed groups get tabs
            // through mTabProvider.
            mSmartTabLayout.setViewPager(mViewPager);
        }
    };

    /**
     * AdapterView.OnItemClickListener
     */
    protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            // Each grid item is a Sticker1 that links back to its group. The group supplies the
            // folder name under PATH_STICKER.
            Sticker1 sticker1 = (Sticker1) parent.getItemAtPosition(position);
            StickerGroup1 stickerGroup1 = sticker1.getStickerGroup1();

            String path = DownloadService.PATH_STICKER + stickerGroup1.getName() + File.separator + sticker1.getName();
            String name = sticker1.getName();
            String groupname = stickerGroup1.getName();

            // One group name is replaced by another before it is reported, so the receiver sees
            // the substitute name while the path still uses the real folder.
            if (groupname.equals("v9uAIBV6Ln")) {
                groupname = "KahLCsgPTI";
            }
            // Both overloads are called for every click. Subclasses must implement the
            // three-argument one, and may override the four-argument one to also get the sticker
            // id as a string.
            onItemStickerClick(path, name, groupname);

            onItemStickerClick(path, "" + sticker1.getId(), name, groupname);
        }
    };


    protected abstract void onItemStickerClick(String path, String name, String groupname);

    /**
     * Empty by default, so subclasses that don't need the id can skip it.
     */
    protected void onItemStickerClick(String path, String id, String name, String groupname) {

    }
}
