/*
 * Shows a full-screen dialog that describes a place by title, address and image, with OK and
 * Cancel buttons, and cannot be cancelled otherwise. The caller constructs it, fills it with
 * setData and registers an onActionDialog through setActionDialog. OK closes the dialog and then
 * calls that listener, while Cancel only closes.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class VUS_DialogLocation extends Dialog {
    private Button mBtnCancel, mBtnOk;
    private Context context;


    public VUS_DialogLocation(Context context) {
        super(context);
        // Applied before the layout is inflated below.
        Utils.setLocale(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tmp_dialog_location);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.setCancelable(false);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        initUI();
    }

    /**
     * The views exist from construction on, so this can be called any time after. The image loads
     * asynchronously through the shared loader; any exception from starting that load is
     * swallowed, leaving the icon as it was.
     */
    public void setData(String sTitle, String sAddress, String urlImage) {
        TextView tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvAddress.setText(sAddress);

        TextView tvTitle = (TextView) findViewById(R.id.tvName);
        tvTitle.setText(sTitle);

        try {
            ImageView image_avata = (ImageView) findViewById(R.id.imgIcon);
            // All four loading callbacks do nothing, so a failed load leaves the view unchanged.
            AppCore.getLoadImage().displayImage(urlImage, image_avata, Utils.displayOption(true, true), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } catch (Exception ex) {

        }

    }

    private void initUI() {
        mBtnOk = (Button) findViewById(R.id.btnOK);
        mBtnCancel = (Button) findViewById(R.id.btnCancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before notifying; setActionDialog must have been called before OK is
                // tapped.
                dismiss();
                getActionDialog().onClickOk();
            }
        });
    }

    /**
     * Implemented by the caller to act when OK is tapped.
     */
    public interface onActionDialog {
        public void onClickOk();
    }

    private onActionDialog actionDialog;

    public onActionDialog getActionDialog() {
        return actionDialog;
    }

    public void setActionDialog(onActionDialog actionDialog) {
        this.actionDialog = actionDialog;
    }
}
