/*
 * Shows a full-screen menu of actions for one chat message, given at construction, and reports the
 * chosen action, with that message, to an onClickDialogInitAction listener. onCreate hides every
 * action button, then reveals the subset that fits the message's media type, and wires each action
 * to call the listener and then dismiss. Back and outside touches cannot cancel it, so a button is
 * the only way out. dismiss clears the listener, so an instance shown again needs
 * setOnClickDialogInitAction called again before an action is tapped.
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

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Chats;

public class VUS_DialogOptionOnMessageChat extends Dialog {
    private Button btn_copy, btn_edit, btn_delete, btn_resend, btn_save_as;
    /**
     * Null until the caller sets it, and reset to null on every dismiss.
     */
    private onClickDialogInitAction onClickDialogInitAction = null;
    private VUS_Model_Chats model_chat;
    private Button btn_cancel;
    public static final String TAG = "VUS_DialogOptionOnMessageChat";

    public VUS_DialogOptionOnMessageChat(Context context, VUS_Model_Chats model_chat) {
        super(context);
        this.model_chat = model_chat;
    }

    @Override
    public void dismiss() {
        // Drops the caller's callback so a dismissed dialog no longer holds it; handlers must
        // therefore call the listener before dismiss, as they do.
        onClickDialogInitAction = null;
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tmp_popup_option_in_message_chat);
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Back presses and outside touches are ignored, so only a button closes the dialog.
        setCancelable(false);
        initControl();
    }

    private void initControl() {
        btn_copy = (Button) findViewById(R.id.btn_copy);
        btn_edit = (Button) findViewById(R.id.btn_edit);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_resend = (Button) findViewById(R.id.btn_resend);
        btn_save_as = (Button) findViewById(R.id.btn_save_as);
        // Every action starts GONE, so the branches below alone choose what appears; the cancel
        // button is not touched and keeps the layout's visibility.
        initView();
        // Show only the options that apply to the message's media type
        if (model_chat.getIstype_media() == AppCore.MESSAGE_TYPE_TEXT) {

            btn_copy.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.VISIBLE);
        }
        // For example, a photo, sticker, video or voice message ends with delete and save-as
        // visible, a text message gets copy and delete, and a location message gets only delete.
        // The checks are independent ifs, so a type that matches none leaves every action hidden
        // and only cancel shows.
        if (model_chat.getIstype_media() == AppCore.MESSAGE_TYPE_PHOTO
                || model_chat.getIstype_media() == AppCore.MESSAGE_TYPE_STICKER
                || model_chat.getIstype_media() == AppCore.MESSAGE_TYPE_VIDEO
                || model_chat.getIstype_media() == AppCore.MESSAGE_TYPE_VOICE) {
            btn_delete.setVisibility(View.VISIBLE);
            btn_save_as.setVisibility(View.VISIBLE);
        }

        if (model_chat.getIstype_media() == AppCore.MESSAGE_TYPE_LOACTION) {
            btn_delete.setVisibility(View.VISIBLE);
        }
        // Cancel is looked up after the visibility pass; it only closes the dialog and does not
        // notify the listener.
        btn_cancel = (Button) findViewById(R.id.btnCancel);
        initEvent();
    }

    private void initView() {
        btn_copy.setVisibility(View.GONE);
        btn_edit.setVisibility(View.GONE);
        btn_delete.setVisibility(View.GONE);
        btn_resend.setVisibility(View.GONE);
        btn_save_as.setVisibility(View.GONE);
    }

    private void initEvent() {
        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The callback gets the same model passed to the constructor; it must come before
                // dismiss, which nulls the listener.
                getOnClickDialogInitAction().clickCopy(model_chat);
                dismiss();
            }
        });
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getOnClickDialogInitAction().clickEdit(model_chat);
                dismiss();
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getOnClickDialogInitAction().clickDelete(model_chat);
                dismiss();
            }
        });

        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getOnClickDialogInitAction().clickRe_Send(model_chat);
                dismiss();
            }
        });

        btn_save_as.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnClickDialogInitAction().clickSave_As(model_chat);
                dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogOptionOnMessageChat.onClickDialogInitAction getOnClickDialogInitAction() {
        return onClickDialogInitAction;
    }

    public void setOnClickDialogInitAction(com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogOptionOnMessageChat.onClickDialogInitAction onClickDialogInitAction) {
        this.onClickDialogInitAction = onClickDialogInitAction;
    }

    /**
     * Each method receives the message the dialog was built for; one is called per action tap and
     * none on cancel.
     */
    public interface onClickDialogInitAction {
        void clickCopy(VUS_Model_Chats share);
        void clickEdit(VUS_Model_Chats share);
        void clickDelete(VUS_Model_Chats share);
        void clickRe_Send(VUS_Model_Chats share);
        void clickSave_As(VUS_Model_Chats share);
    }
}
