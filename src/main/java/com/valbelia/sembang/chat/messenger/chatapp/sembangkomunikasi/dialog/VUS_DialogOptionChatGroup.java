/*
 * Shows a full-screen menu for a group chat with remove, send, show and cancel buttons. Cancel
 * dismisses by itself, and the other three get their behaviour from listeners the caller passes
 * in. Because the buttons are bound in onCreate, callers must trigger creation with show or create
 * before using add*OnClickListener or the getters.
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

public class VUS_DialogOptionChatGroup extends Dialog{
    private Button mBtnRemove;
    private Button mBtnSend;
    private Button mBtnShow;
    private Button mBtnCancel;

    public VUS_DialogOptionChatGroup(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's content visible, and the title
        // feature is then requested before setContentView, as the platform requires.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_menu_option_chat_group);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initUI();
    }

    private void initUI(){
        mBtnRemove = (Button) findViewById(R.id.btnRemove);
        mBtnSend = (Button) findViewById(R.id.btnSend);
        mBtnShow = (Button) findViewById(R.id.btnShow);
        mBtnCancel = (Button) findViewById(R.id.btnCancel);

        // Only cancel is wired here; after remove, send or show the dialog stays open unless the
        // caller's listener calls dismiss.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VUS_DialogOptionChatGroup.this.dismiss();
            }
        });
    }

    public void addRemoveOnClickListener(View.OnClickListener onClickListener){
        mBtnRemove.setOnClickListener(onClickListener);
    }

    public void addSendOnClickListener(View.OnClickListener onClickListener){
        mBtnSend.setOnClickListener(onClickListener);
    }

    public void addShowOnClickListener(View.OnClickListener onClickListener){
        mBtnShow.setOnClickListener(onClickListener);
    }

    public Button getmBtnRemove() {
        return mBtnRemove;
    }

    /**
     * Swaps only the field; the layout keeps its own button and any listener already on it.
     */
    public void setmBtnRemove(Button mBtnRemove) {
        this.mBtnRemove = mBtnRemove;
    }

    public Button getmBtnSend() {
        return mBtnSend;
    }

    public void setmBtnSend(Button mBtnSend) {
        this.mBtnSend = mBtnSend;
    }

    public Button getmBtnShow() {
        return mBtnShow;
    }

    public void setmBtnShow(Button mBtnShow) {
        this.mBtnShow = mBtnShow;
    }
}
