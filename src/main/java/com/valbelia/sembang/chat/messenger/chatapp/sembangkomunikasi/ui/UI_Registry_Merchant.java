/*
 * Shows a merchant company form that either completes a new account registration as a merchant or
 * upgrades the current account to a merchant, depending on the static isUpgrade flag. onCreateView
 * inflates the layout and keeps the fragment arguments in registration mode. initLayout then wires
 * the terms and privacy links, the state picker dialog, the agreement checkbox and the submit
 * button, and prefills the fields from the stored merchant profile when one exists. Submitting
 * goes through cmdTitleNextText to RegisterAcc, which validates the fields in a fixed order and
 * sends either LoginRegisterApi.register, with the personal details from the arguments, or
 * LoginRegisterApi.upgradeMerchant. Each request has its own RequestListener field that handles
 * progress, errors and success.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.LoginRegisterApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

/**
 * Extends AppCore, whose title bar, progress, toast, keyboard and navigation helpers the methods
 * below call.
 */
public class UI_Registry_Merchant extends AppCore {

    private static final String TAG = UI_Registry_Merchant.class.getSimpleName();
    private View viewRoot;
    /**
     * Receives "ok" after a successful upgrade; it stays null when the no-argument constructor is
     * used, and the upgrade success handler checks for that.
     */
    private AppCoreBase.Callback callback;
    /**
     * Static, so every instance shares one mode, and setUpgrade must be called before onCreateView
     * runs. True selects the upgrade request and hides the agreement row; false selects full
     * registration.
     */
    private static boolean isUpgrade = false;
    private EditText edtCompanyName, edtAddressLine1, edtAddressLine2, edtState;
    private EditText edtPostcode, edtCountry, edtContactName, edtContactEmail, edtContactNo, edtRegistrationNo;
    private Button btnRegistry;
    private CheckBox cbTick;
    /**
     * Holds the personal details passed from the earlier registration step. It is only assigned
     * and read when isUpgrade is false, so the flag must keep the same value from view creation
     * until submit.
     */
    private Bundle bundle;
    private RelativeLayout rllTick;
    private TextView tvTermPolicy;

    public UI_Registry_Merchant(AppCoreBase.Callback callback) {
        this.callback = callback;
    }

    public UI_Registry_Merchant() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Utils.setLocale(AppCore.getmActivity());
        viewRoot = inflater.inflate(R.layout.ui_registry_merchant_screen, container, false);
        if (!isUpgrade) {
            bundle = getArguments();
        }
        initLayout();

