/*
 * Lists store sticker packages for one category (all, free or paid) with endless paging. Each page
 * request goes through mRequestListener. It filters the server page by category and by one
 * excluded package id, appends the matches to the adapter's list and advances mPage. Tapping a row
 * opens the detail screen with that package as its argument. Progress broadcasts from the download
 * service update the matching package's stored progress and redraw its row when the row is
 * visible. The footer's visibility also marks a request in progress, which stops scrolling from
 * starting a second one.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppBilling;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Sticker;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.StickerStoreApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.reload.EndlessScrollListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Sticker;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.service.DownloadService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;

/**
 * The category constants select the filter applied in onComplete. mPage is the next server page to
 * request and starts at 1.
 */
public class UI_StickerStoreList extends AppBilling {
    public static final int CAT_ALL = 0;
    public static final int CAT_FREE = 1;
    public static final int CAT_PAYMENT = 2;
    /**
     * This is the adapter's backing list. It only grows by appending filtered pages, and
     * notifyDataSetChanged follows each append.
     */
    private ArrayList<VUS_Model_Sticker> mVus_Model_Stickers = new ArrayList<>();
    private VUS_Adapter_Sticker mVus_Adapter_Sticker;
    private ListView mLstSticker;
    private int mPage = 1;
    private View mFooterView;
    /**
     * Holds the hosting activity. onCreateView reassigns it, falling back to getActivity when
     * getmActivity returns null, and the receiver and footer code use it.
     */
    private static Activity activity = getmActivity();
    private ImageView progressBar;
    private int mCategory = CAT_FREE;

    public UI_StickerStoreList() {
    }

    /**
     * The category is not stored in the arguments. A new instance built through the no-argument
     * constructor uses CAT_FREE; the category is kept in the saved state across recreation.
     */
    public UI_StickerStoreList(int mCategory) {
        this.mCategory = mCategory;
    }

