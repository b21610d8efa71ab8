/*
 * Presents a full-screen, title-less sheet with four media-source buttons and a cancel button, and
 * passes the chosen source to a caller-supplied IActionDialogMedia. The layout is inflated and
 * every click handler is wired inside the constructor, so the views exist as soon as the object is
 * built. Each source button calls the listener and then dismisses; cancel, back or an outside
 * touch only dismisses. The listener must be set through setOnClickDialogMedia before any source
 * button is tapped, because the handlers use it directly.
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

public class VUS_DialogMedia extends Dialog {

    private IActionDialogMedia onClickDialogMedia ;
    private Button btn_Sembang_album ;
    private Button btn_picture_library;
    private Button btn_camera ;
    private Button btn_video_library;
    private Button mBtnCancel;

    public VUS_DialogMedia(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tmp_dialog_media);
        // A ColorDrawable with colour zero makes the window background fully transparent, so only
        // the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(true);
        // MATCH_PARENT on both axes makes the dialog window cover the whole screen instead of
        // wrapping its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initUI();
    }

    private void initUI() {
        btn_Sembang_album = (Button) findViewById(R.id.btn_Sembang_album);
        btn_picture_library = (Button) findViewById(R.id.btn_picture_library);
        btn_video_library = (Button) findViewById(R.id.btn_video_library);
        btn_camera = (Button) findViewById(R.id.btn_camera);
        mBtnCancel = (Button)findViewById(R.id.btnCancel);


        // Forces the camera and video buttons visible whatever the layout sets for them;
        // VUS_DialogPhoto shares this layout and does not do this.
        btn_camera.setVisibility(View.VISIBLE);
        btn_video_library.setVisibility(View.VISIBLE);
        setEvent();
    }

    private void setEvent() {
        btn_Sembang_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The callback runs before dismiss, so the caller acts on the choice while the
                // dialog is still showing; every source handler below keeps this order.
                getOnClickDialogMedia().onClickGetSembangAlbum();
                dismiss();
            }
        });
        btn_picture_library.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getOnClickDialogMedia().onClickGetPictureLibrary();
                dismiss();
            }
        });
        btn_video_library.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnClickDialogMedia().onClickGetVideoLibrary();
                dismiss();
            }
        });
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnClickDialogMedia().onClickGetCamera();
                dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VUS_DialogMedia.this.dismiss();
            }
        });
    }


    public com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogMedia.IActionDialogMedia getOnClickDialogMedia() {
        return onClickDialogMedia;
    }

    public void setOnClickDialogMedia(com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogMedia.IActionDialogMedia onClickDialogMedia) {
        this.onClickDialogMedia = onClickDialogMedia;
    }

    /**
     * One method is invoked per tap, matching the button pressed; cancel invokes none.
     */
    public interface IActionDialogMedia {
        void onClickGetCamera();
        void onClickGetVideoLibrary();
        void onClickGetPictureLibrary();
        void onClickGetSembangAlbum();
    }
}
