/*
 * Shows a full-screen option sheet with hide, remove, report and cancel buttons, where only cancel
 * has built-in behaviour, which is to dismiss. The views are looked up in onCreate, which the
 * platform runs on the first show() or create(). Until then the add*OnClickListener methods touch
 * null fields and the getters return null. Callers therefore create or show the dialog first and
 * then attach handlers for the three action buttons, and those handlers decide whether to dismiss.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;

public class VUS_DialogMoreOption extends Dialog{
    private Button mBtnHide;
    private Button mBtnRemove;
    private Button mBtnReport;
    private Button mBtnCancel;
    private View vRePost, vRemove;
    public VUS_DialogMoreOption(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // requestWindowFeature has to run before setContentView, and that order is kept here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tmp_popup_menu_option);
        // FILL_PARENT is the older name for MATCH_PARENT, so the window fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        initUI();
    }

    private void initUI(){
        mBtnHide = (Button)findViewById(R.id.btn_hide);
        mBtnRemove = (Button)findViewById(R.id.btn_remove);
        // The report field is bound to the view with id btn_repost; vRePost and vRemove are plain
        // views that are only exposed through getters.
        mBtnReport = (Button)findViewById(R.id.btn_repost);
        vRePost = findViewById(R.id.vRePost);
        vRemove = findViewById(R.id.vRemove);
        mBtnCancel = (Button)findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Replaces any earlier listener on the remove button rather than adding a second one.
     */
    public void addRemoveOnClickListener(View.OnClickListener onClickListener){
        mBtnRemove.setOnClickListener(onClickListener);
    }

    public void addHideOnClickListener(View.OnClickListener onClickListener){
        mBtnHide.setOnClickListener(onClickListener);
    }

    public void addReportOnClickListener(View.OnClickListener onClickListener){
        mBtnReport.setOnClickListener(onClickListener);
    }

    public Button getmBtnHide() {
        return mBtnHide;
    }

    /**
     * Changes only the stored reference and leaves the view in the layout untouched, but later
     * add*OnClickListener calls go to the supplied button.
     */
    public void setmBtnHide(Button mBtnHide) {
        this.mBtnHide = mBtnHide;
    }

    public Button getmBtnRemove() {
        return mBtnRemove;
    }

    public void setmBtnRemove(Button mBtnRemove) {
        this.mBtnRemove = mBtnRemove;
    }

    public Button getmBtnReport() {
        return mBtnReport;
    }

    public void setmBtnReport(Button mBtnReport) {
        this.mBtnReport = mBtnReport;
    }

    public Button getmBtnCancel() {
        return mBtnCancel;
    }

    public void setmBtnCancel(Button mBtnCancel) {
        this.mBtnCancel = mBtnCancel;
    }

    public View getvRePost() {
        return vRePost;
    }

    public void setvRePost(View vRePost) {
        this.vRePost = vRePost;
    }

    public View getvRemove() {
        return vRemove;
    }

    public void setvRemove(View vRemove) {
        this.vRemove = vRemove;
    }
}
