package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util;

import android.app.Activity;

/**
 * Keys and result codes shared by the media chooser (SelectPhotoActivity,
 * SelectPhotoTypeGridViewActivity, SelectPhotoFragment, UI_Util_SelectPhoto) and the screens that
 * open it.
 */
public class ConstantMediaLib {

    // Arguments of the chooser fragment: what to show (int), how many may be picked (int), and
    // whether a picked photo is cropped (boolean).
    public static final String KEY_TYPE_DISPLAY = "key_type_display";
    public static final String KEY_TYPE_SELECT = "key_type_select";
    public static final String KEY_TYPE_CROP = "key_type_crop";

    // Extras of the chooser activities' start intent.
    public static final String KEY_INTENT_SELECT_TYPE = "key_intent_select_type";
    public static final String KEY_INTENT_DISPLAY_TYPE = "key_intent_display_type";
    public static final String KEY_INTENT_PIC_SELECTED = "key_intent_pic_selected";

    // Extras of the result: the chosen paths (string list) and how they were chosen.
    public static final String KEY_INTENT_PATH_RETURN = "key_intent_path_return";
    public static final String KEY_INTENT_SINGLE_IMAGE = "key_intent_single_image";
    public static final String KEY_INTENT_IS_PIC_RETURN = "key_intent_is_pic_return";
    public static final String KEY_INTENT_CAPTURE_RETURN = "key_intent_capture_return";

    // Result codes: paths returned, a video recorded with the camera, nothing chosen.
    public static final int RESULT_OK = Activity.RESULT_OK;
    public static final int RESULT_OK_VIDEO = Activity.RESULT_FIRST_USER;
    public static final int RESULT_CANCEL = Activity.RESULT_CANCELED;
}
