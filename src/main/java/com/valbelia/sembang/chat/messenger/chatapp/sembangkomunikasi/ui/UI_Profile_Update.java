/*
 * Shows the current user's profile in an editable form and sends the edited values to the server.
 * onCreateView prepares the date tools and calls initLayout, which fills the views from getUser()
 * and wires the avatar, birthday, gender and save handlers. Save runs UpdateAcc, which checks the
 * email and calls ProfileApi.updateProfile with mRequestListener; that listener shows and hides
 * progress and, on success, notifies the optional callback and goes back. A picked or supplied
 * photo is resized, rounded and kept as a base64 string in image_base64, which save passes as the
 * upload session argument.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.ProfileApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media_Lib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.ConstantMediaLib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class UI_Profile_Update extends AppCore {
    private static final String TAG = "VUS_UI_Registry";

    // Edittext
    private EditText edtFistName;
    private EditText edtLastName;
    private EditText edtUserName;
    private EditText edtEmail;
    private EditText edtPhone;
    // Radiogroup
    private RadioGroup rdgSex;
    // Relativelayout
    private RelativeLayout rlBirthday;
    // Button
    private Button btnSave;
    // TextView
    private TextView tvBirthday;
    // ImageView
    private ImageView imgAvata;
    // View
    private View viewRoot;

    /**
     * Starts as 1 but is overwritten by initDataIfUpdate from the stored user, then kept in step
     * by the radio group listener; it is sent unchanged to updateProfile.
     */
    private int gender = 1;
    private SimpleDateFormat sdf;
    /**
     * Birthday string sent on save: seeded from the stored user birthday, and replaced by the
     * picker with an unpadded year-month-day string.
     */
    private String bDate = "";
    private AppCoreBase.Callback callback;
    private Calendar calendar;
    private ArrayList<VUS_Model_Media_Lib> lstPath;
    /**
     * image_base64 stays null until a photo is picked or set, so saving without a new photo passes
     * null as the upload session.
     */
    private String avata_path, image_base64;

    public UI_Profile_Update() {
        super();
    }

    /**
     * onComplete calls callback.onHandler only when a callback was passed through this
     * constructor.
     */
    public UI_Profile_Update(AppCoreBase.Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Utils.setLocale(getmActivity());
        viewRoot = inflater.inflate(R.layout.ui_update_profile_screen,
                container, false);
        // Both must exist before initLayout, which parses the stored birthday with sdf and seeds
        // calendar from it.
        calendar = Calendar.getInstance();
        sdf = new SimpleDateFormat(VUS_Key.DATE_SHORT);
        initLayout();
        return viewRoot;
    }

    /** Init layout */
    private void initLayout() {
        imgAvata = (ImageView) viewRoot.findViewById(R.id.imgAvata);
        edtFistName = (EditText) viewRoot.findViewById(R.id.edtFirstname);
        edtLastName = (EditText) viewRoot.findViewById(R.id.edtLastname);
        edtUserName = (EditText) viewRoot.findViewById(R.id.edtUserName);
        edtEmail = (EditText) viewRoot.findViewById(R.id.edtEmail);
        edtPhone = (EditText) viewRoot.findViewById(R.id.edtPhone);
        rlBirthday = (RelativeLayout) viewRoot.findViewById(R.id.rlBirthday);
        tvBirthday = (TextView) viewRoot.findViewById(R.id.tvBirthday);
        rdgSex = (RadioGroup) viewRoot.findViewById(R.id.rdgSex);
        btnSave = (Button) viewRoot.findViewById(R.id.btnSave);

        // Runs after every findViewById above because it writes straight into those views.
        initDataIfUpdate();

        imgAvata.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bundle dataTransfer = new Bundle();
                // to distinguish the type is avatar or media library
                dataTransfer.putInt(ConstantMediaLib.KEY_TYPE_DISPLAY, 1);
                // to distinguish the type is select one object or multi object
                dataTransfer.putInt(ConstantMediaLib.KEY_TYPE_SELECT, 2);
                // is crop or not
                dataTransfer.putBoolean(ConstantMediaLib.KEY_TYPE_CROP, true);
                // Clears the picker's shared path list so an earlier selection is not handed back
                // to pictureCallback.
                UI_Util_SelectPhoto.setLstPath(null);
                CallFragmentSectionWithCallback(
                        75, dataTransfer,
                        pictureCallback, getActivity());
            }
        });

        // Seeds the picker's start date: a missing or unparseable stored birthday makes sdf.parse
        // throw, so the fixed fallback is parsed instead, and if that also fails the date stays at
        // the current time.
        Date date = new Date();
        try {
            date = sdf.parse(getUser().getBirthday());
        } catch (Exception e1) {
            try {
                date = sdf.parse("1990-01-01");
            } catch (ParseException e) {
            }
        }
        calendar.setTime(date);
        rlBirthday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        getActivity(),
                        android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                    int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so picking 7 March 2000 gives month 2
                                // and a bDate of "2000-3-7".
                                bDate = year + "-" + (monthOfYear + 1) + "-"
                                        + dayOfMonth;
                                tvBirthday.setText(Utils.convertDate(bDate,
                                        VUS_Key.DATE_SHORT,
                                        VUS_Key.DATE_LONG,
                                        VUS_Key.DATELANGUAGE));
                                // Keeps the zero-based month so reopening the picker starts on the
                                // date just chosen.
                                calendar.set(year, monthOfYear, dayOfMonth);
                            }
                        }, calendar.get(Calendar.YEAR), calendar
                                .get(Calendar.MONTH), calendar
                                .get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                datePickerDialog.show();
            }
        });

        // Checked change rdgSex --- Male: gender = 1 ; Female: gender = 0
        RadioGroup.OnCheckedChangeListener checkchangGroup = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves gender as it was.
                if (checkedId == R.id.rdMale) {
                    gender = 1;
                }
                if (checkedId == R.id.rdFemale) {
                    gender = 0;
                }
            }
        };
        rdgSex.setOnCheckedChangeListener(checkchangGroup);

        // Button save event
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends whatever image_base64 holds, null if no photo was chosen, then hides the
                // keyboard.
                UpdateAcc(image_base64);
                hideKeyboard(null);
            }
        });
    }

    @Override
    public synchronized <T> void cmdUpdateFileSuccess(boolean check, int FLAG,
            T... data) {
        // On success, reads "upload_session" from the JSONObject in data[0] and runs the save
        // again with it (optString yields an empty string when the key is absent). On failure it
        // dismisses progress and toasts either the no-response message for a VolleyError or
        // data[0] as a String. super is called in both cases.
        if (data != null) {
            if (check) {
                String uploadSession = ((JSONObject) data[0])
                        .optString("upload_session");
                UpdateAcc(uploadSession);
            } else {
                dismissProgress();
                if (data[0] instanceof VolleyError) {
                    showLogToast(
                            getmActivity(),
                            getmActivity()
                                    .getResources()
                                    .getString(
                                            R.string.did_not_receive_a_response_from_server));
                } else {
                    showLogToast(getmActivity(), (String) data[0]);
                }
            }
        }
        super.cmdUpdateFileSuccess(check, FLAG, data);
    }

    /** Shows the photo picked for the avatar */
    AppCoreBase.Callback pictureCallback = new AppCoreBase.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> void onHandler(T data) {
            // A Boolean payload is ignored; only an ArrayList is handled, and only its first item
            // becomes the avatar.
            if (!(data instanceof Boolean) && data instanceof ArrayList<?>) {
                // get photo path
                lstPath = (ArrayList<VUS_Model_Media_Lib>) data;
                if (lstPath.size() > 0) {
                    avata_path = lstPath.get(0).getUrl();
                    // Decoding, resizing, rounding and base64 conversion share one try, so a
                    // failure at any step is only logged and leaves the previous avatar and
                    // image_base64 in place.
                    Bitmap bm = BitmapFactory.decodeFile(avata_path,
                            Utils.getBitmapOption());
                    try {
                        int widthHeight = (int) getActivity().getResources()
                                .getDimension(
                                        R.dimen.registry_image_avata_size);
                        bm = Utils
                                .resizeBitmap(bm, widthHeight, widthHeight);
                        // The corner radius of 500 applies to a bitmap already resized to the
                        // registry_image_avata_size dimension on both sides.
                        imgAvata.setImageBitmap(Utils.getRoundedCornerImage(bm,
                                500));
                        image_base64 = Utils.convertImage(bm);
                    } catch (Exception e) {
                        showLog("VUS_UI_Registry cmdSetPicture "
                                + e.getMessage());
                    }
                }
            }
        }
    };

    @Override
    public void cmdSetPicture(Bitmap bitmap, String path, String filename) {
        try {
            int widthHeight = (int) getActivity().getResources().getDimension(
                    R.dimen.registry_image_avata_size);
            bitmap = Utils.resizeBitmap(bitmap, widthHeight, widthHeight);
            imgAvata.setImageBitmap(Utils.getRoundedCornerImage(bitmap, 500));
            image_base64 = Utils.convertImage(bitmap);
        } catch (Exception e) {
            showLog("VUS_UI_Registry cmdSetPicture " + e.getMessage());
        }
        super.cmdSetPicture(bitmap, path, filename);
    }

    @Override
    public void cmdTitleBackImage() {
        super.cmdTitleBackImage();
    }

    /** Request Api update profile */
    public void UpdateAcc(String uploadSession) {
        // Names are trimmed and inner runs of spaces collapsed, so "  Ana   Maria " is sent as
        // "Ana Maria". Email, phone and bDate are sent as they stand. An empty or badly formed
        // email shows a toast, requests focus on the email field and sends nothing.
        String firstname = edtFistName.getText().toString();
        String lastname = edtLastName.getText().toString();
        String email = edtEmail.getText().toString();
        if (email == null || email.length() == 0) {
            showLogToast(getActivity(),
                    getResources().getString(R.string.please_enter_email));
            edtEmail.requestFocus();
        } else if (!Utils.EmailValidator(email)) {
            showLogToast(getActivity(),
                    getResources()
                            .getString(
                                    R.string.company_registry_please_correct_format_email));
            edtEmail.requestFocus();
        } else {
            ProfileApi.updateProfile(firstname.trim().replaceAll(" +", " "),
                    lastname.trim().replaceAll(" +", " "), email, bDate,
                    edtPhone.getText().toString(), uploadSession, gender,
                    mRequestListener);
        }
    }

    /**
     * Drives the progress indicator around the updateProfile request and turns its outcome into a
     * toast or a return to the previous screen.
     */
    private RequestListener mRequestListener = new RequestListener() {

        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onError(T... result) {
            dismissProgress();
            // The error type picks the message: a VolleyError gives the no-response text, an
            // Integer gives the your_content_ text, and anything else is cast to String and shown
            // as is.
            if (result[0] instanceof VolleyError) {
                showLogToast(
                        getActivity(),
                        getString(R.string.did_not_receive_a_response_from_server));
            } else if (result[0] instanceof Integer) {
                showLogToast(getActivity(), getString(R.string.your_content_));
            } else {
                showLogToast(getActivity(), (String) result[0]);
            }
        }

        @Override
        public <T> void onComplete(T... result) {
            // After a successful save the caller, if any, is told through callback with a null
            // payload, then the screen goes back.
            dismissProgress();
            if (callback != null) {
                callback.onHandler(null);
            }
            cmdTitleBackImage();
        }
    };

    /** Fill the form with the current user's data */
    private void initDataIfUpdate() {
        // Loads the stored avatar thumbnail; success and failure both go through
        // Utils.getAvataBitmap, with a null bitmap on failure.
        AppCore.getLoadImage().displayImage(getUser().getAvatar_thumb(), imgAvata,
                Utils.displayOption(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        Utils.getAvataBitmap(getActivity(), imgAvata, null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        Utils.getAvataBitmap(getActivity(), imgAvata,
                                loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
        // Seeding bDate here means a save without touching the picker resends the stored birthday,
        // which may be null or the text "null".
        bDate = getUser().getBirthday();

        // The text "null" is treated like a missing birthday and shown as "N/A".
        if (getUser().getBirthday() != null
                && !getUser().getBirthday().equals("null")) {
            tvBirthday.setText(Utils.convertDate(getUser().getBirthday()
                    .trim(), VUS_Key.DATE_SHORT,
                    VUS_Key.DATE_LONG, VUS_Key.DATELANGUAGE));
        } else {
            tvBirthday.setText("N/A");
        }
        // get and display information of user
        edtFistName.setText(getUser().getFirst_name());
        edtLastName.setText(getUser().getLast_name());
        edtUserName.setText(getUser().getUser_name());
        // Username and email are shown but made non-focusable, so they cannot receive keyboard
        // focus for editing.
        edtUserName.setFocusable(false);

        if (getUser().getEmail() != null
                && !getUser().getEmail().equals("null")) {
            edtEmail.setText(getUser().getEmail());
        }
        edtEmail.setFocusable(false);

        if (!getUser().getPhone_number().equals("null")) {
            edtPhone.setText(getUser().getPhone_number());
        }

        RadioButton rdMale = (RadioButton) viewRoot.findViewById(R.id.rdMale);
        RadioButton rdFemale = (RadioButton) viewRoot
                .findViewById(R.id.rdFemale);
        // Any gender value other than 1 selects female. gender is set here explicitly because the
        // radio group listener is only attached after this method returns, so setChecked does not
        // update it.
        if (getUser().getGender() == 1) {
            rdMale.setChecked(true);
            gender = 1;
        } else {
            rdFemale.setChecked(true);
            gender = 0;
        }

    }

    @Override
    public void onResume() {
        // Rebuilds the title bar each time the screen resumes, with a back image and no edit
        // image. If no activity is attached, this step is skipped and only super.onResume runs.
        final Activity activity = getmActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResetTitle(viewRoot);
                    initSetTitleName(viewRoot, activity.getResources()
                            .getString(R.string.ui_setting_edit_profile_title));
                    initSetTitleBackImage(viewRoot, Utils.getBitmapResource(
                            activity, R.drawable.btn_back_black),
                            VISIBLE_TEXT);
                    initSetTitleImageEdit(viewRoot, null, INVISIBLE_TEXT);
                }
            });
        }
        super.onResume();
    }
}
