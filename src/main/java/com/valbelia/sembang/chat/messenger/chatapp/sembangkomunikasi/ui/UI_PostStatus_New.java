package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.condesales.models.Venue;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.rockerhieu.emojicon.EmojiMapUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_TimeLine;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.StatusApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.VUS_Config_Connections;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media_Lib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Option_Share;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.ConstantMediaLib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for writing a post: text, up to 10 photos or one video, tagged friends, a place, the
 * merchant share options and a copy on Facebook; or a share of another post. What it starts with
 * is set through setTYPE_POST before it opens. The created post goes to the Callback; a merchant
 * post answers with the server's message instead, which goes to the Callback as a String.
 */
public class UI_PostStatus_New extends AppCore implements View.OnClickListener {

    private static VUS_Model_Timeline.TypePost sTypePost = VUS_Model_Timeline.TypePost.TYPE_POST_NORMAL;
    /**
     * One of VUS_Key.CALL_SHARE_*: the photo and location starts open their picker at once.
     */
    private static int sTypeCall = VUS_Key.CALL_SHARE_STATUS_NEW;
    private static VUS_Model_Timeline sSharePost;

    private Callback callback;
    private Activity activity = getmActivity();
    private View viewRoot;
    private EditText edtContent;
    private TextView txtWith, txtWhere, txtShare;
    private LinearLayout llMedia;
    private CheckBox cbFacebook;
    private final ArrayList<VUS_Model_Media_Lib> lstMedia = new ArrayList<>();
    private List<VUS_Model_Users> lstWith = new ArrayList<>();
    private Venue venue;
    private VUS_Model_Option_Share optionShare;
    private boolean isPosting = false;

    public UI_PostStatus_New() {
    }

    public UI_PostStatus_New(Callback callback) {
        this.callback = callback;
    }

    /**
     * A new post of the given kind (VUS_Key.CALL_SHARE_STATUS_NEW, _PHOTO_NEW or _LOCATION_NEW).
     */
    public static void setTYPE_POST(VUS_Model_Timeline.TypePost typePost, int typeCall) {
        sTypePost = typePost;
        sTypeCall = typeCall;
        sSharePost = null;
    }

    /**
     * A share of the given post.
     */
    public static void setTYPE_POST(VUS_Model_Timeline.TypePost typePost, VUS_Model_Timeline timeline) {
        sTypePost = typePost;
        sTypeCall = VUS_Key.CALL_SHARE_STATUS_NEW;
        sSharePost = timeline;
    }

