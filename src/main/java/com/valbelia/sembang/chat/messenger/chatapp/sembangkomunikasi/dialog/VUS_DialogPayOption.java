/*
 * Shows a full-screen choice between the MOL and PayPal buttons, plus a cancel button that
 * dismisses. The payment buttons do nothing until the caller attaches listeners through
 * addMOLOnClickListener and addPaypalOnClickListener. Those calls need onCreate to have run, on
 * the first show or create, because the buttons are bound there.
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

public class VUS_DialogPayOption extends Dialog{
    private Button mBtnMOL;
    private Button mBtnPaypal;
    private Button mBtnCancel;

    public VUS_DialogPayOption(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_menu_option_pay);
        // The window fills the screen, and the transparent background set above leaves only the
        // layout visible.
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        initUI();
    }

    private void initUI(){
        mBtnMOL = (Button)findViewById(R.id.btnMOL);
        mBtnPaypal = (Button)findViewById(R.id.btnPayPal);
        mBtnCancel = (Button)findViewById(R.id.btnCancel);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces any previous listener on the MOL button; the dialog does not dismiss itself here,
     * so the listener decides that.
     */
    public void addMOLOnClickListener(View.OnClickListener onClickListener){
        mBtnMOL.setOnClickListener(onClickListener);
    }

    public void addPaypalOnClickListener(View.OnClickListener onClickListener){
        mBtnPaypal.setOnClickListener(onClickListener);
    }

    public Button getmBtnMOL() {
        return mBtnMOL;
    }

    public void setmBtnMOL(Button mBtnMOL) {
        this.mBtnMOL = mBtnMOL;
    }

    public Button getmBtnPaypal() {
        return mBtnPaypal;
    }

    public void setmBtnPaypal(Button mBtnPaypal) {
        this.mBtnPaypal = mBtnPaypal;
    }

    public Button getmBtnCancel() {
        return mBtnCancel;
    }

    /**
     * Only the field changes; the layout's cancel button keeps its dismiss handler.
     */
    public void setmBtnCancel(Button mBtnCancel) {
        this.mBtnCancel = mBtnCancel;
    }
}
