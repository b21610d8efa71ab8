/*
 * Shows one sticker package from the store and lets the user buy or download it. The package
 * arrives as a parcelable argument, and its name, price and download count are shown at once. A
 * detail request then writes the description, link and preview image into the same model object.
 * The download button sends paid packages to the billing purchase flow and queues free ones with
 * the download service. That service's local progress broadcasts switch the button to a
 * downloading or downloaded state. The receiver is registered in initUI and unregistered in
 * onDestroy.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppBilling;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.StickerStoreApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Sticker;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.service.DownloadService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

/**
 * Extends the billing base so that initBilling and buySticker are available. mVUS_Model_Sticker is
 * the single model that the arguments, the server details and the progress broadcasts all write
 * into.
 */
public class UI_StickerStoreDetail extends AppBilling {
    private TextView mTvDesc, mTvName, mTvPrice, mTvNumDownload;
    private ImageView mImgPreview, mImgThumb;
    private VUS_Model_Sticker mVUS_Model_Sticker;
    private Button mBtnDownload;
    private ProgressBar mProgressBar1;
    /**
     * Records whether mBroadcastReceiver is registered. This makes unregisterReceiver do nothing
     * on later calls and keeps registerReceiver from adding a second registration.
     */
    private boolean mReceiversRegistered;

