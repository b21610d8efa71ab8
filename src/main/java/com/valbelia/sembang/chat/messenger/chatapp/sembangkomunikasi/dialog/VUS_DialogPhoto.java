/*
 * Shows the same media layout that VUS_DialogMedia uses but wires only the picture-library, camera
 * and cancel buttons, reporting a choice to an IActionDialogPhoto listener. The views are built
 * and wired in the constructor, and show() then relabels the picture-library button if
 * setCover(true) was called beforehand. The dialog is not cancelable, so back and outside touches
 * would do nothing by default; onBackPressed adds an explicit dismiss so back still closes it.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;

public class VUS_DialogPhoto extends Dialog {

    private IActionDialogPhoto onClickDialogPhoto ;
    private Button btn_Sembang_album ;
    private Button btn_picture_library;
    private Button btn_camera ;
    private Button btn_video_library;
    private Button mBtnCancel;
    private boolean mIsCover;
    public VUS_DialogPhoto(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tmp_dialog_media);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Outside touches will not close the dialog, and the back key is handled by the
        // onBackPressed override below.
        setCancelable(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initUI();
    }

    private void initUI() {
        btn_Sembang_album = (Button) findViewById(R.id.btn_Sembang_album);
        btn_picture_library = (Button) findViewById(R.id.btn_picture_library);
        btn_video_library = (Button) findViewById(R.id.btn_video_library);
        btn_camera = (Button) findViewById(R.id.btn_camera);
        mBtnCancel = (Button)findViewById(R.id.btnCancel);

        setEvent();
    }

    private void setEvent() {
        btn_picture_library.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener must be set before a tap; it is called before dismiss so the caller
                // handles the choice first.
                getOnClickDialogPhoto().onClickGetPictureLibrary();
                dismiss();
            }
        });
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnClickDialogPhoto().onClickGetCamera();
                dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VUS_DialogPhoto.this.dismiss();
            }
        });

    }

    public com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogPhoto.IActionDialogPhoto getOnClickDialogPhoto() {
        return onClickDialogPhoto;
    }

    public void setOnClickDialogPhoto(com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogPhoto.IActionDialogPhoto onClickDialogPhoto) {
        this.onClickDialogPhoto = onClickDialogPhoto;
    }

    public interface IActionDialogPhoto {
        void onClickGetCamera();
        void onClickGetPictureLibrary();

    }

    /**
     * Takes effect at the next show(), so call it before showing.
     */
    public void setCover(boolean isCover) {
        mIsCover = isCover;
    }

    @Override
    public void show() {
        // The label change is one-way: once the button is relabelled, setCover(false) followed by
        // another show() leaves the cover text in place.
        if (mIsCover) {
            btn_picture_library.setText(getContext().getString(R.string.option_photo_video_view_cover_));
        }
        super.show();
    }

    @Override
    public void onBackPressed() {
        // Because the dialog is not cancelable, super.onBackPressed does not close it, so this
        // dismiss is what closes it on back.
        super.onBackPressed();
        dismiss();
    }
}
