/*
 * Runs the account sign-up screen: it inflates the form, wires its widgets, validates the input
 * and either calls the register API or passes the form on to section 55 for merchant sign-up.
 * Tapping the avatar or its label opens section 75 with a bundle, and the chosen image comes back
 * through pictureCallback, which stores a file path and a base64 copy. The submit button is not
 * clickable until the terms box or the merchant box is ticked. The button and the title-bar next
 * action both reach RegisterAcc through cmdTitleNextText. Direct registrations report back to
 * mRequestListener, which hides progress and then either shows an error toast or moves to section
 * 23.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.LoginRegisterApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media_Lib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.ConstantMediaLib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Fragment-style screen built on AppCore. All widget fields are bound in initLayout, so they are
 * null until onCreateView has run.
 */
public class UI_Registry extends AppCore {
    /** Used for debugging and logging */
    private static final String TAG = "VUS_UI_Registry";

    private ImageView imgAvata;
    private TextView tvSetImage;
    private EditText edtFistName;
    private EditText edtLastName;
    private EditText edtUserName;
    private EditText edtPassword;
    private EditText edtRePassword;
    private EditText edtEmail;
    private EditText edtPhone;
    private RelativeLayout rlBirthday;
    private TextView tvBirthday;
    private RadioGroup rdgSex;
    private CheckBox cbConfirmMerchant;
    private CheckBox cbTick;
    private Button btnRegistry;
    private TextView tvTermPolicy;

    private LinearLayout lnlMerchantTick;

    private View viewRoot;

    /**
     * Starts at 1, the same value the listener gives for rdMale, so 1 is sent when the user never
     * touches the radio group.
     */
    private int gender = 1;
    /**
     * Empty until pictureCallback receives a selection; it is sent as "avatar" in the merchant
     * bundle.
     */
    private String image_Path = "";
    /**
     * Seeds the date picker. It is set to 1 January 1990 in initLayout and updated after each
     * pick, so the dialog reopens on the last chosen date.
     */
    private Calendar c;

    /**
     * Null until an image has been picked and encoded; it is passed as the image argument of the
     * direct register call.
     */
    private String image_base64;
    /**
     * Unpadded year-month-day from the picker, for example "1995-3-5", or empty when no date was
     * picked.
     */
    private String bDate = "";
    private ArrayList<VUS_Model_Media_Lib> lstPath;

    /**
     * This initializer runs when the object is built; onCreateView fetches the activity again and
     * falls back to getActivity() if that gives null.
     */
    private Activity activity = getmActivity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getmActivity();
        if (null == activity)
            activity = getActivity();

        Utils.setLocale(activity);

        viewRoot = inflater.inflate(R.layout.ui_registry_screen, container, false);

        // Must exist before initLayout, which calls c.set on it.
        c = Calendar.getInstance();
        initLayout();

