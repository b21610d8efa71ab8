/*
 * Shows a privacy settings screen with five fields (birthday, gender, phone, email, timeline),
 * where each can be set to public, friend or only me. On open it reads the stored choices into int
 * fields that act as a baseline, then draws each field's collapsible panel to match. Every tap on
 * an option writes that option straight into the shared preference store through
 * AppCore.getiShareUtil and redraws the panel. Save and Back compare the store with the baseline.
 * Save sends the store's values to PrivacyApi.updateUserPrivacy. Back with pending changes asks
 * the user to either restore the baseline or send the changes; once the store matches the
 * baseline, it leaves the screen.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.PrivacyApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.ConfirmDialog;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment screen built on AppCore. It listens for clicks on the five header rows itself, and uses
 * anonymous listeners for the option rows inside each panel.
 */
public class UI_Setting_UserPrivacy extends AppCore implements View.OnClickListener {
    private View viewRoot;
    /**
     * Set when the object is constructed and refreshed in onCreateView, because the host activity
     * may not be ready at construction time.
     */
    private Activity activity = getmActivity();
    /**
     * Header row widgets for each field: the label showing the current choice, the row container,
     * the choice icon and the expand/collapse arrow.
     */
    private TextView tvBirthday,tvGender,tvPhoneNumber,tvEmail,tvTimeline;
    private LinearLayout llBirthday,llGender,llPhoneNumber,llEmail,llTimeline;
    private ImageView imgIconBirthday,imgIconGender,imgIconPhoneNumber,imgIconEmail,imgIconTimeline;
    private ImageView imgBirthday,imgGender,imgPhoneNumber,imgEmail,imgTimeline;
    //public
    private ImageView imgPublicBirth,imgPublicGender,imgPublicPhoneNumber,imgPublicEmail,imgPublicTimeline;
    /**
     * Option rows inside each panel; the row that holds the current choice gets the highlighted
     * background.
     */
    private LinearLayout llPublicBirth,llPublicGender,llPublicPhoneNumber,llPublicEmail,llPublicTimeline;
    /**
     * Radio-style markers, one per option row; only the selected option shows ic_share_select.
     */
    private ImageView ivPublicSelectBirth,ivPublicSelectGender,ivPublicSelectPhoneNumber,ivPublicSelectEmail,ivPublicSelectTimeline;
    /**
     * Option titles; the selected option's title is drawn in text_yellow_scoin and the others in
     * where_text_edt.
     */
    private TextView tvTitlePublicBirth,tvTitlePublicGender,tvTitlePublicPhoneNumber,tvTitlePublicEmail,tvTitlePublicTimeline;
    //just for friend friend
    private ImageView imgFriendBirth,imgFriendGender,imgFriendPhoneNumber,imgFriendEmail,imgFriendTimeline;
    private LinearLayout llFriendBirth,llFriendGender,llFriendPhoneNumber,llFriendEmail,llFriendTimeline;
    private ImageView ivFriendSelectBirth,ivFriendSelectGender,ivFriendSelectPhoneNumber,ivFriendSelectEmail,ivFriendSelectTimeline;
    private TextView tvTitleFriendBirth,tvTitleFriendGender,tvTitleFriendPhoneNumber,tvTitleFriendEmail,tvTitleFriendTimeline;
    //Only me
    private ImageView imgOnliMeBirth,imgOnliMeGender,imgOnliMePhoneNumber,imgOnliMeEmail,imgOnliMeTimeline;
    private LinearLayout llOnlyMeBirth,llOnlyMeGender,llOnlyMePhoneNumber,llOnlyMeEmail,llOnlyMeTimeline;
    private ImageView ivOnlyMeSelectBirth,ivOnlyMeSelectGender,ivOnlyMeSelectPhoneNumber,ivOnlyMeSelectEmail,ivOnlyMeSelectTimeline;
    private TextView tvTitleOnliMeBirth,tvTitleOnliMeGender,tvTitleOnliMePhoneNumber,tvTitleOnliMeEmail,tvTitleOnliMeTimeline;
    //selecttion ContentView
    private LinearLayout selecttionBirth,selecttionGender,selecttionPhoneNumber,selecttionEmail,selecttionTimeline;

