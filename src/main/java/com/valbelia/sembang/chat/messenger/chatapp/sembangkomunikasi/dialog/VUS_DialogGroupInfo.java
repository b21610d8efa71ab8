/*
 * Shows a full-screen informational dialog that cannot be cancelled, whose only exit is its Cancel
 * button.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;

public class VUS_DialogGroupInfo extends Dialog {
    private Button mBtnCancel;


    public VUS_DialogGroupInfo(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tmp_dialog_groupinfo);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back presses and outside touches are ignored, so Cancel is the only way to close the
        // dialog.
        this.setCancelable(false);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        initUI();
    }


    private void initUI() {
        mBtnCancel = (Button)findViewById(R.id.btnCancel);
        mBtnCancel.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