        return viewRoot;
    }

    private void initLayout() {
        edtCompanyName = (EditText) viewRoot.findViewById(R.id.edtCompanyName);
        edtRegistrationNo = (EditText) viewRoot.findViewById(R.id.edtRegistrationNo);
        edtAddressLine1 = (EditText) viewRoot.findViewById(R.id.edtAddressLine1);
        edtAddressLine2 = (EditText) viewRoot.findViewById(R.id.edtAddressLine2);
        edtState = (EditText) viewRoot.findViewById(R.id.edtState);
        edtPostcode = (EditText) viewRoot.findViewById(R.id.edtPostcode);
        edtCountry = (EditText) viewRoot.findViewById(R.id.edtCountry);
        edtContactName = (EditText) viewRoot.findViewById(R.id.edtContactName);
        edtContactEmail = (EditText) viewRoot.findViewById(R.id.edtContactEmail);
        edtContactNo = (EditText) viewRoot.findViewById(R.id.edtContactNo);
        cbTick = (CheckBox) viewRoot.findViewById(R.id.cbTick);
        btnRegistry = (Button) viewRoot.findViewById(R.id.btnRegistry);
        rllTick = (RelativeLayout) viewRoot.findViewById(R.id.rllTick);
        tvTermPolicy = (TextView) viewRoot.findViewById(R.id.tvTermPolicy);

        // Both links cover their whole string, are drawn in the reskin colour without underline,
        // and open another fragment section through CallFragmentSection when tapped.
        ClickableSpan clickableSpanTerm = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // terms screen
                CallFragmentSection(45, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setColor(getActivity().getResources().getColor(R.color.reskin_yallow));
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        Spannable spannableTerm = Spannable.Factory.getInstance().newSpannable(getResources().getString(R.string.ui_register_term));
        spannableTerm.setSpan(clickableSpanTerm, 0, spannableTerm.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpanPolicy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // privacy policy screen
                CallFragmentSection(62, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setColor(getActivity().getResources().getColor(R.color.reskin_yallow));
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        Spannable spannablePolicy = Spannable.Factory.getInstance().newSpannable(getResources().getString(R.string.ui_register_privacy));
        spannablePolicy.setSpan(clickableSpanPolicy, 0, spannablePolicy.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Builds the sentence as the note text, a space, the terms link, the joining word and the
        // privacy link. LinkMovementMethod is what lets the ClickableSpans receive taps; without
        // it the links are plain coloured text.
        tvTermPolicy.append(getResources().getString(R.string.ui_register_note_tick) + " ");
        tvTermPolicy.append(spannableTerm);
        tvTermPolicy.append(getResources().getString(R.string.ui_register_and));
        tvTermPolicy.append(spannablePolicy);
        tvTermPolicy.setMovementMethod(LinkMovementMethod.getInstance());


        // Upgrade mode needs no agreement, so the checkbox row is hidden. Registration mode starts
        // with the button greyed until the box is ticked.
        if (isUpgrade) {
            btnRegistry.setText(R.string.ui_setting_company_profile_submit);
            btnRegistry.setClickable(true);
            rllTick.setVisibility(View.GONE);

        } else {
            btnRegistry.setClickable(false);
            btnRegistry.setBackgroundColor(getResources().getColor(R.color.button_disable));
            rllTick.setVisibility(View.VISIBLE);
        }

        cbTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ticking enables the button and restores its drawable background, while unticking
                // in registration mode disables and greys it. In upgrade mode the row is hidden,
                // and the else branch keeps the button enabled in any case.
                if (!cbTick.isChecked() && !isUpgrade) {
                    btnRegistry.setClickable(false);
                    btnRegistry.setBackgroundColor(getResources().getColor(R.color.button_disable));

                } else {
                    btnRegistry.setClickable(true);
                    btnRegistry.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_company_registry));

                }

            }
        });

        edtState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state field is filled by picking from a full-screen, title-less dialog that
                // lists R.array.register_state, rather than by typing.
                final Dialog dialog = new Dialog(getActivity());
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.tmp_popup_menu_option_state);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.show();

                final String[] state = getResources().getStringArray(R.array.register_state);
                ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(AppCoreBase.getmActivity(), R.layout.item_list_state, state);
                ListView lvState = (ListView) dialog.findViewById(R.id.lvState);
                lvState.setAdapter(stateAdapter);
                lvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the same array the adapter was built from, so the
                        // chosen entry is copied into the field unchanged.
                        edtState.setText(state[position]);
                        dialog.dismiss();
                    }
                });

                // These views belong to the dialog's own layout, so they are looked up on the
                // dialog after setContentView.
                TextView txt_title_name = (TextView) dialog.findViewById(R.id.txt_title_name);
                txt_title_name.setText(AppCore.getmActivity().getResources().getString(R.string.ui_setting_company_profile_state));

                Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        });

        // Submit goes through cmdTitleNextText so the base class's next action runs before
        // RegisterAcc.
        btnRegistry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cmdTitleNextText();
            }
        });
        // Setting the listener makes the button clickable again, so apply the mode's state after it.
        btnRegistry.setClickable(isUpgrade);

        // A stored merchant ID other than zero means a saved profile exists, and its values are
        // shown for editing; zero clears every field. This runs last, after all listeners are set.
        if (AppCore.getiShareUtil(getmActivity()).getMerchantID() != 0) {
            initMerchantProfile(true);
        } else {
            initMerchantProfile(false);
        }


    }


    /**
     * Handles the upgrade request. The progress view is shown on start and dismissed on both
     * success and error.
     */
    private RequestListener mUpgradeMerchantRequestListener = new RequestListener() {
        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onError(T... errorContent) {
            dismissProgress();
            // A VolleyError means no usable server reply, so a fixed message is shown; any other
            // first value is cast to String and shown as the message.
            if (errorContent[0] instanceof VolleyError) {
                showLogToast(getActivity(), getString(R.string.did_not_receive_a_response_from_server));
            } else {
                showLogToast(getActivity(), (String) errorContent[0]);
            }

        }

        @Override
        public <T> void onComplete(T... result) {

            dismissProgress();
            // On success the server's message is shown, the caller's callback receives "ok", and
            // the screen runs the same back action as the title back button.
            showLogToast(getActivity(), (String) result[0]);
            if (callback != null) {
                callback.onHandler("ok");
            }
            cmdTitleBackImage();
        }
    };

    /**
     * Handles the new account registration request. Unlike the upgrade handler, it hides the
     * keyboard on error and maps each error type to a message.
     */
    private RequestListener mRegisterRequestListener = new RequestListener() {
        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onError(T... errorContent) {
            dismissProgress();
            AppCore.hideKeyboard(null);
            if (errorContent[0] instanceof VolleyError) {
                showLogToast(getActivity(), getString(R.string.did_not_receive_a_response_from_server));
            } else if (errorContent[0] instanceof Integer) {
                showLogToast(getActivity(), getString(R.string.your_content_));
            } else if (errorContent[0] instanceof String) {
                showLogToast(getActivity(), (String) errorContent[0]);
            }
        }

        @Override
        public <T> void onComplete(T... result) {
            dismissProgress();
            hideKeyboard(null);

            // clear the whole back stack, then open the account screen
            AppCoreBase.getmActivity().getSupportFragmentManager().popBackStack(null, 1);
            // The stack is cleared before the next section is opened, so the registration screens
            // are no longer on the back stack behind it.
            CallFragmentSection(23, false);
        }
    };

    /**
     * Fills the ten form fields from the stored merchant profile when iMerchant is true, or
     * empties them all when it is false. It reads the views found in initLayout, so it must run
     * after that.
     */
    public void initMerchantProfile(boolean iMerchant) {
        if (iMerchant) {
            edtCompanyName.setText(AppCore.getiShareUtil(getmActivity()).getMerchantCompanyName());
            edtRegistrationNo.setText(AppCore.getiShareUtil(getmActivity()).getMerchantCompanyRegistrationNo());
            edtAddressLine1.setText(AppCore.getiShareUtil(getmActivity()).getMerchantAddress1());
            edtAddressLine2.setText(AppCore.getiShareUtil(getmActivity()).getMerchantAddress2());
            edtState.setText(AppCore.getiShareUtil(getmActivity()).getMerchantState());
            edtPostcode.setText(AppCore.getiShareUtil(getmActivity()).getMerchantPostalCode());
            edtCountry.setText(AppCore.getiShareUtil(getmActivity()).getMerchantCountry());
            edtContactName.setText(AppCore.getiShareUtil(getmActivity()).getMerchantContactName());
            edtContactEmail.setText(AppCore.getiShareUtil(getmActivity()).getMerchantCompanyEmail());
            edtContactNo.setText(AppCore.getiShareUtil(getmActivity()).getMerchantContactNo());
        } else {
            edtCompanyName.setText("");
            edtRegistrationNo.setText("");
            edtAddressLine1.setText("");
            edtAddressLine2.setText("");
            edtState.setText("");
            edtPostcode.setText("");
            edtCountry.setText("");
            edtContactName.setText("");
            edtContactEmail.setText("");
            edtContactNo.setText("");
        }

    }


    @Override
    public void cmdTitleBackImage() {
        super.cmdTitleBackImage();

    }

    @Override
    public void cmdTitleNextText() {
        super.cmdTitleNextText();
        RegisterAcc();
    }

    static StringBuilder time;

    /**
     * Validates the fields in a fixed order and stops at the first empty one, showing a toast and
     * focusing that field. For example, a filled company name with an empty registration number
     * shows the registration number message, focuses that field and sends nothing. State and
     * country are not checked and may be sent empty.
     */
    public void RegisterAcc() {
        AppCore.hideKeyboard(null);

        String companyName;
        String companyRegistrationNo;
        String address1;
        String address2;
        String postCode;
        String contactName;
        String contactEmail;
        String contactNo;

        companyName = edtCompanyName.getText().toString();
        if (companyName == null || companyName.length() == 0) {
            showLogToast(getActivity(), getResources().getString(R.string.ui_setting_company_profile_please_enter_company_name));
            edtCompanyName.requestFocus();
            return;
        }


        companyRegistrationNo = edtRegistrationNo.getText().toString();
        if (companyRegistrationNo == null || companyRegistrationNo.length() == 0) {
            showLogToast(getActivity(), getResources().getString(R.string.ui_setting_company_profile_please_enter_company_register_no));
            edtRegistrationNo.requestFocus();
            return;
        }

        address1 = edtAddressLine1.getText().toString();
        if (address1 == null || address1.length() == 0) {
            showLogToast(getActivity(), getResources().getString(R.string.ui_setting_company_profile_please_enter_company_address1));
            edtAddressLine1.requestFocus();
            return;
        }

        address2 = edtAddressLine2.getText().toString();
        if (address2 == null || address2.length() == 0) {
            showLogToast(getActivity(), getResources().getString(R.string.ui_setting_company_profile_please_enter_company_address2));
            edtAddressLine2.requestFocus();
            return;
        }


        postCode = edtPostcode.getText().toString();
        if (postCode == null || postCode.length() == 0) {
            showLogToast(getActivity(), getResources().getString(R.string.ui_setting_company_profile_please_enter_company_postcode));
            edtPostcode.requestFocus();
            return;
        }

        contactName = edtContactName.getText().toString();
        if (contactName == null || contactName.length() == 0) {
            showLogToast(getActivity(), getResources().getString(R.string.ui_setting_company_profile_please_enter_company_contact_name));
            edtContactName.requestFocus();
            return;
        }

        contactEmail = edtContactEmail.getText().toString();
        if (contactEmail == null || contactEmail.length() == 0) {
            showLogToast(getActivity(), getResources().getString(R.string.ui_setting_company_profile_please_enter_company_email));
            edtContactEmail.requestFocus();
            return;
        } else if (!Utils.EmailValidator(contactEmail)) {
            showLogToast(getActivity(), getResources().getString(R.string.ui_setting_company_profile_please_correct_format_email));
            edtContactEmail.requestFocus();
            return;
        }

        contactNo = edtContactNo.getText().toString();
        if (contactNo == null || contactNo.length() == 0) {
            showLogToast(getActivity(), getResources().getString(R.string.ui_setting_company_profile_please_enter_company_phone));
            edtContactNo.requestFocus();
            return;
        }

        // Registration mode pulls the personal details from the arguments bundle and checks the
        // agreement box again here. Without the tick it shows a toast and sends nothing, even if
        // the button was clickable.
        if (!isUpgrade) {
            String strFirstName = bundle.getString("first_name");
            String strLastName = bundle.getString("last_name");
            String strUserName = bundle.getString("userName");
            String strEmail = bundle.getString("email");
            String strBirthDay = bundle.getString("birthday");
            String strPhoneNumber = bundle.getString("phone_number");
            String strPassword = bundle.getString("password");
            String strAvatar = bundle.getString("avatar");
            String strGender = bundle.getString("gender");
            bundle.getString("device_id");
            if (!cbTick.isChecked()) {
                showLogToast(getActivity(), getResources().getString(R.string.ui_setting_company_profile_please_agree_term_privacy));
            } else {
                // Argument order matters: country comes before state, followed by postcode,
                // contact name, contact number and email. The true flag sits between the gender
                // and the company fields.
                LoginRegisterApi.register(getActivity(), strFirstName, strLastName, strUserName, strEmail,
                        strBirthDay, strPhoneNumber, strPassword, strAvatar, "" + strGender, true,
                        edtCompanyName.getText().toString(), edtRegistrationNo.getText().toString(),
                        edtAddressLine1.getText().toString(), edtAddressLine2.getText().toString(), edtCountry.getText().toString()
                        , edtState.getText().toString(), edtPostcode.getText().toString(), edtContactName.getText().toString(),
                        edtContactNo.getText().toString(), contactEmail, mRegisterRequestListener);
            }
        } else {
            // Upgrade mode sends only the company fields, in the same order as the registration
            // call, without any personal details.
            LoginRegisterApi.upgradeMerchant(edtCompanyName.getText().toString(), edtRegistrationNo.getText().toString(),
                    edtAddressLine1.getText().toString(), edtAddressLine2.getText().toString(), edtCountry.getText().toString()
                    , edtState.getText().toString(), edtPostcode.getText().toString(), edtContactName.getText().toString(),
                    edtContactNo.getText().toString(), contactEmail, mUpgradeMerchantRequestListener);
        }


    }

    public static boolean isUpgrade() {
        return isUpgrade;
    }

    /**
     * Must be called before the fragment's view is created, since onCreateView and initLayout set
     * up the arguments, button and agreement row for the value held at that moment.
     */
    public static void setUpgrade(boolean isOpen) {
        UI_Registry_Merchant.isUpgrade = isOpen;
    }

    @Override
    public void onResume() {
        // Title bar setup is posted to the UI thread only when the activity is available;
        // super.onResume runs in either case.
        final Activity activity = getmActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Resets the title, then shows the company profile title and a visible back
                    // image, and hides the edit image.
                    onResetTitle(viewRoot);
                    initSetTitleName(viewRoot, activity.getResources().getString(R.string.ui_setting_company_profile_title));
                    initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back_black), VISIBLE_TEXT);
                    initSetTitleImageEdit(viewRoot, null, INVISIBLE_TEXT);

                }
            });
        }

        super.onResume();
    }
}