    /**
     * Baseline copies of the stored privacy values, taken by getDataStorage on open and again
     * after a successful save. The store itself holds the live choices, and initCheckData reports
     * unsaved changes by comparing the two.
     */
    private int userPrivacyBirthDay = 0;
    private int userPrivacyGender = 0;
    private int userPrivacyPhone = 0;
    private int userPrivacyEmail = 0;
    private int userPrivacyTimeLine = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getmActivity() may return null here, so the framework's getActivity() is used as a
        // fallback. Every later resource lookup and store access goes through this field.
        activity = getmActivity();
        if(activity == null){
            activity = getActivity();
        }
        // Applies the app's locale before inflating, so the strings in the layout resolve in the
        // chosen language.
        Utils.setLocale(activity);
        // The layout is inflated without attaching it to the container; the framework attaches the
        // returned view itself.
        viewRoot = inflater.inflate(R.layout.ui_setting_userprivacy, container, false);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only once the view exists, because initControler looks up widgets by id inside it.
        initControler(view);
    }

    /**
     * Binds every widget, wires the listeners and finally loads the stored values through setEvent
     * and setData. This order matters, because setData redraws widgets that must already have been
     * found.
     */
    private void initControler(final View view){
        if(activity == null){
            activity = getmActivity();
        }
        // Sets up the title bar (reset, title text, back arrow, and a Save text button) on the UI
        // thread. The actions of those buttons arrive later through the cmdTitleBackImage and
        // cmdTitleNextText overrides.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /**
                 * Reset Title
                 */
                onResetTitle(view);
                /**
                 * Set Title Name
                 */
                initSetTitleName(view,activity.getResources().getString(R.string.ui_setting_title_user_privacy));
                /**
                 * Set Title Image
                 */
                initSetTitleBackImage(view, Utils.getBitmapResource(activity,R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
                /**
                 * Set Title Next Text
                 */
                initSetTitleNextText(view,activity.getResources().getString(R.string.ui_setting_change_password_save), AppCoreBase.VISIBLE_TEXT);
            }
        });
        // Header row lookups; the five row containers use this class as their click listener,
        // which is handled in onClick.
        llBirthday = view.findViewById(R.id.llBirthday);
        tvBirthday = view.findViewById(R.id.tvBirthday);
        imgIconBirthday = view.findViewById(R.id.imgIconBirthday);
        imgBirthday = view.findViewById(R.id.imgBirthday);
        llGender = view.findViewById(R.id.llGender);
        tvGender = view.findViewById(R.id.tvGender);
        imgIconGender = view.findViewById(R.id.imgIconGender);
        imgGender = view.findViewById(R.id.imgGender);
        llPhoneNumber = view.findViewById(R.id.llPhoneNumber);
        tvPhoneNumber = view.findViewById(R.id.tvPhoneNumber);
        imgIconPhoneNumber = view.findViewById(R.id.imgIconPhoneNumber);
        imgPhoneNumber = view.findViewById(R.id.imgPhoneNumber);
        llEmail = view.findViewById(R.id.llEmail);
        tvEmail = view.findViewById(R.id.tvEmail);
        imgIconEmail = view.findViewById(R.id.imgIconEmail);
        imgEmail = view.findViewById(R.id.imgEmail);
        llTimeline = view.findViewById(R.id.llTimeline);
        tvTimeline = view.findViewById(R.id.tvTimeline);
        imgIconTimeline = view.findViewById(R.id.imgIconTimeline);
        imgTimeline = view.findViewById(R.id.imgTimeline);
        /**
         * Set Event
         */
        llBirthday.setOnClickListener(this);
        llGender.setOnClickListener(this);
        llPhoneNumber.setOnClickListener(this);
        llEmail.setOnClickListener(this);
        llTimeline.setOnClickListener(this);
        //Selecttion Birth
        selecttionBirth = view.findViewById(R.id.selecttionBirth);
        // All five panels share the same child ids (llPublic, ivPublicSelect and so on), so each
        // lookup is scoped to its own panel container. A lookup on the root view would return the
        // widgets of whichever panel came first.
        llPublicBirth = selecttionBirth.findViewById(R.id.llPublic);
        llFriendBirth = selecttionBirth.findViewById(R.id.llFriend);
        llOnlyMeBirth = selecttionBirth.findViewById(R.id.llOnlyMe);
        ivPublicSelectBirth = selecttionBirth.findViewById(R.id.ivPublicSelect);
        ivFriendSelectBirth = selecttionBirth.findViewById(R.id.ivFriendSelect);
        ivOnlyMeSelectBirth = selecttionBirth.findViewById(R.id.ivOnlyMeSelect);
        //Icon Impl
        imgPublicBirth = selecttionBirth.findViewById(R.id.imgPublic);
        tvTitlePublicBirth = selecttionBirth.findViewById(R.id.tvTitlePublic);
        imgFriendBirth = selecttionBirth.findViewById(R.id.imgFriend);
        tvTitleFriendBirth = selecttionBirth.findViewById(R.id.tvTitleFriend);
        imgOnliMeBirth = selecttionBirth.findViewById(R.id.imgOnliMe);
        tvTitleOnliMeBirth = selecttionBirth.findViewById(R.id.tvTitleOnliMe);
        //Selecttion Gender
        selecttionGender = view.findViewById(R.id.selecttionGender);
        // Same scoped lookups for the gender panel.
        llPublicGender = selecttionGender.findViewById(R.id.llPublic);
        llFriendGender = selecttionGender.findViewById(R.id.llFriend);
        llOnlyMeGender = selecttionGender.findViewById(R.id.llOnlyMe);
        ivPublicSelectGender = selecttionGender.findViewById(R.id.ivPublicSelect);
        ivFriendSelectGender = selecttionGender.findViewById(R.id.ivFriendSelect);
        ivOnlyMeSelectGender = selecttionGender.findViewById(R.id.ivOnlyMeSelect);
        //Icon Impl
        imgPublicGender = selecttionGender.findViewById(R.id.imgPublic);
        tvTitlePublicGender = selecttionGender.findViewById(R.id.tvTitlePublic);
        imgFriendGender = selecttionGender.findViewById(R.id.imgFriend);
        tvTitleFriendGender = selecttionGender.findViewById(R.id.tvTitleFriend);
        imgOnliMeGender = selecttionGender.findViewById(R.id.imgOnliMe);
        tvTitleOnliMeGender = selecttionGender.findViewById(R.id.tvTitleOnliMe);
        //Selecttion Phone
        selecttionPhoneNumber = view.findViewById(R.id.selecttionPhoneNumber);
        // Same scoped lookups for the phone panel.
        llPublicPhoneNumber = selecttionPhoneNumber.findViewById(R.id.llPublic);
        llFriendPhoneNumber = selecttionPhoneNumber.findViewById(R.id.llFriend);
        llOnlyMePhoneNumber = selecttionPhoneNumber.findViewById(R.id.llOnlyMe);
        ivPublicSelectPhoneNumber = selecttionPhoneNumber.findViewById(R.id.ivPublicSelect);
        ivFriendSelectPhoneNumber = selecttionPhoneNumber.findViewById(R.id.ivFriendSelect);
        ivOnlyMeSelectPhoneNumber = selecttionPhoneNumber.findViewById(R.id.ivOnlyMeSelect);
        //Icon Impl
        imgPublicPhoneNumber = selecttionPhoneNumber.findViewById(R.id.imgPublic);
        tvTitlePublicPhoneNumber = selecttionPhoneNumber.findViewById(R.id.tvTitlePublic);
        imgFriendPhoneNumber = selecttionPhoneNumber.findViewById(R.id.imgFriend);
        tvTitleFriendPhoneNumber = selecttionPhoneNumber.findViewById(R.id.tvTitleFriend);
        imgOnliMePhoneNumber = selecttionPhoneNumber.findViewById(R.id.imgOnliMe);
        tvTitleOnliMePhoneNumber = selecttionPhoneNumber.findViewById(R.id.tvTitleOnliMe);
        //Selecttion Email
        selecttionEmail = view.findViewById(R.id.selecttionEmail);
        // Same scoped lookups for the email panel.
        llPublicEmail = selecttionEmail.findViewById(R.id.llPublic);
        llFriendEmail = selecttionEmail.findViewById(R.id.llFriend);
        llOnlyMeEmail = selecttionEmail.findViewById(R.id.llOnlyMe);
        ivPublicSelectEmail = selecttionEmail.findViewById(R.id.ivPublicSelect);
        ivFriendSelectEmail = selecttionEmail.findViewById(R.id.ivFriendSelect);
        ivOnlyMeSelectEmail = selecttionEmail.findViewById(R.id.ivOnlyMeSelect);
        //Icon Impl
        imgPublicEmail = selecttionEmail.findViewById(R.id.imgPublic);
        tvTitlePublicEmail = selecttionEmail.findViewById(R.id.tvTitlePublic);
        imgFriendEmail = selecttionEmail.findViewById(R.id.imgFriend);
        tvTitleFriendEmail = selecttionEmail.findViewById(R.id.tvTitleFriend);
        imgOnliMeEmail = selecttionEmail.findViewById(R.id.imgOnliMe);
        tvTitleOnliMeEmail = selecttionEmail.findViewById(R.id.tvTitleOnliMe);
        //Selecttion Timeline
        selecttionTimeline = view.findViewById(R.id.selecttionTimeline);
        // Same scoped lookups for the timeline panel.
        llPublicTimeline = selecttionTimeline.findViewById(R.id.llPublic);
        llFriendTimeline = selecttionTimeline.findViewById(R.id.llFriend);
        llOnlyMeTimeline = selecttionTimeline.findViewById(R.id.llOnlyMe);
        ivPublicSelectTimeline = selecttionTimeline.findViewById(R.id.ivPublicSelect);
        ivFriendSelectTimeline = selecttionTimeline.findViewById(R.id.ivFriendSelect);
        ivOnlyMeSelectTimeline = selecttionTimeline.findViewById(R.id.ivOnlyMeSelect);
        //Icon Impl
        imgPublicTimeline = selecttionTimeline.findViewById(R.id.imgPublic);
        tvTitlePublicTimeline = selecttionTimeline.findViewById(R.id.tvTitlePublic);
        imgFriendTimeline = selecttionTimeline.findViewById(R.id.imgFriend);
        tvTitleFriendTimeline = selecttionTimeline.findViewById(R.id.tvTitleFriend);
        imgOnliMeTimeline = selecttionTimeline.findViewById(R.id.imgOnliMe);
        tvTitleOnliMeTimeline = selecttionTimeline.findViewById(R.id.tvTitleOnliMe);
        // The timeline panel starts expanded; the other panels keep whatever visibility the layout
        // gives them.
        selecttionTimeline.setVisibility(View.VISIBLE);
        // Must run after every lookup above, because setEvent ends by calling setData, which draws
        // into these widgets.
        setEvent();
    }

    /**
     * Gives each of the fifteen option rows a listener that passes its fixed choice to the
     * callCheck method for its field. That call saves the choice immediately and redraws the
     * panel, so nothing is batched until Save or Back compares against the baseline.
     */
    private void setEvent(){
        //set event Birth day
        llPublicBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCheckBirthDay(VUS_Model_Timeline.TypeShare.SHARE_PUBLIC);
            }
        });
        llFriendBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCheckBirthDay(VUS_Model_Timeline.TypeShare.SHARE_FRIEND);
            }
        });
        llOnlyMeBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCheckBirthDay(VUS_Model_Timeline.TypeShare.SHARE_ONLY_ME);
            }
        });
        //set event gender
        llPublicGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCheckGender(VUS_Model_Timeline.TypeShare.SHARE_PUBLIC);
            }
        });
        llFriendGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCheckGender(VUS_Model_Timeline.TypeShare.SHARE_FRIEND);
            }
        });
        llOnlyMeGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCheckGender(VUS_Model_Timeline.TypeShare.SHARE_ONLY_ME);
            }
        });
        //set event phone
        llPublicPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCheckPhone(VUS_Model_Timeline.TypeShare.SHARE_PUBLIC);
            }
        });
        llFriendPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCheckPhone(VUS_Model_Timeline.TypeShare.SHARE_FRIEND);
            }
        });
        llOnlyMePhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCheckPhone(VUS_Model_Timeline.TypeShare.SHARE_ONLY_ME);
            }
        });
        //set event email
        llPublicEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCheckEmail(VUS_Model_Timeline.TypeShare.SHARE_PUBLIC);
            }
        });
        llFriendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCheckEmail(VUS_Model_Timeline.TypeShare.SHARE_FRIEND);
            }
        });
        llOnlyMeEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCheckEmail(VUS_Model_Timeline.TypeShare.SHARE_ONLY_ME);
            }
        });
        //set event time line
        llPublicTimeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCheckTimeLine(VUS_Model_Timeline.TypeShare.SHARE_PUBLIC);
            }
        });
        llFriendTimeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCheckTimeLine(VUS_Model_Timeline.TypeShare.SHARE_FRIEND);
            }
        });
        llOnlyMeTimeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCheckTimeLine(VUS_Model_Timeline.TypeShare.SHARE_ONLY_ME);
            }
        });
        // Loading comes after the listeners are attached, so every widget exists by the time it is
        // drawn.
        setData();
    }

    /**
     * Takes the baseline from the store, then redraws all five panels from it. Example: a stored
     * birthday value of 1 becomes SHARE_FRIEND through convertTypePrivacy, which highlights the
     * friend row and sets tvBirthday to the footer_contact string.
     */
    private void setData(){
        getDataStorage();
        // Each callCheck call also writes the converted value back into the store through
        // getValues(), so the store is rewritten from the baseline on every open.
        callCheckBirthDay(convertTypePrivacy(userPrivacyBirthDay));
        callCheckGender(convertTypePrivacy(userPrivacyGender));
        callCheckPhone(convertTypePrivacy(userPrivacyPhone));
        callCheckEmail(convertTypePrivacy(userPrivacyEmail));
        callCheckTimeLine(convertTypePrivacy(userPrivacyTimeLine));
    }

    /**
     * Reads all five stored ints into the baseline fields. Called on open and again after a
     * successful save, so that initCheckData then reports no changes.
     */
    private void getDataStorage(){
        userPrivacyBirthDay = AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_BIRTHDAY();
        userPrivacyGender = AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_GENDER();
        userPrivacyPhone = AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_PHONE();
        userPrivacyEmail = AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_EMAIL();
        userPrivacyTimeLine = AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_TIMELINE();
    }

    /**
     * Saves one choice for the birthday field and redraws its panel. The other four callCheck
     * methods do the same for their own field.
     */
    private void callCheckBirthDay(VUS_Model_Timeline.TypeShare typeShare){
        AppCore.getiShareUtil(activity).setSETTING_USER_PRIVACY_BIRTHDAY(typeShare.getValues());
        // Unlike the other four fields, the birthday panel is drawn from the argument itself
        // rather than from the value read back out of the store.
        checkSelectShareFriend(typeShare,tvBirthday,ivPublicSelectBirth,ivFriendSelectBirth,ivOnlyMeSelectBirth,imgIconBirthday,llPublicBirth,llFriendBirth,llOnlyMeBirth,imgPublicBirth,tvTitlePublicBirth,imgFriendBirth,tvTitleFriendBirth,imgOnliMeBirth,tvTitleOnliMeBirth);
    }
    private void callCheckGender(VUS_Model_Timeline.TypeShare typeShare){
        AppCore.getiShareUtil(activity).setSETTING_USER_PRIVACY_GENDER(typeShare.getValues());
        // Reads the just-written gender value back from the store and converts it to a TypeShare,
        // so the panel shows what the store holds.
        checkSelectShareFriend(convertTypePrivacy(AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_GENDER()),tvGender,ivPublicSelectGender,ivFriendSelectGender,ivOnlyMeSelectGender,imgIconGender,llPublicGender,llFriendGender,llOnlyMeGender,imgPublicGender,tvTitlePublicGender,imgFriendGender,tvTitleFriendGender,imgOnliMeGender,tvTitleOnliMeGender);
    }
    private void callCheckPhone(VUS_Model_Timeline.TypeShare typeShare){
        AppCore.getiShareUtil(activity).setSETTING_USER_PRIVACY_PHONE(typeShare.getValues());
        checkSelectShareFriend(convertTypePrivacy(AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_PHONE()),tvPhoneNumber,ivPublicSelectPhoneNumber,ivFriendSelectPhoneNumber,ivOnlyMeSelectPhoneNumber,imgIconPhoneNumber,llPublicPhoneNumber,llFriendPhoneNumber,llOnlyMePhoneNumber,imgPublicPhoneNumber,tvTitlePublicPhoneNumber,imgFriendPhoneNumber,tvTitleFriendPhoneNumber,imgOnliMePhoneNumber,tvTitleOnliMePhoneNumber);
    }
    private void callCheckEmail(VUS_Model_Timeline.TypeShare typeShare){
        AppCore.getiShareUtil(activity).setSETTING_USER_PRIVACY_EMAIL(typeShare.getValues());
        checkSelectShareFriend(convertTypePrivacy(AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_EMAIL()),tvEmail,ivPublicSelectEmail,ivFriendSelectEmail,ivOnlyMeSelectEmail,imgIconEmail,llPublicEmail,llFriendEmail,llOnlyMeEmail,imgPublicEmail,tvTitlePublicEmail,imgFriendEmail,tvTitleFriendEmail,imgOnliMeEmail,tvTitleOnliMeEmail);
    }
    private void callCheckTimeLine(VUS_Model_Timeline.TypeShare typeShare){
        AppCore.getiShareUtil(activity).setSETTING_USER_PRIVACY_TIMELINE(typeShare.getValues());
        checkSelectShareFriend(convertTypePrivacy(AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_TIMELINE()),tvTimeline,ivPublicSelectTimeline,ivFriendSelectTimeline,ivOnlyMeSelectTimeline,imgIconTimeline,llPublicTimeline,llFriendTimeline,llOnlyMeTimeline,imgPublicTimeline,tvTitlePublicTimeline,imgFriendTimeline,tvTitleFriendTimeline,imgOnliMeTimeline,tvTitleOnliMeTimeline);
    }

    /**
     * Maps a stored int to a sharing type: 0 public, 1 friend, 2 only me, 3 merchant. Any other
     * int gives null, which checkSelectShareFriend skips entirely.
     */
    private VUS_Model_Timeline.TypeShare convertTypePrivacy(int type){
        VUS_Model_Timeline.TypeShare typeShare = null;
        switch (type){
            case 0:
                typeShare = VUS_Model_Timeline.TypeShare.SHARE_PUBLIC;
                break;
            case 1:
                typeShare = VUS_Model_Timeline.TypeShare.SHARE_FRIEND;
                break;
            case 2:
                typeShare = VUS_Model_Timeline.TypeShare.SHARE_ONLY_ME;
                break;
            case 3:
                typeShare = VUS_Model_Timeline.TypeShare.SHARE_MERCHAN;
                break;
        }
        return typeShare;
    }

    /**
     * Takes exactly three rows and highlights the first while painting the other two white.
     * Callers therefore put the selected row first, and the order of the other two does not
     * matter.
     */
    private void setSelectBackground(LinearLayout... context){
        if(context != null){
            if(context[0] instanceof LinearLayout){
                ((LinearLayout)context[0]).setBackgroundColor(activity.getResources().getColor(R.color.background_xam_tab_tranparent));
            }
            if(context[1] instanceof LinearLayout){
                ((LinearLayout)context[1]).setBackgroundColor(activity.getResources().getColor(R.color.color_white_lib));
            }
            if(context[2] instanceof LinearLayout){
                ((LinearLayout)context[2]).setBackgroundColor(activity.getResources().getColor(R.color.color_white_lib));
            }
        }
    }

    /**
     * Draws one panel for the given choice. params must hold, in this order: the public, friend
     * and only-me markers (0 to 2), the header icon (3), the public, friend and only-me rows (4 to
     * 6), and then icon/title pairs for public (7 and 8), friend (9 and 10) and only me (11 and
     * 12). Each cast is guarded by instanceof, so a null widget is just skipped.
     */
    private void checkSelectShareFriend(VUS_Model_Timeline.TypeShare typeShare, TextView tvTitleTypeShare, Object... params){
        if(typeShare != null){
            // Only the three choices below are handled. SHARE_MERCHAN, or a null type, leaves the
            // panel and header label exactly as they were.
            switch (typeShare){
                // Friend: the friend marker is checked and the friend icon uses its _p variant.
                // The friend title turns yellow, the other two titles stay grey, and the header
                // icon becomes ic_share_friend_p.
                case SHARE_FRIEND:
                    // public, friend, only me
                    if(params != null){
                        if(params[0] instanceof ImageView){
                            ((ImageView)params[0]).setImageResource(R.mipmap.ic_share_not_select);
                        }
                        if(params[1] instanceof ImageView){
                            ((ImageView)params[1]).setImageResource(R.mipmap.ic_share_select);
                        }
                        if(params[2] instanceof ImageView){
                            ((ImageView)params[2]).setImageResource(R.mipmap.ic_share_not_select);
                        }
                        if(params[3] instanceof ImageView){
                            ((ImageView)params[3]).setImageResource(R.mipmap.ic_share_friend_p);
                        }
                        //Set Background
                        if(params != null && params.length > 5 && params[4] instanceof LinearLayout && params[5] instanceof LinearLayout && params[6] instanceof LinearLayout){
                            // The friend row (params[5]) is passed first, so it receives the
                            // highlight and the public and only-me rows turn white.
                            setSelectBackground((LinearLayout) params[5],(LinearLayout)params[4],(LinearLayout)params[6]);
                        }
                        // The public pair keeps the plain public icon here, while the friend pair
                        // below gets the _p icon.
                        if(params[7] instanceof ImageView && params[8] instanceof TextView){
                            ((ImageView) params[7]).setImageResource(R.mipmap.ic_share_public);
                            ((TextView)params[8]).setTextColor(activity.getResources().getColor(R.color.where_text_edt));
                        }
                        if(params[9] instanceof ImageView && params[10] instanceof TextView){
                            ((ImageView) params[9]).setImageResource(R.mipmap.ic_share_friend_p);
                            ((TextView)params[10]).setTextColor(activity.getResources().getColor(R.color.text_yellow_scoin));
                        }
                        if(params[11] instanceof ImageView && params[12] instanceof TextView){
                            ((ImageView) params[11]).setImageResource(R.mipmap.ic_share_only_me);
                            ((TextView)params[12]).setTextColor(activity.getResources().getColor(R.color.where_text_edt));
                        }
                    }
                    // The header label shows the footer_contact string for the friend choice.
                    tvTitleTypeShare.setText(activity.getResources().getString(R.string.footer_contact));
                    break;
                // Only me: same pattern as friend, but with the third marker, the only-me row
                // highlighted (params[6] passed first) and the only_me label.
                case SHARE_ONLY_ME:
                    // public, friend, only me
                    if(params != null){
                        if(params[0] instanceof ImageView){
                            ((ImageView)params[0]).setImageResource(R.mipmap.ic_share_not_select);
                        }
                        if(params[1] instanceof ImageView){
                            ((ImageView)params[1]).setImageResource(R.mipmap.ic_share_not_select);
                        }
                        if(params[2] instanceof ImageView){
                            ((ImageView)params[2]).setImageResource(R.mipmap.ic_share_select);
                        }
                        if(params[3] instanceof ImageView){
                            ((ImageView)params[3]).setImageResource(R.mipmap.ic_share_only_me_p);
                        }
                        //Set Background
                        if(params != null && params.length > 5 && params[4] instanceof LinearLayout && params[5] instanceof LinearLayout && params[6] instanceof LinearLayout){
                            setSelectBackground((LinearLayout) params[6],(LinearLayout)params[4],(LinearLayout)params[5]);
                        }
                        if(params[7] instanceof ImageView && params[8] instanceof TextView){
                            ((ImageView) params[7]).setImageResource(R.mipmap.ic_share_public);
                            ((TextView)params[8]).setTextColor(activity.getResources().getColor(R.color.where_text_edt));
                        }
                        if(params[9] instanceof ImageView && params[10] instanceof TextView){
                            ((ImageView) params[9]).setImageResource(R.mipmap.ic_share_friend);
                            ((TextView)params[10]).setTextColor(activity.getResources().getColor(R.color.where_text_edt));
                        }
                        if(params[11] instanceof ImageView && params[12] instanceof TextView){
                            ((ImageView) params[11]).setImageResource(R.mipmap.ic_share_only_me_p);
                            ((TextView)params[12]).setTextColor(activity.getResources().getColor(R.color.text_yellow_scoin));
                        }

                    }
                    tvTitleTypeShare.setText(activity.getResources().getString(R.string.only_me));
                    break;
                // Public: the first marker is checked, the public row gets the highlight
                // (params[4] first), the public title turns yellow, and the header shows the
                // _public label.
                case SHARE_PUBLIC:
                    // public, friend, only me
                    if(params != null){
                        if(params[0] instanceof ImageView){
                            ((ImageView)params[0]).setImageResource(R.mipmap.ic_share_select);
                        }
                        if(params[1] instanceof ImageView){
                            ((ImageView)params[1]).setImageResource(R.mipmap.ic_share_not_select);
                        }
                        if(params[2] instanceof ImageView){
                            ((ImageView)params[2]).setImageResource(R.mipmap.ic_share_not_select);
                        }
                        if(params[3] instanceof ImageView){
                            ((ImageView)params[3]).setImageResource(R.mipmap.ic_share_public_p);
                        }
                        //Set Background
                        if(params != null && params.length > 5 && params[4] instanceof LinearLayout && params[5] instanceof LinearLayout && params[6] instanceof LinearLayout){
                            setSelectBackground((LinearLayout) params[4],(LinearLayout)params[5],(LinearLayout)params[6]);
                        }
                        if(params[7] instanceof ImageView && params[8] instanceof TextView){
                            ((ImageView) params[7]).setImageResource(R.mipmap.ic_share_public_p);
                            ((TextView)params[8]).setTextColor(activity.getResources().getColor(R.color.text_yellow_scoin));
                        }
                        if(params[9] instanceof ImageView && params[10] instanceof TextView){
                            ((ImageView) params[9]).setImageResource(R.mipmap.ic_share_friend);
                            ((TextView)params[10]).setTextColor(activity.getResources().getColor(R.color.where_text_edt));
                        }
                        if(params[11] instanceof ImageView && params[12] instanceof TextView){
                            ((ImageView) params[11]).setImageResource(R.mipmap.ic_share_only_me);
                            ((TextView)params[12]).setTextColor(activity.getResources().getColor(R.color.where_text_edt));
                        }
                    }
                    tvTitleTypeShare.setText(activity.getResources().getString(R.string._public));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Header row clicks toggle their panel. Birthday, gender, phone and email act as an
        // accordion: opening one hides the other three and resets their arrows. The timeline panel
        // toggles on its own and is never closed by the others.
        switch (v.getId()){
            case R.id.llBirthday:
                // When the panel is already open, only this panel is collapsed and its arrow is
                // set back to ic_share_arr_open.
                if(selecttionBirth.getVisibility() == View.VISIBLE){
                    selecttionBirth.setVisibility(View.GONE);
                    imgBirthday.setImageResource(R.mipmap.ic_share_arr_open);
                }else {
                    // Opening this panel hides the other three accordion panels and marks only
                    // this arrow with ic_share_arr_close.
                    selecttionBirth.setVisibility(View.VISIBLE);
                    selecttionGender.setVisibility(View.GONE);
                    selecttionPhoneNumber.setVisibility(View.GONE);
                    selecttionEmail.setVisibility(View.GONE);
                    imgBirthday.setImageResource(R.mipmap.ic_share_arr_close);
                    imgGender.setImageResource(R.mipmap.ic_share_arr_open);
                    imgPhoneNumber.setImageResource(R.mipmap.ic_share_arr_open);
                    imgEmail.setImageResource(R.mipmap.ic_share_arr_open);
                }
                break;
            case R.id.llGender:
                if(selecttionGender.getVisibility() == View.VISIBLE){
                    selecttionGender.setVisibility(View.GONE);
                    imgGender.setImageResource(R.mipmap.ic_share_arr_open);
                }else {
                    selecttionGender.setVisibility(View.VISIBLE);
                    selecttionBirth.setVisibility(View.GONE);
                    selecttionPhoneNumber.setVisibility(View.GONE);
                    selecttionEmail.setVisibility(View.GONE);
                    imgBirthday.setImageResource(R.mipmap.ic_share_arr_open);
                    imgGender.setImageResource(R.mipmap.ic_share_arr_close);
                    imgPhoneNumber.setImageResource(R.mipmap.ic_share_arr_open);
                    imgEmail.setImageResource(R.mipmap.ic_share_arr_open);
                }
                break;
            case R.id.llPhoneNumber:
                if(selecttionPhoneNumber.getVisibility() == View.VISIBLE){
                    selecttionPhoneNumber.setVisibility(View.GONE);
                    imgPhoneNumber.setImageResource(R.mipmap.ic_share_arr_open);
                }else {
                    selecttionPhoneNumber.setVisibility(View.VISIBLE);
                    selecttionBirth.setVisibility(View.GONE);
                    selecttionGender.setVisibility(View.GONE);
                    selecttionEmail.setVisibility(View.GONE);
                    imgBirthday.setImageResource(R.mipmap.ic_share_arr_open);
                    imgGender.setImageResource(R.mipmap.ic_share_arr_open);
                    imgPhoneNumber.setImageResource(R.mipmap.ic_share_arr_close);
                    imgEmail.setImageResource(R.mipmap.ic_share_arr_open);
                }
                break;
            case R.id.llEmail:
                if(selecttionEmail.getVisibility() == View.VISIBLE){
                    selecttionEmail.setVisibility(View.GONE);
                    imgEmail.setImageResource(R.mipmap.ic_share_arr_open);
                }else {
                    selecttionEmail.setVisibility(View.VISIBLE);
                    selecttionBirth.setVisibility(View.GONE);
                    selecttionGender.setVisibility(View.GONE);
                    selecttionPhoneNumber.setVisibility(View.GONE);
                    imgBirthday.setImageResource(R.mipmap.ic_share_arr_open);
                    imgGender.setImageResource(R.mipmap.ic_share_arr_open);
                    imgPhoneNumber.setImageResource(R.mipmap.ic_share_arr_open);
                    imgEmail.setImageResource(R.mipmap.ic_share_arr_close);
                }
                break;
            // Timeline is left out of the accordion; this case changes only its own panel and
            // arrow.
            case R.id.llTimeline:
                if(selecttionTimeline.getVisibility() == View.VISIBLE){
                    selecttionTimeline.setVisibility(View.GONE);
                    imgTimeline.setImageResource(R.mipmap.ic_share_arr_open);
                }else {
                    selecttionTimeline.setVisibility(View.VISIBLE);
                    imgTimeline.setImageResource(R.mipmap.ic_share_arr_close);
                }
                break;
        }
    }

    /**
     * Returns true when any of the five stored values differs from its baseline. Example: the
     * baseline birthday is 1, and the user taps Public, which stores SHARE_PUBLIC.getValues(); if
     * that value is not 1, this returns true and Save or Back will act on it.
     */
    private boolean initCheckData(){
        if(userPrivacyBirthDay != AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_BIRTHDAY() || userPrivacyGender != AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_GENDER() || userPrivacyPhone != AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_PHONE() || userPrivacyEmail != AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_EMAIL() || userPrivacyTimeLine != AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_TIMELINE()){
            return true;
        }
        return false;
    }

    /**
     * Sends the five current store values, not the baseline, to the server. Only onComplete moves
     * the baseline forward. After onError the baseline stays as it was, so a later Back still
     * offers to discard or resend.
     */
    private void callAPI(){
        Map<String,Object> map = new HashMap<>();
        // Keys p_birthday, p_gender, p_phone, p_email and p_timeline each carry the int currently
        // in the store for that field.
        map.put("p_birthday",AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_BIRTHDAY());
        map.put("p_gender",AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_GENDER());
        map.put("p_phone",AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_PHONE());
        map.put("p_email",AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_EMAIL());
        map.put("p_timeline",AppCore.getiShareUtil(activity).getSETTING_USER_PRIVACY_TIMELINE());
        PrivacyApi.updateUserPrivacy(map, new RequestListener() {
            @Override
            public void onStart() {
                // The progress indicator shown here is dismissed in both onError and onComplete.
                showProgress();
            }

            @Override
            public <T> void onError(T... t) {
                if(t != null){
                    // A network-level VolleyError shows the generic title_network_error text. Any
                    // other first argument is treated as a message string from the server and
                    // shown as it is.
                    if(t[0] instanceof VolleyError){
                        showLogToast(activity,activity.getResources().getString(R.string.title_network_error));
                    }else {
                        showLogToast(activity,(String)t[0]);
                    }
                }
                dismissProgress();
            }

            @Override
            public <T> void onComplete(T... t) {
                if(t != null){
                    // An optional message string from the server is shown; non-string results are
                    // not displayed.
                    if(t[0] instanceof String){
                        showLogToast(activity,(String)t[0]);
                    }
                }
                // Taking the new baseline first makes initCheckData false, so the
                // cmdTitleBackImage call that follows goes straight to cmdBack instead of opening
                // the dialog.
                getDataStorage();
                cmdTitleBackImage();
                dismissProgress();
            }
        });
    }

    // OK restores the stored values and leaves, cancel sends the pending changes
    private void initShowDialogMessage(String message){
        // Asks what to do with unsaved changes when the user leaves with Back; message is the
        // confirmation text supplied by cmdTitleBackImage.
        ConfirmDialog confirmDialog = new ConfirmDialog(activity,activity.getResources().getString(R.string.confirm_logout_title), message, -1, true);
        confirmDialog.setOnActionClick(new ConfirmDialog.onActionClick() {
            @Override
            public void onClickOk() {
                // Writes the baseline back over the user's pending choices, so the store matches
                // it again.
                AppCore.getiShareUtil(activity).setSETTING_USER_PRIVACY_BIRTHDAY(userPrivacyBirthDay);
                AppCore.getiShareUtil(activity).setSETTING_USER_PRIVACY_GENDER(userPrivacyGender);
                AppCore.getiShareUtil(activity).setSETTING_USER_PRIVACY_PHONE(userPrivacyPhone);
                AppCore.getiShareUtil(activity).setSETTING_USER_PRIVACY_EMAIL(userPrivacyEmail);
                AppCore.getiShareUtil(activity).setSETTING_USER_PRIVACY_TIMELINE(userPrivacyTimeLine);
                // With the store now equal to the baseline, initCheckData is false and this call
                // goes straight to cmdBack.
                cmdTitleBackImage();
            }

            @Override
            public void onClickCancel() {
                // Sends the pending choices; a successful reply also leaves the screen through
                // onComplete.
                callAPI();
            }
        });
        confirmDialog.show();
    }

    @Override
    public void cmdTitleNextText() {
        // The server is contacted only when some choice differs from the baseline.
        if(initCheckData()){
            callAPI();
        }
        // The base class handler runs whether or not a request was sent.
        super.cmdTitleNextText();
    }

    /**
     * Title-bar back action, which is also re-entered from onClickOk and onComplete. Those callers
     * rely on the baseline already matching the store so that this ends in cmdBack rather than
     * opening the dialog again.
     */
    @Override
    public void cmdTitleBackImage() {
        if(initCheckData()){
            // Unsaved changes exist, so the user chooses in the dialog between restoring the
            // baseline and sending the changes.
            initShowDialogMessage(activity.getResources().getString(R.string.ui_setting_user_privacy_iscard_change));
        }else {
            // Nothing differs from the baseline, so the screen is left without prompting.
            cmdBack();
        }
    }
}