    /**
     * Handles the download service's progress broadcasts. When the "oneshot" extra is true, the
     * extra holds an array of packages; otherwise it holds one package. Both paths end in
     * onProgressUpdate, which ignores packages whose id differs from this screen's.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadService.PROGRESS_UPDATE_ACTION)) {
                // If the extra is missing, it defaults to false, so the broadcast is read as a
                // single-package update.
                boolean oneShot = intent.getBooleanExtra("oneshot", false);
                VUS_Model_Sticker[] vUS_Model_Stickers;
                VUS_Model_Sticker vUS_Model_Sticker;
                if (oneShot) {
                    vUS_Model_Stickers = (VUS_Model_Sticker[]) intent.getParcelableArrayExtra(DownloadService.KEY_VUS_MODEL_STICKER);
                    onProgressUpdateOneShot(vUS_Model_Stickers);
                } else {
                    vUS_Model_Sticker = intent.getParcelableExtra(DownloadService.KEY_VUS_MODEL_STICKER);
                    onProgressUpdate(vUS_Model_Sticker);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The locale is applied before inflation so the layout's string resources resolve in the
        // chosen language.
        Utils.setLocale(AppCore.getmActivity());
        return inflater.inflate(R.layout.ui_stickerstoredetail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    private void initUI(final View v) {
        // The arguments must carry the package under DownloadService.KEY_VUS_MODEL_STICKER,
        // because every later step dereferences this model.
        mVUS_Model_Sticker = getArguments().getParcelable(DownloadService.KEY_VUS_MODEL_STICKER);
        AppCore.showLog("Sticker", mVUS_Model_Sticker.toString());
        final Activity activity = getmActivity();
        if (activity != null) {
            // The title bar changes are posted to the UI thread: the title is reset and set to the
            // package name, the back image is shown and the edit image is hidden.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onResetTitle(v);
                    initSetTitleName(v, mVUS_Model_Sticker.getName());
                    initSetTitleBackImage(v, Utils.getBitmapResource(activity, R.drawable.btn_back_black),
                            AppCoreBase.VISIBLE_TEXT);
                    initSetTitleImageEdit(v, null, AppCoreBase.INVISIBLE_TEXT);
                }
            });
        }

        mTvDesc = (TextView) v.findViewById(R.id.tvDesc);
        mTvName = (TextView) v.findViewById(R.id.tvName);
        mTvPrice = (TextView) v.findViewById(R.id.tvPrice);
        mTvNumDownload = (TextView) v.findViewById(R.id.tvNumDownload);
        mImgPreview = (ImageView) v.findViewById(R.id.imgPreview);
        mImgThumb = (ImageView) v.findViewById(R.id.imgThumb);
        mProgressBar1 = (ProgressBar) v.findViewById(R.id.progressBar1);
        mBtnDownload = (Button) v.findViewById(R.id.btnDownload);

        mBtnDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The price decides the action. For example, a price of 2 goes to buySticker and a
                // price of 0 goes straight to the download queue.
                if (mVUS_Model_Sticker.getPrice() > 0) {
                    buySticker(mVUS_Model_Sticker);
                } else {
                    DownloadService.add(getActivity(), mVUS_Model_Sticker);
                }
            }
        });

        mTvName.setText(mVUS_Model_Sticker.getName());
        // The receiver is registered before the initial onProgressUpdate call, so broadcasts sent
        // from this point on reach the screen.
        registerReceiver();

        // Paid packages show the price followed by a space and the unit, for example "5 " plus the
        // unit string. A price of zero or below shows Free.
        if (mVUS_Model_Sticker.getPrice() > 0) {
            mTvPrice.setText(mVUS_Model_Sticker.getPrice() + " " + mVUS_Model_Sticker.getUnit());
        } else {
            mTvPrice.setText("Free");
        }

        mTvNumDownload.setText(mVUS_Model_Sticker.getNumber_download()
                + activity.getResources().getString(R.string.ui_stickerstoredetail_download));

        // Applies the progress value carried in the argument. A package that is already
        // downloading or downloaded therefore shows the matching button state before any broadcast
        // arrives.
        onProgressUpdate(mVUS_Model_Sticker);

        AppCore.getLoadImage().displayImage(mVUS_Model_Sticker.getThumbnail(), mImgThumb,
                Utils.displayOption(true, true), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // When the thumbnail fails to load, the view is passed to
                        // Utils.getAvataBitmap with a null bitmap and size 150.
                        Utils.getAvataBitmap(getActivity(), mImgThumb, null, 150);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

        initBilling();
        // The detail request's listener shows the progress indicator when the request starts and
        // dismisses it on both error and completion.
        StickerStoreApi.getDetailStickerStore(mVUS_Model_Sticker.getId(), mRequestListener);
    }

    private RequestListener mRequestListener = new RequestListener() {

        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onError(T... params) {
            dismissProgress();
            if (params != null) {
                // A VolleyError means the server gave no response and shows a fixed resource
                // message. Any other first parameter is cast to String and shown as the error
                // text.
                if (params[0] instanceof VolleyError) {
                    AppCoreBase.showLogToast(AppCoreBase.getmActivity(),
                            getResources().getString(R.string.did_not_receive_a_response_from_server));
                } else {
                    AppCoreBase.showLogToast(AppCoreBase.getmActivity(), (String) params[0]);
                }
            }
        }

        @Override
        public <T> void onComplete(T... params) {
            dismissProgress();
            if (params != null) {
                // Only the description, download count, link and preview image are copied from the
                // reply. The name, price and progress keep the values received in the arguments.
                VUS_Model_Sticker sticker = (VUS_Model_Sticker) params[0];

                mVUS_Model_Sticker.setDescription(sticker.getDescription());
                mVUS_Model_Sticker.setNumber_download(sticker.getNumber_download());
                mVUS_Model_Sticker.setLink(sticker.getLink());
                mVUS_Model_Sticker.setItems_image(sticker.getItems_image());

                mTvNumDownload.setText(mVUS_Model_Sticker.getNumber_download() + " Downloads");
                // Both a null description and the literal text "null" are skipped, leaving the
                // description view unchanged.
                if (mVUS_Model_Sticker.getDescription() != null && !mVUS_Model_Sticker.getDescription().equals("null")) {
                    mTvDesc.setText(mVUS_Model_Sticker.getDescription());
                }
                // The preview image goes through Utils.getImageBitmapNormal: with the loaded
                // bitmap on success and with null on failure.
                AppCore.getLoadImage().displayImage(mVUS_Model_Sticker.getItems_image(), mImgPreview,
                        Utils.displayOption(), new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                Utils.getImageBitmapNormal(getActivity(), mImgPreview, null);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Utils.getImageBitmapNormal(getActivity(), mImgPreview, loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
            }
        }
    };

    private void registerReceiver() {
        // Unregistering first means repeated calls leave one registration. The local broadcast
        // manager only delivers broadcasts sent within this app process.
        unregisterReceiver();
        IntentFilter intentToReceiveFilter = new IntentFilter();
        intentToReceiveFilter.addAction(DownloadService.PROGRESS_UPDATE_ACTION);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.mBroadcastReceiver,
                intentToReceiveFilter);
        this.mReceiversRegistered = true;
    }

    private void unregisterReceiver() {
        if (this.mReceiversRegistered) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.mBroadcastReceiver);
            this.mReceiversRegistered = false;
        }
    }

    /**
     * Matches the package by id, stores its progress on the shared model and moves the bar.
     * Progress of 100 or more hides the bar and shows a non-clickable Downloaded button. Any other
     * non-zero value, for example 40, shows a non-clickable Downloading button. A progress of 0
     * leaves the button as it was.
     */
    protected void onProgressUpdate(VUS_Model_Sticker vUS_Model_Sticker) {
        if (vUS_Model_Sticker.getId() == this.mVUS_Model_Sticker.getId()) {
            int process = vUS_Model_Sticker.getProcess();
            this.mVUS_Model_Sticker.setProcess(process);
            this.mProgressBar1.setProgress(process);

            if (process >= 100) {
                this.mProgressBar1.setVisibility(View.GONE);
                this.mBtnDownload.setClickable(false);
                this.mBtnDownload.setText("Downloaded");
                this.mBtnDownload.setTextColor(Color.WHITE);
                this.mBtnDownload.setBackgroundResource(R.drawable.btn_radius_background_sticker_downloaded);
            } else if (process != 0) {
                this.mBtnDownload.setClickable(false);
                this.mBtnDownload.setText("Downloading");
                this.mBtnDownload.setBackgroundResource(R.drawable.btn_radius_background_sticker_downloaded);
                this.mBtnDownload.setTextColor(Color.WHITE);

            }
        }
    }

    protected void onProgressUpdateOneShot(VUS_Model_Sticker[] vUS_Model_Stickers) {
        // Each array element goes through onProgressUpdate, so only the element with this screen's
        // id has any effect.
        for (int i = 0; i < vUS_Model_Stickers.length; i++) {
            VUS_Model_Sticker vUS_Model_Sticker = vUS_Model_Stickers[i];
            onProgressUpdate(vUS_Model_Sticker);
        }
    }

    @Override
    public void onDestroy() {
        // Stops progress broadcasts from reaching this fragment once it is being destroyed.
        unregisterReceiver();
        super.onDestroy();
    }
}