    private AnimationDrawable loadingViewAnim = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the category saved in onSaveInstanceState. If nothing was saved, the
            // current field value stays.
            mCategory = savedInstanceState.getInt("category", mCategory);
        }
        activity = getmActivity();
        if (activity == null) {
            activity = getActivity();
        }
        Utils.setLocale(activity);
        return inflater.inflate(R.layout.stickerstore_page, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("category", mCategory);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    private void initUI(View v) {
        mVus_Adapter_Sticker = new VUS_Adapter_Sticker(this, mVus_Model_Stickers);
        mLstSticker = (ListView) v.findViewById(R.id.lstSticker);
        // The footer holds an animated loading image, so its background must be an
        // AnimationDrawable for the cast to succeed. The footer is added before setAdapter, which
        // older Android versions require for list footers.
        mFooterView = LayoutInflater.from(activity).inflate(R.layout.footer_loadmore, null);
        progressBar = (ImageView) mFooterView.findViewById(R.id.progressBar);
        loadingViewAnim = (AnimationDrawable) progressBar.getBackground();
        mLstSticker.addFooterView(mFooterView);
        mLstSticker.setAdapter(mVus_Adapter_Sticker);
        mLstSticker.setOnItemClickListener(mOnItemClickListener);
        mLstSticker.setOnScrollListener(new EndlessScrollListener() {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Scroll loading only runs after earlier pages have added items and while the
                // footer is hidden, meaning no request is running. It requests mPage rather than
                // the page number the listener passes in.
                if (!mVus_Model_Stickers.isEmpty() && mFooterView.getVisibility() != View.VISIBLE) {
                    StickerStoreApi.getListStickerStore(mPage, mRequestListener);
                }
            }
        });

        initBilling();
        registerReceiver();
        // The receiver is registered before the download service starts, so broadcasts sent after
        // the start can be received. The current page is requested last.
        DownloadService.startService(activity);
        StickerStoreApi.getListStickerStore(mPage, mRequestListener);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The chosen package is stored under the same key the detail screen reads, and the
            // bundle is passed to CallFragmentSection with id 32.
            VUS_Model_Sticker sticker = (VUS_Model_Sticker) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable(DownloadService.KEY_VUS_MODEL_STICKER, sticker);
            CallFragmentSection(32, bundle);
        }
    };

    private RequestListener mRequestListener = new RequestListener() {

        // onStart shows the footer and starts its animation. onError and onComplete stop the
        // animation and make the footer INVISIBLE, which lets scrolling load pages again.
        @Override
        public void onStart() {
            if (loadingViewAnim != null) {
                loadingViewAnim.start();
            }
            mFooterView.setVisibility(View.VISIBLE);
        }

        @Override
        public <T> void onError(T... params) {
            if (loadingViewAnim != null) {
                loadingViewAnim.stop();
            }
            mFooterView.setVisibility(View.INVISIBLE);
            if (params != null) {
                // A VolleyError shows the fixed no-response message. Any other first parameter is
                // cast to String and shown as the error text.
                if (params[0] instanceof VolleyError) {
                    AppCoreBase.showLogToast(activity, activity.getResources()
                            .getString(R.string.did_not_receive_a_response_from_server));
                } else {
                    AppCoreBase.showLogToast(activity, (String) params[0]);
                }
            }
        }

        @Override
        public <T> void onComplete(T... params) {
            if (loadingViewAnim != null) {
                loadingViewAnim.stop();
            }
            mFooterView.setVisibility(View.INVISIBLE);
            if (params != null) {
                // The first parameter is the page's package list and the second is the user's coin
                // balance. The balance is stored on AppBilling and copied as text into
                // UI_ScoinChange.
                ArrayList<VUS_Model_Sticker> vUS_Model_Stickers = (ArrayList<VUS_Model_Sticker>) params[0];
                AppBilling.user_coin = (Float) params[1];
                UI_ScoinChange.sMyScoin = AppBilling.user_coin + "";

                ArrayList<VUS_Model_Sticker> stickers_Filter = new ArrayList<>();

                for (int i = 0; i < vUS_Model_Stickers.size(); i++) {
                    VUS_Model_Sticker vUS_Model_Sticker = vUS_Model_Stickers.get(i);
                    // Packages with this package id are skipped in every category. Of the rest,
                    // CAT_ALL keeps all, CAT_FREE keeps prices of 0 or below and CAT_PAYMENT keeps
                    // prices above 0. For example, prices 0, 3 and -1 give [0, -1] for free and
                    // [3] for paid. Any other mCategory value keeps nothing.
                    if (!vUS_Model_Sticker.getPackage_id().equals("KahLCsgPTI")) {
                        if (mCategory == CAT_ALL) {
                            stickers_Filter.add(vUS_Model_Sticker);
                            continue;
                        } else if (mCategory == CAT_FREE && vUS_Model_Sticker.getPrice() <= 0) {
                            stickers_Filter.add(vUS_Model_Sticker);
                            continue;

                        } else if (mCategory == CAT_PAYMENT && vUS_Model_Sticker.getPrice() > 0) {
                            stickers_Filter.add(vUS_Model_Sticker);
                            continue;

                        }
                    }
                }

                // mPage advances whenever the server page is non-empty. If no package on it
                // matches the category, the next page is requested at once.
                if (!vUS_Model_Stickers.isEmpty()) {
                    mPage++;
                }
                // An empty server page ends the chain: nothing is appended, mPage stays the same
                // and no further request is made.
                if (!stickers_Filter.isEmpty()) {
                    mVus_Model_Stickers.addAll(stickers_Filter);

                    mVus_Adapter_Sticker.notifyDataSetChanged();
                } else if (!vUS_Model_Stickers.isEmpty()) {
                    StickerStoreApi.getListStickerStore(mPage, mRequestListener);
                }

            }
        }
    };

    @Override
    public void purchase(VUS_Model_Sticker vUS_Model_Sticker) {
        super.purchase(vUS_Model_Sticker);
    }

    /**
     * Works in two passes. The first copies the progress onto the first stored package with a
     * matching id. The second scans only the visible positions from start to end for that id, so
     * only a row on screen is redrawn. getChildAt(row - start) turns the list position into a
     * child index; for example, row 7 with first visible position 5 gives child 2.
     */
    protected void onProgressUpdate(VUS_Model_Sticker vUS_Model_Sticker) {
        ListView listView = this.mLstSticker;
        int start = listView.getFirstVisiblePosition();
        int i = 0;
        int row = -1;
        int end = listView.getLastVisiblePosition();
        for (i = 0; i < this.mVus_Model_Stickers.size(); i++) {
            VUS_Model_Sticker mModel_Sticker = this.mVus_Model_Stickers.get(i);
            if (vUS_Model_Sticker.getId() == mModel_Sticker.getId()) {
                mModel_Sticker.setProcess(vUS_Model_Sticker.getProcess());
                break;
            }
        }

        for (i = start; i <= end; i++) {
            // This bound skips visible positions past the data, such as the footer row.
            if (i < this.mVus_Model_Stickers.size()) {
                VUS_Model_Sticker mModel_Sticker = this.mVus_Model_Stickers.get(i);
                if (vUS_Model_Sticker.getId() == mModel_Sticker.getId()) {
                    row = i;
                    break;
                }
            }
        }

        if (row > -1 && row < this.mVus_Model_Stickers.size()) {
            View convertView = listView.getChildAt(row - start);
            this.mVus_Adapter_Sticker.updateRow(mVus_Adapter_Sticker.getItem(row), convertView);
        }
    }

    protected void onProgressUpdateOneShot(VUS_Model_Sticker[] vUS_Model_Stickers) {
        // Each element goes through onProgressUpdate in array order.
        for (int i = 0; i < vUS_Model_Stickers.length; i++) {
            VUS_Model_Sticker vUS_Model_Sticker = vUS_Model_Stickers[i];
            onProgressUpdate(vUS_Model_Sticker);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the same broadcasts as the detail screen: an array when "oneshot" is true,
            // otherwise one package. It then logs the array length or the package.
            if (intent.getAction().equals(DownloadService.PROGRESS_UPDATE_ACTION)) {
                boolean oneShot = intent.getBooleanExtra("oneshot", false);
                VUS_Model_Sticker[] vUS_Model_Stickers;
                VUS_Model_Sticker vUS_Model_Sticker;
                if (oneShot) {
                    vUS_Model_Stickers = (VUS_Model_Sticker[]) intent.getParcelableArrayExtra(DownloadService.KEY_VUS_MODEL_STICKER);
                    onProgressUpdateOneShot(vUS_Model_Stickers);
                    AppCore.showLog("----------------------", vUS_Model_Stickers.length + "");
                } else {
                    vUS_Model_Sticker = intent.getParcelableExtra(DownloadService.KEY_VUS_MODEL_STICKER);
                    onProgressUpdate(vUS_Model_Sticker);
                    AppCore.showLog("----------------------", vUS_Model_Sticker.toString());
                }
            }
        }
    };

    /**
     * Keeps registerReceiver from registering twice and lets unregisterReceiver run safely more
     * than once.
     */
    private boolean mReceiversRegistered;

    private void registerReceiver() {
        unregisterReceiver();
        IntentFilter intentToReceiveFilter = new IntentFilter();
        intentToReceiveFilter.addAction(DownloadService.PROGRESS_UPDATE_ACTION);

        // Registration and unregistration both use the activity field, so both calls reach the
        // same LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(activity).registerReceiver(this.mBroadcastReceiver,
                intentToReceiveFilter);
        this.mReceiversRegistered = true;
    }

    private void unregisterReceiver() {
        if (this.mReceiversRegistered) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.mBroadcastReceiver);
            this.mReceiversRegistered = false;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver so progress broadcasts stop updating this list once it is being
        // destroyed.
        unregisterReceiver();
        super.onDestroy();
    }
}
