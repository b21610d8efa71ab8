/*
 * Callback contract for handling clicks on a VUS_Model_Timeline entry with its position and view,
 * one of its Files, or a user image.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.i;

import android.view.View;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;

public interface IActionProcess {
    void onClickImagFiles(VUS_Model_Timeline.Files file);
    void onClickImageTimeLine(String userImage, String usernameSembang );
    void onClickTimeLine(VUS_Model_Timeline status, int position, View imageView);
}
