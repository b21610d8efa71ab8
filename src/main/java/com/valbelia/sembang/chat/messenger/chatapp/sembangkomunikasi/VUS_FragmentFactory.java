/*
 * Turns an integer screen key into a fragment through two static switch lookups. One lookup builds
 * each class without a callback; the other passes an AppCoreBase.Callback to the constructor.
 * Thirteen keys appear in both and pick the same class in each, while the rest belong to one
 * lookup only. No state is kept between calls, and a key that a lookup doesn't list yields null
 * rather than an error.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import android.support.v4.app.Fragment;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.temp.TMP_View_PagesWeb;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.AppMain;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_BucketImageFragment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_BucketVideoFragment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Chats_GroupInfo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Chats_Live;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_ChooseImageFragment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_ChooseVideoFragment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_AddNewWith;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_Add_Option;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_Find_Facebook;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_Nearby;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_Nearby_Settings;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_Result;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_Search;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_Suggest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_SyncContact;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_SyncContact_Suggest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Notification_List;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Password_Change;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Password_Forgot;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail_ListLike;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail_ListShare;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail_ListTag;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail_Photo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail_Unavailable;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_New;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_New_ChoosePostMerchant;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_New_Confirm_Facebook;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_ViewDetails;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile_List_MediaView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile_ShowIamgeFull;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile_ShowIamgeFullProfile;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile_Update;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Registry;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Registry_Facebook;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Registry_Merchant;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Scoin;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_ScoinChange;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Scoin_MyListAddReferral;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Scoin_MyReferral;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Scoin_Withdraw;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_About;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_DevTool;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_DevTools_GetContentFile;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_Feedback;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_Notification;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_Passcode;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_Passcode_Action;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_Policy_Privacy;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_Preferences;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_TermOfServices;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_UserPrivacy;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Splash;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Splash_Confirm;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_StickerStore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_StickerStoreDetail;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_Login;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_MapView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_Paypal;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_PlayVideo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_SelectPhoto;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_WebView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_Where;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_With;

public class VUS_FragmentFactory
{
  /**
   * Handles the keys whose fragments are built without a callback. Keys known only to
   * getFragmentWithCallbackByKey, such as 11, 33 or 56, reach default here and give null.
   */
  public static Fragment getFragmentByKey(int fragmentKey)
  {
    // Left unassigned at its declaration; every case, default included, assigns it, which the
    // compiler requires before the return.
    Fragment fragment;
    switch (fragmentKey)
    {
      // The cases sit in no numeric order, which a switch allows since it matches by value. What
      // matters is that each case ends in break; otherwise control falls into the next case, and
      // that constructor replaces the fragment just built.
      case 63: 
        fragment = new UI_BucketImageFragment();
        break;

      case 64: 
        fragment = new UI_BucketVideoFragment();
        break;

      // 66 gives the image chooser and 65 the video chooser, while in the bucket pair above the
      // lower key, 63, is the image one; the callback method keeps this same mapping.
      case 66: 
        fragment = new UI_ChooseImageFragment();
        break;

      case 65: 
        fragment = new UI_ChooseVideoFragment();
        break;

      // Key 5, like the other keys shared with getFragmentWithCallbackByKey, calls the no-argument
      // constructor here, while that method passes the callback to the constructor.
      case 5: 
        fragment = new UI_StickerStore();
        break;

      // 32 has no callback counterpart, so it can only be built through this method.
      case 32: 
        fragment = new UI_StickerStoreDetail();
        break;

      case 6: 
        fragment = new UI_Profile();
        break;

      // Keys 9, 10, 21, 22, 46, 51 and 57 all exist only in this method.
      case 21: 
        fragment = new UI_Splash_Confirm();
        break;

      case 10: 
        fragment = new UI_Registry();
        break;

      case 57: 
        fragment = new UI_Registry_Facebook();
        break;

      case 9: 
        fragment = new UI_Util_Login();
        break;

      case 46: 
        fragment = new UI_Password_Forgot();
        break;

      case 51: 
        fragment = new UI_Password_Change();
        break;

      case 22: 
        fragment = new UI_Splash();
        break;

      // TMP_View_PagesWeb is the only class in either method imported from the temp package rather
      // than ui.
      case 17: 
        fragment = new TMP_View_PagesWeb();
        break;

      case 36: 
        fragment = new UI_Friend_Suggest();
        break;

      case 35: 
        fragment = new UI_Friend_Add_Option();
        break;

      case 37: 
        fragment = new UI_Friend_Nearby();
        break;

      case 70: 
        fragment = new UI_Friend_Search();
        break;

      case 47: 
        fragment = new UI_Friend_Result();
        break;

      case 50: 
        fragment = new UI_Friend_AddNewWith();
        break;

      case 79: 
        fragment = new UI_Friend_SyncContact_Suggest();
        break;

      case 78: 
        fragment = new UI_Friend_SyncContact();
        break;

      // Key 20 here and key 90 further down build two different full-image classes, so the keys
      // are not interchangeable.
      case 20: 
        fragment = new UI_Profile_ShowIamgeFull();
        break;

      case 72: 
        fragment = new UI_Scoin_MyReferral();
        break;

      case 94: 
        fragment = new UI_PostStatus_New_Confirm_Facebook();
        break;

      case 25: 
        fragment = new UI_Notification_List();
        break;

      // 26 and 30 are also callback keys, and either method yields the same class for them.
      case 26: 
        fragment = new UI_Chats_Live();
        break;

      case 30: 
        fragment = new UI_Chats_GroupInfo();
        break;

      case 24: 
        fragment = new UI_Profile_List_MediaView();
        break;

      // Keys 40 to 45 except 44 are in this method only; 44 appears in neither method, so it
      // returns null from both.
      case 43: 
        fragment = new UI_Setting_Preferences();
        break;

      case 42: 
        fragment = new UI_Setting_Notification();
        break;

      case 96: 
        fragment = new UI_Setting_UserPrivacy();
        break;

      case 62: 
        fragment = new UI_Setting_Policy_Privacy();
        break;

      case 45: 
        fragment = new UI_Setting_TermOfServices();
        break;

      case 41: 
        fragment = new UI_Setting_Feedback();
        break;

      case 40: 
        fragment = new UI_Setting_About();
        break;

      case 53: 
        fragment = new UI_Setting_Passcode();
        break;

      case 48: 
        fragment = new UI_Util_PlayVideo();
        break;

      case 59: 
        fragment = new UI_Util_MapView();
        break;

      case 68: 
        fragment = new UI_Util_WebView();
        break;

      // 12 is only here, while 14 is also handled by the callback method with the same class.
      case 12: 
        fragment = new UI_PostStatus_Detail_ListLike();
        break;

      case 14: 
        fragment = new UI_PostStatus_Detail();
        break;

      case 77: 
        fragment = new UI_Setting_DevTools_GetContentFile();
        break;

      case 76: 
        fragment = new UI_Setting_DevTool();
        break;

      case 74: 
        fragment = new UI_PostStatus_Detail_ListTag();
        break;

      case 92: 
        fragment = new UI_PostStatus_Detail_ListShare();
        break;

      case 90: 
        fragment = new UI_Profile_ShowIamgeFullProfile();
        break;

      // 23 builds AppMain, which no callback key builds, so this factory never passes a callback
      // to it.
      case 23: 
        fragment = new AppMain();
        break;

      // This is the only branch in either method that calls a static method, newInstance, instead
      // of a constructor.
      case 61: 
        fragment = UI_Scoin.newInstance();
        break;

      case 93: 
        fragment = new UI_ScoinChange();
        break;

      // Any other key, including zero and negatives, gives null without an exception, so callers
      // must check the result before using it as a fragment.
      default: 
        fragment = null; }
    return fragment;
  }

  /**
   * The same lookup for fragments that take an AppCoreBase.Callback, which is passed unchanged
   * into each constructor. Keys handled only by getFragmentByKey, such as 9, 22 or 23, reach
   * default here and give null.
   */
  public static Fragment getFragmentWithCallbackByKey(int fragmentKey, AppCoreBase.Callback callback)
  {
    // Typed AppCore, so every class below must be assignable to AppCore, and AppCore must be
    // assignable to Fragment for the return to compile.
    AppCore fragment;

    switch (fragmentKey)
    {
      // Keys 5, 6, 14, 26, 30, 35, 36, 63 to 66, 93 and 94 build the same classes as in
      // getFragmentByKey, but with the callback.
      case 5: 
        fragment = new UI_StickerStore(callback);
        break;

      case 6: 
        fragment = new UI_Profile(callback);
        break;

      // 56 exists only here, so getFragmentByKey gives null for it.
      case 56: 
        fragment = new UI_Profile_Update(callback);
        break;

      case 63: 
        fragment = new UI_BucketImageFragment(callback);
        break;

      case 64: 
        fragment = new UI_BucketVideoFragment(callback);
        break;

      case 65: 
        fragment = new UI_ChooseVideoFragment(callback);
        break;

      case 66: 
        fragment = new UI_ChooseImageFragment(callback);
        break;

      case 26: 
        fragment = new UI_Chats_Live(callback);
        break;

      case 30: 
        fragment = new UI_Chats_GroupInfo(callback);
        break;

      // 33 and 34, like 38, 39, 54, 55, 67, 71, 75 and 91 further down, exist only in this method.
      case 33: 
        fragment = new UI_Util_With(callback);
        break;

      case 34: 
        fragment = new UI_Util_Where(callback);
        break;

      case 35: 
        fragment = new UI_Friend_Add_Option(callback);
        break;

      case 36: 
        fragment = new UI_Friend_Suggest(callback);
        break;

      case 38: 
        fragment = new UI_Friend_Find_Facebook(callback);
        break;

      case 39: 
        fragment = new UI_Friend_Nearby_Settings(callback);
        break;

      case 71: 
        fragment = new UI_Scoin_MyListAddReferral(callback);
        break;

      case 54: 
        fragment = new UI_Setting_Passcode_Action(callback);
        break;

      case 55: 
        fragment = new UI_Registry_Merchant(callback);
        break;

      case 67: 
        fragment = new UI_Util_Paypal(callback);
        break;

      case 75: 
        fragment = new UI_Util_SelectPhoto(callback);
        break;

      // 11, 13, 69, 73 and 95 are further keys handled only here.
      case 11: 
        fragment = new UI_PostStatus_New(callback);
        break;

      case 13: 
        fragment = new UI_PostStatus_ViewDetails(callback);
        break;

      // 14 is shared: both methods return UI_PostStatus_Detail and differ only in whether the
      // callback is passed.
      case 14: 
        fragment = new UI_PostStatus_Detail(callback);
        break;

      case 69: 
        fragment = new UI_PostStatus_Detail_Photo(callback);
        break;

      case 94: 
        fragment = new UI_PostStatus_New_Confirm_Facebook(callback);
        break;

      case 95: 
        fragment = new UI_Scoin_Withdraw(callback);
        break;

      case 93: 
        fragment = new UI_ScoinChange(callback);
        break;

      case 73: 
        fragment = new UI_PostStatus_Detail_Unavailable(callback);
        break;

      case 91: 
        fragment = new UI_PostStatus_New_ChoosePostMerchant(callback);
        break;

      // Keys not listed here, including those only getFragmentByKey knows, give null, and the
      // callback argument then goes unused.
      default: 
        fragment = null; }
    return fragment;
  }
}