        return viewRoot;
    }

    private void initLayout() {
        imgAvata = (ImageView) viewRoot.findViewById(R.id.imgAvata);
        tvSetImage = (TextView) viewRoot.findViewById(R.id.tvSetImage);

        edtFistName = (EditText) viewRoot.findViewById(R.id.edtFirstname);
        edtLastName = (EditText) viewRoot.findViewById(R.id.edtLastname);
        edtUserName = (EditText) viewRoot.findViewById(R.id.edtUserName);
        edtPassword = (EditText) viewRoot.findViewById(R.id.edtPassword);
        edtRePassword = (EditText) viewRoot.findViewById(R.id.edtRePassword);
        edtEmail = (EditText) viewRoot.findViewById(R.id.edtEmail);

        edtPhone = (EditText) viewRoot.findViewById(R.id.edtPhone);

        rlBirthday = (RelativeLayout) viewRoot.findViewById(R.id.rlBirthday);
        tvBirthday = (TextView) viewRoot.findViewById(R.id.tvBirthday);

        rdgSex = (RadioGroup) viewRoot.findViewById(R.id.rdgSex);

        cbConfirmMerchant = (CheckBox) viewRoot.findViewById(R.id.cbConfirmMerchant);
        cbTick = (CheckBox) viewRoot.findViewById(R.id.cbTick);

        btnRegistry = (Button) viewRoot.findViewById(R.id.btnRegistry);
        tvTermPolicy = (TextView) viewRoot.findViewById(R.id.tvTermPolicy);

        lnlMerchantTick = (LinearLayout) viewRoot.findViewById(R.id.lnlMerchantTick);

        // Disables the button before the listeners are attached.
        initSubmitButton(false);

        // Text already present in the layout at inflation is taken as a short-format date: it is
        // kept raw in bDate and shown in long format.
        if (tvBirthday.getText() != null && !tvBirthday.getText().equals("null")) {
            bDate = tvBirthday.getText().toString();
            tvBirthday.setText(Utils.convertDate(tvBirthday.getText().toString(), VUS_Key.DATE_SHORT, VUS_Key.DATE_LONG,
                    VUS_Key.DATELANGUAGE));
        }

        // Each link string gets one ClickableSpan over its whole length; a tap opens section 45
        // for terms or 62 for privacy, drawn in the theme colour without underline.
        Spannable spanTerm = Spannable.Factory.getInstance().newSpannable(activity.getResources().getString(R.string.ui_register_term));
        spanTerm.setSpan(new ClickableSpan() {
            public void onClick(View v) {
                CallFragmentSection(45, null);
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.reskin_yallow));
                ds.setUnderlineText(false);
            }
        }, 0, spanTerm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable spanPolicy = Spannable.Factory.getInstance().newSpannable(activity.getResources().getString(R.string.ui_register_privacy));
        spanPolicy.setSpan(new ClickableSpan() {
            public void onClick(View v) {
                CallFragmentSection(62, null);
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.reskin_yallow));
                ds.setUnderlineText(false);
            }
        }, 0, spanPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The appends build the sentence in order: note text, terms link, "and" text, privacy
        // link.
        tvTermPolicy.append(activity.getResources().getString(R.string.ui_register_note_tick) + " ");
        tvTermPolicy.append(spanTerm);
        tvTermPolicy.append(activity.getResources().getString(R.string.ui_register_and));
        tvTermPolicy.append(spanPolicy);

        // Without LinkMovementMethod the spans would be drawn but taps on them would not reach
        // onClick.
        tvTermPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        // initEvent
        imgAvata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens section 75 with display type 1, select type 2 and cropping on. Clearing
                // UI_Util_SelectPhoto's list first stops an earlier selection from carrying over.
                // The result arrives in pictureCallback.
                Bundle bundle = new Bundle();
                bundle.putInt(ConstantMediaLib.KEY_TYPE_DISPLAY, 1);
                bundle.putInt(ConstantMediaLib.KEY_TYPE_SELECT, 2);
                bundle.putBoolean(ConstantMediaLib.KEY_TYPE_CROP, true);
                UI_Util_SelectPhoto.setLstPath(null);
                AppCoreBase.CallFragmentSectionWithCallback(75, bundle, pictureCallback,
                        activity);
            }
        });

        tvSetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same request as the avatar click, so tapping either the image or its label
                // behaves the same.
                Bundle bundle = new Bundle();
                bundle.putInt(ConstantMediaLib.KEY_TYPE_DISPLAY, 1);
                bundle.putInt(ConstantMediaLib.KEY_TYPE_SELECT, 2);
                bundle.putBoolean(ConstantMediaLib.KEY_TYPE_CROP, true);
                UI_Util_SelectPhoto.setLstPath(null);
                AppCoreBase.CallFragmentSectionWithCallback(75, bundle, pictureCallback,
                        activity);
            }
        });

        // Month is zero-based, so 0 means January.
        c.set(1990, 0, 1);

        // Show date picker
        rlBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                        android.R.style.Theme_Holo_Light_Dialog_NoActionBar, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so +1 is needed. Picking 5 March 1995 gives
                        // monthOfYear 2 and bDate "1995-3-5", with no zero padding.
                        bDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        tvBirthday.setText(Utils.convertDate(bDate, VUS_Key.DATE_SHORT, VUS_Key.DATE_LONG, VUS_Key.DATELANGUAGE));

                        c.set(year, monthOfYear, dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                // Transparent window background and no title bar, so only the Holo picker itself
                // is drawn.
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                datePickerDialog.show();
            }
        });

        // Get value radio button when user choose
        rdgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves gender as it was.
                if (checkedId == R.id.rdMale)
                    gender = 1;
                if (checkedId == R.id.rdFemale)
                    gender = 0;
            }
        });

        // Check tick on cbConfirmMerchant. If it is checked, enable the
        // register button
        cbConfirmMerchant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked merchant box relabels the button "next" and enables it whatever the
                // terms box says. Unchecking it restores the submit label and leaves the button
                // enabled only if cbTick is checked.
                if (cbConfirmMerchant.isChecked()) {
                    btnRegistry.setText(activity.getResources().getString(R.string.ui_register_next));
                    initSubmitButton(true);
                } else {
                    btnRegistry.setText(activity.getResources().getString(R.string.ui_register_submit));
                    if (cbTick.isChecked()) {
                        initSubmitButton(true);
                    } else {
                        initSubmitButton(false);
                    }
                }
            }
        });

        cbTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the terms box enables the button without changing its label. Unchecking
                // it keeps the button enabled only while the merchant box is still checked.
                if (cbTick.isChecked()) {
                    initSubmitButton(true);
                } else {
                    if (cbConfirmMerchant.isChecked()) {
                        btnRegistry.setText(activity.getResources().getString(R.string.ui_register_next));
                        initSubmitButton(true);
                    } else {
                        btnRegistry.setText(activity.getResources().getString(R.string.ui_register_submit));
                        initSubmitButton(false);
                    }
                }
            }
        });

        lnlMerchantTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick toggles the checkbox and also runs its click listener, so the
                // button state updates just as on a direct tap.
                cbConfirmMerchant.performClick();
            }
        });

        // Event button register
        btnRegistry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through cmdTitleNextText, so the button and the title-bar next action share
                // one path into RegisterAcc.
                cmdTitleNextText();
            }
        });
        // Setting the listener makes the button clickable again, so apply the disabled state after it.
        initSubmitButton(false);
    }

    /**
     * Only an ArrayList result is used, and only its first item. image_Path is updated before the
     * try, so if resizing or encoding throws, the new path is kept while the avatar and
     * image_base64 keep their old values and the error is only logged.
     */
    AppCoreBase.Callback pictureCallback = new AppCoreBase.Callback() {
        @Override
        public <T> void onHandler(T result) {
            if (!(result instanceof Boolean) && result instanceof ArrayList) {
                lstPath = (ArrayList<VUS_Model_Media_Lib>) result;
                if (lstPath.size() > 0) {
                    image_Path = lstPath.get(0).getUrl();
                    Bitmap bitmap = BitmapFactory.decodeFile(image_Path, Utils.getBitmapOption());
                    try {
                        int w = (int) activity.getResources().getDimension(R.dimen.registry_image_avata_size);
                        bitmap = Utils.resizeBitmap(bitmap, w, w);
                        // Corner radius 500 is applied to a bitmap already squared to the dimen
                        // size.
                        imgAvata.setImageBitmap(Utils.getRoundedCornerImage(bitmap, 500));
                        image_base64 = Utils.convertImage(bitmap);
                    } catch (Exception ex) {
                        showLog(TAG + " cmdSetPicture " + ex.getMessage());
                    }

                }
            }
        }
    };

    @Override
    public void cmdSetPicture(Bitmap full_screen_image, String bm_image_Path, String fileName) {
        try {
            int w = (int) activity.getResources().getDimension(R.dimen.registry_image_avata_size);
            full_screen_image = Utils.resizeBitmap(full_screen_image, w, w);
            imgAvata.setImageBitmap(Utils.getRoundedCornerImage(full_screen_image, 500));
            image_base64 = Utils.convertImage(full_screen_image);
        } catch (Exception ex) {
            showLog(TAG + " cmdSetPicture " + ex.getMessage());
        }

        super.cmdSetPicture(full_screen_image, bm_image_Path, fileName);
    }

    @Override
    public void cmdTitleBackImage() {
        super.cmdTitleBackImage();
    }

    @Override
    public void cmdTitleNextText() {
        // The superclass handler runs first; the registration attempt follows.
        super.cmdTitleNextText();

        RegisterAcc();
    }

    @Override
    public synchronized <T> void cmdUpdateFileSuccess(boolean isSuccess, int Flag, T... t) {
        if (t != null) {
            if (isSuccess) {
                JSONObject obj = (JSONObject) t[0];
                String session = obj.optString("upload_session");

                initCallAPIRegister(session);
            } else {
                initCallAPIRegister("");

                if (t[0] instanceof VolleyError)
                    showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
                else
                    showLogToast(activity, (String) t[0]);
            }
        }

        super.cmdUpdateFileSuccess(isSuccess, Flag, t);
    }

    /**
     * Enabled means clickable with the drawable background; disabled means not clickable with a
     * flat colour. setOnClickListener makes a view clickable again, so a listener attached later
     * would undo the disabled state.
     */
    public void initSubmitButton(boolean isEnable) {
        if (isEnable) {
            btnRegistry.setClickable(true);
            btnRegistry.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_company_registry));
        } else {
            btnRegistry.setClickable(false);
            btnRegistry.setBackgroundColor(getResources().getColor(R.color.button_disable));
        }
    }

    /**
     * Receives the result of the direct register call. Both outcomes dismiss progress and hide the
     * keyboard. Errors show a generic message for VolleyError, and otherwise t[0] is shown as a
     * String. Success moves to section 23 with false.
     */
    private RequestListener mRequestListener = new RequestListener() {
        @Override
        public void onStart() {

        }

        @Override
        public <T> void onError(T... t) {
            dismissProgress();
            hideKeyboard(null);

            if (t[0] instanceof VolleyError)
                showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
            else
                showLogToast(activity, (String) t[0]);
        }

        @Override
        public <T> void onComplete(T... t) {
            dismissProgress();
            hideKeyboard(null);

            CallFragmentSection(23, false);
        }
    };

    /**
     * Each getter returns the trimmed field text, or "" if the view has not been bound yet.
     */
    public String getEdtFistName() {
        return edtFistName == null ? "" : edtFistName.getText().toString().trim();
    }

    public String getEdtLastName() {
        return edtLastName == null ? "" : edtLastName.getText().toString().trim();
    }

    public String getEdtUserName() {
        return edtUserName == null ? "" : edtUserName.getText().toString().trim();
    }

    public String getEdtPassword() {
        return edtPassword == null ? "" : edtPassword.getText().toString().trim();
    }

    public String getEdtRePassword() {
        return edtRePassword == null ? "" : edtRePassword.getText().toString().trim();
    }

    public String getEdtEmail() {
        return edtEmail == null ? "" : edtEmail.getText().toString().trim();
    }

    public String getEdtPhone() {
        return edtPhone == null ? "" : edtPhone.getText().toString().trim();
    }

    /**
     * Checks run in order: username, password, repeat password, match, email presence, email
     * format, then agreement. The first failure shows a toast, focuses that field and returns.
     * Username length counts after trimming, so "abc" fails and "abcd" passes. Names, phone,
     * birthday and gender are not checked.
     */
    public void RegisterAcc() {
        hideKeyboard(null);

        if (getEdtUserName().length() < 4 || getEdtUserName().length() > 20) {
            showLogToast(activity, activity.getResources().getString(R.string.ui_register_please_enter_sembang_username));

            edtUserName.requestFocus();
            return;
        }
        if (getEdtPassword().length() == 0) {
            showLogToast(activity, activity.getResources().getString(R.string.ui_register_please_enter_password));

            edtPassword.requestFocus();
            return;
        }
        if (getEdtRePassword().length() == 0) {
            showLogToast(activity, activity.getResources().getString(R.string.ui_register_please_enter_password));

            edtRePassword.requestFocus();
            return;
        }
        // Both values are trimmed first, so "pass " and "pass" count as a match.
        if (!getEdtRePassword().equals(getEdtPassword())) {
            showLogToast(activity, activity.getResources().getString(R.string.ui_register_please_match_password));

            edtRePassword.requestFocus();
            return;
        }
        if (getEdtEmail().length() == 0) {
            showLogToast(activity, activity.getResources().getString(R.string.ui_register_please_enter_email));

            edtEmail.requestFocus();
            return;
        }
        if (!Utils.EmailValidator(getEdtEmail())) {
            showLogToast(activity, activity.getResources().getString(R.string.ui_register_please_correct_format_email));

            edtEmail.requestFocus();
            return;
        }
        AppCore.showLog("--- : "+AppCore.getiShareUtil(activity).getPropertyRegID());
        // At least one of the two boxes must be checked to continue.
        if (!cbTick.isChecked() && !cbConfirmMerchant.isChecked()) {
            showLogToast(activity, activity.getResources().getString(R.string.ui_register_please_agree_term_privacy));

            return;
        }

        // Terms box only: registers directly with the base64 avatar, which is still null if no
        // image was picked.
        if (cbTick.isChecked() && !cbConfirmMerchant.isChecked()) {
            showProgress();
            initCallAPIRegister(image_base64);
        }

        // Whenever the merchant box is checked, with or without the terms box, no API call is made
        // here. The values go to section 55 instead, with the avatar as a file path rather than
        // base64.
        if (cbConfirmMerchant.isChecked()) {
            Bundle bundle = new Bundle();
            // " +" collapses runs of spaces, so "Ana   Maria" becomes "Ana Maria"; the other
            // fields are passed as trimmed.
            bundle.putString("first_name", getEdtFistName().replaceAll(" +", " "));
            bundle.putString("last_name", getEdtLastName().replaceAll(" +", " "));
            bundle.putString("userName", getEdtUserName());
            bundle.putString("email", getEdtEmail());
            bundle.putString("birthday", bDate);
            bundle.putString("phone_number", getEdtPhone());
            bundle.putString("password", getEdtPassword());
            bundle.putString("avatar", image_Path);
            bundle.putString("gender", String.valueOf(gender));
            bundle.putString("device_id", AppCore.getiShareUtil(activity).getPropertyRegID());

            UI_Registry_Merchant.setUpgrade(false);
            CallFragmentSectionWithCallback(55, bundle, null, true);
        }
    }

    /**
     * Sends the current form values with the given image string; the false and null arguments fill
     * the API's remaining parameters. The outcome goes to mRequestListener.
     */
    private void initCallAPIRegister(String image) {
        LoginRegisterApi.register(activity, getEdtFistName().replaceAll(" +", " "), getEdtLastName().replaceAll(" +", " "), getEdtUserName(), getEdtEmail(), bDate,
                getEdtPhone(), getEdtPassword(), image, String.valueOf(gender), false, null, null, null, null, null, null,
                null, null, null, null, mRequestListener);
    }

    @Override
    public void onResume() {
        // The activity is fetched again here in case it was still null when the object was
        // created.
        if (null == activity)
            activity = getmActivity();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the title bar first, then sets the title, the back image and the "done"
                // next text, and hides the back text. This runs on the UI thread through
                // runOnUiThread.
                onResetTitle(viewRoot);
                initSetTitleName(viewRoot, activity.getResources().getString(R.string.ui_register_title));
                initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back_black), VISIBLE_TEXT);
                initSetTitleNextText(viewRoot, activity.getResources().getString(R.string.btn_done), VISIBLE_TEXT);

                initSetTitleBackText(viewRoot, null, INVISIBLE_TEXT);
            }
        });

        super.onResume();
    }

}
