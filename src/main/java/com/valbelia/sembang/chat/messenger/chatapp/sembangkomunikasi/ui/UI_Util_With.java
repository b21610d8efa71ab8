/*
 * Lets the user pick friends for "with" tagging or for a group. The constructor taking a callback
 * loads the friend list into a static list shared by all instances, dropping users of type 2.
 * onCreateView reads optional arguments: pre-selected ids, and for add-member mode the ids of
 * current members, which are left out of `listExist`. Selection lives in two places that are kept
 * in step: the ids in lst_Selected and the isSelected flag on each model. initWiths turns the ids
 * into the comma-joined names shown in withName. Done passes the chosen users to the callback,
 * Cancel passes false, and the static isCreatGroup flag switches titles and when Done appears.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_WithFriend;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class UI_Util_With extends AppCore {

    private View viewRoot;
    private VUS_Adapter_WithFriend adtWithFriend;
    /**
     * Static, so it keeps the list and its isSelected flags from the last construction with a
     * callback; the no-argument constructor leaves it unchanged.
     */
    private static List<VUS_Model_Users> lst_Friends;
    private TextView withName, txt_subject, txt_group;
    private ListView listviewFriend;
    private CheckBox cbSelectAll;
    private RelativeLayout mRlSelectAll;
    private ScrollView svWith;
    private EditText edtWith;
    private boolean isAddMember = false;
    /**
     * Friends who can still be added in add-member mode: lst_Friends minus the ids of existing
     * members.
     */
    private static List<VUS_Model_Users> listExist;

    private static boolean isCreatGroup = false;
    public static List<Integer> listExistID = new ArrayList<>();

    private Activity activity = getmActivity();
    private Callback callback;

    /**
     * Ids in selection order; initWiths and cmdTitleNextText both follow this order.
     */
    private List<Integer> lst_Selected;

    public UI_Util_With() {
    }

    public UI_Util_With(Callback callback) {
        this.callback = callback;
        if (getUserFriend() != null && getUserFriend().getLst_Friends() != null) {
            lst_Friends = getUserFriend().getLst_Friends();
        } else {
            lst_Friends = new ArrayList<>();
        }

        // After a removal, i is stepped back so the element that shifted into slot i is also
        // checked. For types [2, 2, 1], index 0 is removed twice and the type-1 user remains.
        if (lst_Friends.size() > 0) {
            for (int i = 0; i < lst_Friends.size(); i++) {
                VUS_Model_Users tmp = lst_Friends.get(i);
                if (tmp.getUser_type() == 2) {
                    lst_Friends.remove(i);
                    i--;
                }
            }
        }
    }

    public static void setIsCreatGroup(boolean lstCreat) {
        isCreatGroup = lstCreat;
    }

    public static List<Integer> getListExistID() {
        return listExistID;
    }

    public static void setListExistID(List<Integer> listExistID) {
        UI_Util_With.listExistID = listExistID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getmActivity();
        if (activity == null) {
            activity = getActivity();
        }
        Utils.setLocale(activity);
        viewRoot = inflater.inflate(R.layout.ui_with, container, false);

        lst_Selected = new ArrayList<>();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bracketed, comma-separated id list such as "[4,7]", parsed by initlstSelected.
            String withFriends = bundle.getString("KEY_BUNDLE_WITH");

            if (withFriends != null && withFriends.length() > 0) {
                initlstSelected(withFriends);
            } else {
                // Without a pre-selection, every flag is cleared, because the static list can
                // still carry selections from an earlier use.
                for (int j = 0; j < lst_Friends.size(); j++) {
                    lst_Friends.get(j).setIsSelected(false);
                }
            }
            //add member
            if (bundle.getInt("addmember") == 1) {
                isAddMember = true;
                // Member ids arrive as strings and are compared after Integer.parseInt. For
                // friends 3, 5 and 8 with member ["5"], listExist becomes 3 and 8. A missing list
                // or a non-numeric entry throws.
                ArrayList<String> liste = bundle.getStringArrayList("member");
                listExist = new ArrayList<>(lst_Friends);
                for (int i = 0; i < lst_Friends.size(); i++) {
                    showLog("compare---", "" + lst_Friends.get(i).getUser_id());
                    for (int j = 0; j < liste.size(); j++) {
                        if (lst_Friends.get(i).getUser_id() == Integer.parseInt(liste.get(j))) {
                            listExist.remove(lst_Friends.get(i));
                        }
                    }
                }

            }
        }

        initLayout();

        return viewRoot;
    }

    private void initLayout() {
        // One listener serves both the checkbox and its surrounding row. Its branch depends on the
        // checkbox state when the handler runs. Selecting all rebuilds lst_Selected from every
        // friend not of type 2.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbSelectAll.isChecked()) {
                    cbSelectAll.setChecked(false);
                    adtWithFriend.selectAll(false);
                    listviewFriend.invalidateViews();
                    listviewFriend.requestLayout();
                    lst_Selected.clear();
                } else {
                    adtWithFriend.selectAll(true);
                    listviewFriend.invalidateViews();
                    listviewFriend.requestLayout();
                    cbSelectAll.setChecked(true);
                    if (lst_Selected != null && lst_Friends != null) {
                        lst_Selected.clear();
                        for (int i = 0; i < lst_Friends.size(); i++) {
                            if (lst_Friends.get(i).getUser_type() != 2) {
                                lst_Selected.add(lst_Friends.get(i).getUser_id());
                            }
                        }
                    }
                }
                initWiths();
                // The scroll is posted so that it runs after the new withName text has been laid
                // out, keeping the last name in view.
                svWith.post(new Runnable() {
                    public void run() {
                        svWith.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        };

        cbSelectAll = (CheckBox) viewRoot.findViewById(R.id.cbSelectAll);
        cbSelectAll.setOnClickListener(onClickListener);
        mRlSelectAll = (RelativeLayout) viewRoot.findViewById(R.id.rlSelectAll);
        mRlSelectAll.setOnClickListener(onClickListener);

        withName = (TextView) viewRoot.findViewById(R.id.withName);
        txt_subject = (TextView) viewRoot.findViewById(R.id.txt_subject);
        txt_group = (TextView) viewRoot.findViewById(R.id.txt_group);
        edtWith = (EditText) viewRoot.findViewById(R.id.edtWith);
        svWith = (ScrollView) viewRoot.findViewById(R.id.svWith);
        svWith.post(new Runnable() {
            public void run() {
                svWith.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        // The text is split on commas and joined again with commas, so txt_group shows the same
        // list. For example, "Ann, Bob" gives ["Ann", " Bob"] and then "Ann, Bob" again. Empty
        // text clears it.
        withName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String tagList = withName.getText().toString();
                if (tagList != null && tagList.length() > 0) {
                    String[] tags = tagList.split(",");
                    txt_group.setText("");
                    StringBuilder stringBuildrs = new StringBuilder();
                    for (int i = 0; i < tags.length; i++) {
                        stringBuildrs.append(tags[i]);
                        if (i != tags.length - 1) {
                            stringBuildrs.append(",");
                        }

                    }
                    txt_group.setText(stringBuildrs.toString());

                } else {
                    txt_group.setText("");

                }

            }
        });
        // The select-all row is shown only when creating a group and the controller's select-all
        // setting is 1; every other case hides it.
        if (isCreatGroup) {
            if (Controller.getInstance().getEnableSelectAllContact() == 1) {
                txt_subject.setText(activity.getResources().getString(R.string.with_add));
                mRlSelectAll.setVisibility(View.VISIBLE);

            } else {
                txt_subject.setText(activity.getResources().getString(R.string.with_add));
                mRlSelectAll.setVisibility(View.GONE);
            }

        } else {
            mRlSelectAll.setVisibility(View.GONE);
            txt_subject.setText(activity.getResources().getString(R.string.with));
        }

        listviewFriend = (ListView) viewRoot.findViewById(R.id.lstFriend);
        // In add-member mode the adapter shows only non-members; otherwise it shows every loaded
        // friend.
        if (isAddMember) {
            adtWithFriend = new VUS_Adapter_WithFriend(activity, listExist);
        } else {
            adtWithFriend = new VUS_Adapter_WithFriend(activity, lst_Friends);
        }

        listviewFriend.setAdapter(adtWithFriend);

        if (isCreatGroup) {
            // When creating a group, the Done label starts empty; the watcher added in onResume
            // fills it once withName has text.
            initSetTitleNextText(viewRoot, "", VISIBLE_TEXT);
        } else {
            initSetTitleNextText(viewRoot, activity.getResources().getString(R.string.btn_done), VISIBLE_TEXT);
        }

        edtWith.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search text is lowercased before filtering. If the filtered rows are no
                // longer all selected, the select-all box is unchecked.
                String text = edtWith.getText().toString().toLowerCase();
                adtWithFriend.filter(text);
                listviewFriend.invalidateViews();
                listviewFriend.requestLayout();

                if (!adtWithFriend.isSelectAll()) {
                    cbSelectAll.setChecked(false);
                }
            }
        });
        adtWithFriend.setiClickWithListenner(new VUS_Adapter_WithFriend.IClickWithListenner() {
            @Override
            public void onClickWith(VUS_Model_Users vus_model_users) {
                // The box is unchecked first and checked again only if this toggle left every row
                // selected.
                cbSelectAll.setChecked(false);
                if (vus_model_users.isSelected()) {
                    lst_Selected.add(vus_model_users.getUser_id());
                    if (adtWithFriend.isSelectAll()) {
                        cbSelectAll.setChecked(true);
                    }
                } else {
                    // On deselect, entries equal to this user's id are removed by comparing int
                    // values.
                    for (int i = 0; i < lst_Selected.size(); i++) {
                        if (lst_Selected.get(i).intValue() == vus_model_users.getUser_id()) {
                            lst_Selected.remove(i);

                        }
                    }
                }
                initWiths();
                svWith.post(new Runnable() {
                    public void run() {
                        svWith.fullScroll(ScrollView.FOCUS_DOWN);

                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        onResetTitle(viewRoot);
        if (isCreatGroup) {
            initSetTitleName(viewRoot, activity.getResources().getString(R.string.notification_created_group));
        } else {
            initSetTitleName(viewRoot, activity.getResources().getString(R.string.title_with_who));
        }
        initSetTitleBackText(viewRoot, activity.getResources().getString(R.string.title_cancel), VISIBLE_TEXT);

        withName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // In group mode, Done appears only while withName holds non-blank text, meaning at
                // least one friend is selected. Outside group mode it stays visible.
                if (isCreatGroup) {

                    if (withName.getText().toString() != null
                            && withName.getText().toString().trim().length() != 0) {
                        initSetTitleNextText(viewRoot, activity.getResources().getString(R.string.btn_done), VISIBLE_TEXT);
                    } else {
                        initSetTitleNextText(viewRoot, "", VISIBLE_TEXT);
                    }
                } else {
                    initSetTitleNextText(viewRoot, activity.getResources().getString(R.string.btn_done), VISIBLE_TEXT);
                }

            }
        });

        // Rebuilds the names from lst_Selected, which also fires the withName watchers above.
        initWiths();
    }

    @Override
    public void cmdTitleBackText() {
        // Cancel clears the search and every isSelected flag, then tells the callback false before
        // the base class closes the screen.
        edtWith.setText("");
        for (int i = 0; i < lst_Friends.size(); i++) {
            lst_Friends.get(i).setIsSelected(false);
        }
        callback.onHandler(false);
        super.cmdTitleBackText();
    }

    @Override
    public void cmdTitleNextText() {
        // Running the cancel path first clears the flags and closes the screen. lst_Selected is
        // untouched, so the selected users can still be collected below.
        cmdTitleBackText();
        List<VUS_Model_Users> lstUserSelected = new ArrayList<>();
        // Each selected id is matched against the list the adapter showed: listExist in add-member
        // mode, otherwise lst_Friends.
        for (int i = 0; i < lst_Selected.size(); i++) {
            if (isAddMember) {
                for (int j = 0; j < listExist.size(); j++) {
                    if (listExist.get(j).getUser_id() == lst_Selected.get(i)) {
                        lstUserSelected.add(listExist.get(j));
                    }
                }
            } else {
                for (int j = 0; j < lst_Friends.size(); j++) {
                    if (lst_Friends.get(j).getUser_id() == lst_Selected.get(i)) {
                        lstUserSelected.add(lst_Friends.get(j));
                    }
                }
            }
        }

        edtWith.setText("");
        // An empty selection is reported as false, the same value Cancel sends.
        if (lstUserSelected.size() > 0) {
            callback.onHandler(lstUserSelected);
        } else {
            callback.onHandler(false);
        }

    }

    public void initlstSelected(String withFriends) {
        // Only the brackets are removed before splitting, so ids must not contain spaces. "[4,7]"
        // gives 4 and 7, while "[4, 7]" fails parsing on " 7". Ids with no matching friend are
        // skipped.
        String list[] = withFriends.replace("[", "").replace("]", "").split(",");
        for (int i = 0; i < list.length; i++) {
            int id = Integer.parseInt(list[i]);
            if (isAddMember) {
                for (int j = 0; j < listExist.size(); j++) {
                    if (listExist.get(j).getUser_id() == id) {
                        lst_Selected.add(id);
                        break;

                    }
                }
            } else {
                for (int j = 0; j < lst_Friends.size(); j++) {
                    if (lst_Friends.get(j).getUser_id() == id) {
                        lst_Selected.add(id);
                        // Only the lst_Friends branch also sets the model's flag; the add-member
                        // branch records the id alone.
                        lst_Friends.get(j).setIsSelected(true);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Each selected id is looked up in lst_Friends and that user's toString() is appended after ",
     * ". The first separator is then removed, so ids [7,4] for Ann and Bob give "Ann, Bob". With
     * no selection the text is empty.
     */
    public void initWiths() {
        String with = "";
        for (int i = 0; i < lst_Selected.size(); i++) {
            for (int j = 0; j < lst_Friends.size(); j++) {
                if (lst_Friends.get(j).getUser_id() == lst_Selected.get(i)) {
                    with = with + ", " + lst_Friends.get(j).toString();
                }
            }
        }
        with = with.replaceFirst(", ", "");
        withName.setText(with);
    }
}
