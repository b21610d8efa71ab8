/*
 * Shows a full-screen options dialog for one comment that cannot be cancelled, offering Copy,
 * Cancel and, for permitted users, Delete. The constructor finds the buttons, so
 * setOnClickListenerDelete can be called any time after construction; the delete action itself
 * comes entirely from the caller.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Comments;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class VUS_DialogDeleteComment extends Dialog {
    private VUS_Model_Comments mVUS_Model_Comments;
    private Button mBtnCancel, mBtnDelete, mBtnCopy;
    private int parent_id = 0;

    public VUS_DialogDeleteComment(Context context, VUS_Model_Comments mVUS_Model_Comments, int parent_id) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tmp_dialog_deletecomment);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Not cancelable: back presses and outside touches do nothing, and only the buttons close
        // it.
        this.setCancelable(false);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        this.mVUS_Model_Comments = mVUS_Model_Comments;
        this.parent_id = parent_id;

        initUI();
    }

    private void initUI() {
        mBtnCancel = (Button) findViewById(R.id.btnCancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnDelete = (Button) findViewById(R.id.btnDelete);
        mBtnCopy = (Button) findViewById(R.id.btnCopy);
        mBtnCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies the content with its emoji to the clipboard, then closes.
                String sContent = mVUS_Model_Comments.getContentWithEmoji();
                Utils.copyTextToClipBoard(sContent , getContext());
                dismiss();
            }
        });
        int user_id_comment = mVUS_Model_Comments.getUser().getUser_id();
        int my_user_id = AppCore.getUser().getUser_id();
        // Delete shows when the current user wrote the comment or matches parent_id: with the
        // comment by user 5 and the current user 7, parent_id 7 shows it and parent_id 9 hides it.
        if (user_id_comment != my_user_id && parent_id != my_user_id) {
            mBtnDelete.setVisibility(View.GONE);
        } else {
            mBtnDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces any earlier delete listener; the dialog does not dismiss itself on delete, so the
     * listener does so if needed.
     */
    public void setOnClickListenerDelete(View.OnClickListener listener) {
        mBtnDelete.setOnClickListener(listener);
    }
}