    private boolean isShare() {
        return sTypePost == VUS_Model_Timeline.TypePost.TYPE_POST_SHARE && sSharePost != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getmActivity();
        if (activity == null) {
            activity = getActivity();
        }
        Utils.setLocale(activity);
        viewRoot = inflater.inflate(R.layout.ui_poststatus_new, container, false);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each post starts with fresh merchant choices.
        UI_PostStatus_New_ChoosePostMerchant.setVusModelOptionShare(null);
        onResetTitle(view);
        initSetTitleName(view, activity.getResources().getString(R.string.title_share_status));
        initSetTitleBackText(view, activity.getResources().getString(R.string.title_cancel), VISIBLE_TEXT);

        edtContent = (EditText) view.findViewById(R.id.edtContent);
        txtShare = (TextView) view.findViewById(R.id.txtShare);
        txtWith = (TextView) view.findViewById(R.id.txtWith);
        txtWhere = (TextView) view.findViewById(R.id.txtWhere);
        llMedia = (LinearLayout) view.findViewById(R.id.llMedia);
        cbFacebook = (CheckBox) view.findViewById(R.id.cbFacebook);
        View btnPhoto = view.findViewById(R.id.btnPhoto);
        View btnMerchant = view.findViewById(R.id.btnMerchant);
        btnPhoto.setOnClickListener(this);
        view.findViewById(R.id.btnWith).setOnClickListener(this);
        view.findViewById(R.id.btnWhere).setOnClickListener(this);
        btnMerchant.setOnClickListener(this);

        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateShareButton();
            }
        });
        cbFacebook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String token = getiShareUtil(activity).getFaceBookAccessToken();
                // Without a stored Facebook token, the confirm screen logs in first; a cancel there
                // unticks the box again.
                if (isChecked && (token == null || token.isEmpty())) {
                    CallFragmentSectionWithCallback(94, null, new Callback() {
                        @Override
                        public <T> void onHandler(T value) {
                            if (!"success".equals(value))
                                cbFacebook.setChecked(false);
                        }
                    }, true);
                }
            }
        });

        if (isShare()) {
            // A share carries the shared post instead of media or merchant options.
            String content = sSharePost.getContent();
            txtShare.setVisibility(View.VISIBLE);
            txtShare.setText(sSharePost.getUser() + ": " + (content == null ? "" : content));
            btnPhoto.setVisibility(View.GONE);
            btnMerchant.setVisibility(View.GONE);
        } else if (getUser().getUser_type() != 1) {
            // Only merchant accounts (user type 1) choose merchant share options.
            btnMerchant.setVisibility(View.GONE);
        }
        updateViews();

        int typeCall = sTypeCall;
        // Consumed once, so the picker does not open again for this post.
        sTypeCall = VUS_Key.CALL_SHARE_STATUS_NEW;
        if (!isShare() && typeCall == VUS_Key.CALL_SHARE_PHOTO_NEW) {
            openPhoto();
        } else if (typeCall == VUS_Key.CALL_SHARE_LOCATION_NEW) {
            openWhere();
        } else {
            showKeyboard(edtContent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPhoto:
                openPhoto();
                break;
            case R.id.btnWith:
                openWith();
                break;
            case R.id.btnWhere:
                openWhere();
                break;
            case R.id.btnMerchant:
                CallFragmentSectionWithCallback(91, null, new Callback() {
                    @Override
                    public <T> void onHandler(T value) {
                        if (value instanceof VUS_Model_Option_Share)
                            optionShare = (VUS_Model_Option_Share) value;
                    }
                }, true);
                break;
        }
    }

    /**
     * Photos and videos through the media chooser (75): up to 10 photos or one video, starting
     * from the ones already chosen.
     */
    private void openPhoto() {
        hideKeyboard(edtContent);
        Bundle bundle = new Bundle();
        bundle.putInt(ConstantMediaLib.KEY_TYPE_DISPLAY, 3);
        bundle.putInt(ConstantMediaLib.KEY_TYPE_SELECT, 1);
        bundle.putBoolean(ConstantMediaLib.KEY_TYPE_CROP, false);
        UI_Util_SelectPhoto.setLstPath(null);
        UI_Util_SelectPhoto.setLstPath(new ArrayList<>(lstMedia));
        CallFragmentSectionWithCallback(75, bundle, new Callback() {
            @Override
            public <T> void onHandler(T value) {
                if (value instanceof List) {
                    lstMedia.clear();
                    for (Object o : (List<?>) value) {
                        VUS_Model_Media_Lib media = (VUS_Model_Media_Lib) o;
                        if (Utils.isThanFileSize50MB(media.getUrl()))
                            showLogToast(activity, activity.getResources().getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
                        else
                            lstMedia.add(media);
                    }
                    updateViews();
                }
            }
        }, true);
    }

    /**
     * Friends to tag (33). The chosen ids go as "[3,7]", the form UI_Util_With reads back.
     */
    private void openWith() {
        hideKeyboard(edtContent);
        StringBuilder ids = new StringBuilder();
        for (VUS_Model_Users user : lstWith) {
            ids.append(ids.length() == 0 ? "[" : ",").append(user.getUser_id());
        }
        if (ids.length() > 0)
            ids.append("]");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_BUNDLE_WITH", ids.toString());
        UI_Util_With.setIsCreatGroup(false);
        CallFragmentSectionWithCallback(33, bundle, new Callback() {
            @Override
            public <T> void onHandler(T value) {
                // false comes on cancel (and before the list on Done); it keeps the tags.
                if (value instanceof List) {
                    lstWith = new ArrayList<>((List<VUS_Model_Users>) value);
                    updateViews();
                }
            }
        }, true);
    }

    /**
     * A nearby place (34). Leaving without a pick hands back an empty Venue, which is ignored.
     */
    private void openWhere() {
        hideKeyboard(edtContent);
        UI_Util_Where.setDialogConfirmLocation(false);
        CallFragmentSectionWithCallback(34, null, new Callback() {
            @Override
            public <T> void onHandler(T value) {
                if (value instanceof Venue && ((Venue) value).getName() != null) {
                    venue = (Venue) value;
                    updateViews();
                }
            }
        }, true);
    }

    private void updateViews() {
        if (viewRoot == null)
            return;
        if (lstWith.isEmpty()) {
            txtWith.setVisibility(View.GONE);
        } else {
            StringBuilder names = new StringBuilder();
            for (VUS_Model_Users user : lstWith) {
                names.append(names.length() == 0 ? "" : ", ").append(user.toString());
            }
            txtWith.setText(activity.getResources().getString(R.string.title_with) + " " + names);
            txtWith.setVisibility(View.VISIBLE);
        }
        if (venue == null) {
            txtWhere.setVisibility(View.GONE);
        } else {
            txtWhere.setText(activity.getResources().getString(R.string.title_where) + " " + venue.getName());
            txtWhere.setVisibility(View.VISIBLE);
        }
        // One thumbnail per chosen file; a tap removes it from the post.
        llMedia.removeAllViews();
        int size = (int) (80 * activity.getResources().getDisplayMetrics().density);
        for (final VUS_Model_Media_Lib media : lstMedia) {
            ImageView iv = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 10;
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(activity).load(new File(media.getUrl())).centerCrop().into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lstMedia.remove(media);
                    updateViews();
                }
            });
            llMedia.addView(iv);
        }
        updateShareButton();
    }

    /**
     * Share is offered only while there is something to post; an empty name also drops its click.
     */
    private void updateShareButton() {
        boolean hasContent = isShare() || !lstMedia.isEmpty() || venue != null
                || edtContent.getText().toString().trim().length() > 0;
        initSetTitleNextText(viewRoot, hasContent ? activity.getResources().getString(R.string.share_menu) : "", VISIBLE_TEXT);
    }

    private boolean isMerchantPost() {
        return optionShare != null && (optionShare.isMerchantPost()
                || optionShare.getShare_in_app_quantity() > 0 || optionShare.getShare_fb_quantity() > 0);
    }

    /**
     * Sends the post to api/timeline/post/create (StatusApi.shareStatus) as one multipart request:
     * the text, the tagged ids, the place, the shared post id, the merchant options and the files
     * as file0..fileN.
     */
    @Override
    public void cmdTitleNextText() {
        if (isPosting)
            return;
        hideKeyboard(edtContent);
        ContentType text = ContentType.create("text/plain", "UTF-8");
        MultipartEntityBuilder multi = MultipartEntityBuilder.create();
        multi.addPart(RequestListener.KEY_AUTH_TOKEN, new StringBody(getUser().getAuth_token(), text));
        multi.addPart("content", new StringBody(EmojiMapUtil.replaceUnicodeEmojis(edtContent.getText().toString().trim()), text));
        if (!lstWith.isEmpty()) {
            StringBuilder ids = new StringBuilder();
            for (VUS_Model_Users user : lstWith) {
                ids.append(ids.length() == 0 ? "[" : ",").append(user.getUser_id());
            }
            multi.addPart("with", new StringBody(ids.append("]").toString(), text));
        }
        if (venue != null) {
            multi.addPart("lat", new StringBody(String.valueOf(venue.getLocation().getLat()), text));
            multi.addPart("long", new StringBody(String.valueOf(venue.getLocation().getLng()), text));
            multi.addPart("address_string", new StringBody(venue.getName(), text));
        }
        if (isShare()) {
            multi.addPart(RequestListener.KEY_PARENT_POST_ID, new StringBody(String.valueOf(sSharePost.getPost_id()), text));
        }
        if (!lstMedia.isEmpty()) {
            multi.addPart("file_type", new StringBody(VUS_Config_Connections.getFileType(lstMedia.get(0).getUrl()), text));
            for (int i = 0; i < lstMedia.size(); i++) {
                File file = new File(lstMedia.get(i).getUrl());
                multi.addBinaryBody("file" + i, file, ContentType.create(VUS_Config_Connections.getFileType(file.getPath())), file.getName());
            }
        }
        final boolean isMerchant = isMerchantPost();
        if (isMerchant) {
            multi.addPart(RequestListener.KEY_IS_MERCHANT, new StringBody(optionShare.isMerchantPost() ? "1" : "0", text));
            multi.addPart("share_in_app_quantity", new StringBody(String.valueOf(optionShare.getShare_in_app_quantity()), text));
            multi.addPart("share_fb_quantity", new StringBody(String.valueOf(optionShare.getShare_fb_quantity()), text));
            multi.addPart("share_in_app_price", new StringBody(optionShare.getShare_in_app_price(), text));
            multi.addPart("share_fb_price", new StringBody(optionShare.getShare_fb_price(), text));
            multi.addPart(RequestListener.KEY_AMOUNT, new StringBody(optionShare.getAmount(), text));
        }
        StatusApi.shareStatus(multi, new RequestListener() {
            @Override
            public void onStart() {
                isPosting = true;
                showProgress();
            }

            @Override
            public <T> void onError(T... t) {
                isPosting = false;
                dismissProgress();
                if (t != null && t.length > 0 && t[0] instanceof VolleyError)
                    showLogToast(activity, activity.getResources().getString(R.string.title_network_error));
                else if (t != null && t.length > 0 && t[0] instanceof String && !((String) t[0]).isEmpty())
                    showLogToast(activity, (String) t[0]);
                else
                    showLogToast(activity, activity.getResources().getString(R.string.your_content_));
            }

            @Override
            public <T> void onComplete(T... t) {
                isPosting = false;
                dismissProgress();
                Object result = t != null && t.length > 0 ? t[0] : null;
                if (result instanceof VUS_Model_Timeline && cbFacebook.isChecked())
                    shareFacebook((VUS_Model_Timeline) result);
                UI_PostStatus_New_ChoosePostMerchant.setVusModelOptionShare(null);
                if (callback != null && result != null)
                    callback.onHandler(result);
                cmdBack();
            }
        }, isMerchant);
    }

    /**
     * Posts the same text and media (of the shared post, for a share) on Facebook through the
     * main screen, which then reports the Facebook ids to the server.
     */
    private void shareFacebook(VUS_Model_Timeline post) {
        if (mMainScreen == null)
            return;
        VUS_Model_Timeline source = post.getSharePost() != null && post.getSharePost().getModelShare() != null
                ? post.getSharePost().getModelShare() : post;
        Integer parentId = isShare() ? sSharePost.getPost_id() : 0;
        List<VUS_Model_Timeline.Files> files = source.getFiles().getFiles_list();
        if (files != null && !files.isEmpty()) {
            if (VUS_Adapter_TimeLine.FILE_TYPE_VIDEO.equals(files.get(0).getType()))
                mMainScreen.shareVideo(post.getContent(), source.getFiles(), post.getPost_id(), parentId);
            else
                mMainScreen.sharePhoto(post.getContent(), source.getFiles(), post.getPost_id(), parentId);
        } else {
            String link = source.getLink();
            mMainScreen.shareStatus(post.getContent(), link == null || link.isEmpty() ? null : link, post.getPost_id(), parentId);
        }
    }

    @Override
    public void cmdTitleBackText() {
        hideKeyboard(edtContent);
        super.cmdTitleBackText();
    }
}
