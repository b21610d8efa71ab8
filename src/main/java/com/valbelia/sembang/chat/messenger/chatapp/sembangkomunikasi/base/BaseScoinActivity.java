/*
 * Base activity that gives screens a toolbar which switches between a title mode and a search
 * mode, plus a full-screen progress popup. initAB binds the toolbar views and the back button.
 * showABSearch then reveals the search icon, and tapping it enters search mode. isSearch is shared
 * state between the search icon and the back button, so the first back tap closes search and the
 * next one leaves the screen. At most one progress popup is held at a time: showProgress replaces
 * it and dismissProgress clears it. The two listener fields are plain holders that other screen
 * code sets and reads.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

public class BaseScoinActivity extends BaseActivity {
    /**
     * The only progress popup this activity shows; showProgress replaces it and dismissProgress
     * nulls it.
     */
    private PopupWindow popupWindow;
    protected ImageView ivBack;
    private ImageView ivSearch;
    protected TextView tvTittle;
    protected EditText edtSearch;
    /**
     * True while the search bar replaces the title; the back-button handler reads it to choose
     * between leaving search and leaving the screen.
     */
    protected boolean isSearch = false;
    private LinearLayout llSearch;
    /**
     * Self-reference assigned in onCreate, so it is null before super.onCreate returns.
     */
    protected BaseScoinActivity activityScoin;
    protected OnChangePageListener onChangePageListener;
    protected OnChangeTab1Listener onChangeTab1Listener;

    public interface OnChangePageListener {
        void onChangeTabHistoryScoin();

        void onWithDrawSuccess();
    }

    public interface OnChangeTab1Listener {
        void onChange();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityScoin = this;
    }

    /**
     * Looks the toolbar views up in the activity's current content, so it must run after a layout
     * containing these ids is set. It must also run before showABSearch or setTitleScoin, which
     * dereference these fields.
     */
    protected void initAB() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        tvTittle = (TextView) findViewById(R.id.tvTittle);
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While searching, the back tap only restores the title bar; onBackPressed runs on
                // the next tap.
                if (isSearch) {
                    isSearch = false;
                    resetViewSeach();
                } else {
                    onBackPressed();
                }

            }
        });
    }

    protected void showABSearch() {
        ivSearch.setVisibility(View.VISIBLE);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSearch = true;
                // While searching, the back button shows a different icon, and resetViewSeach puts
                // the plain back icon back.
                ivBack.setImageResource(R.mipmap.ic_check_search_scoin);
                llSearch.setVisibility(View.VISIBLE);
                tvTittle.setVisibility(View.GONE);
                ivSearch.setVisibility(View.GONE);
                edtSearch.setFocusable(true);
                edtSearch.requestFocus();
            }
        });
    }

    private void resetViewSeach() {
        ivBack.setImageResource(R.mipmap.ic_back);
        tvTittle.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.GONE);
    }

    protected void setTitleScoin(String name) {
        tvTittle.setText(name);
    }

    /**
     * Any earlier popup is dismissed first, so repeated calls never stack popups.
     */
    protected void showProgress(final String msg) {
        try {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.common_progress, null);
            TextView tvMessage = (TextView) popupView.findViewById(R.id.progress_text);
            tvMessage.setText(msg);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Showing is posted to the content view rather than done here, so the popup is
            // attached only after the view's queued work runs.
            final View v = findViewById(android.R.id.content);
            v.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The re-check matters because dismissProgress may null popupWindow before
                        // this runnable runs; a progress dismissed that early is then never shown.
                        if (popupWindow != null && v != null)
                            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgress() {
        showProgress(getResources().getString(R.string.loading));
    }

    public void dismissProgress() {
        // The global flag is cleared even when no popup exists.
        VUS_Key.isShowProgress = false;
        try {
            if (this.popupWindow != null) {
                if (this.popupWindow.isShowing()) {
                    this.popupWindow.dismiss();
                }
                this.popupWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OnChangePageListener getOnChangePageListener() {
        return onChangePageListener;
    }

    public void setOnChangePageListener(OnChangePageListener onChangePageListener) {
        this.onChangePageListener = onChangePageListener;
    }

    public OnChangeTab1Listener getOnChangeTab1Listener() {
        return onChangeTab1Listener;
    }

    public void setOnChangeTab1Listener(OnChangeTab1Listener onChangeTab1Listener) {
        this.onChangeTab1Listener = onChangeTab1Listener;
    }
}
