/*
 * Builds a payment form screen in code and fills it from the fragment's arguments Bundle, which
 * also serves as shared state for the request parameters. After the view is built, onCreateView
 * calls fillFields, which may ask the server for the preset channel through ChannelListCallback2.
 * That callback sets selectedChannel and shows channelLogo. Tapping Proceed copies editable
 * billing fields back into the arguments and either submits the selected channel through
 * selectChannel or opens ChannelFragment to choose one. Tapping the logo reopens the channel
 * picker when editing is allowed.
 */
package com.welrenex.molpaysdk;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrenex.molpaysdk.net.PaymentRequestBuilder;
import com.welrenex.molpaysdk.net.ResultCallback;

public class PaymentFormFragment extends Fragment {

  /**
   * The four billing fields are package-visible so that ProceedClickListener can read their text
   * when editing is enabled.
   */
  EditText mobileEdit;
  EditText emailEdit;
  EditText descriptionEdit;
  EditText nameEdit;
  /**
   * Hidden until ChannelListCallback2 loads a logo into it and makes it visible.
   */
  ImageView channelLogo;
  private EditText orderIdEdit;
  /**
   * Typed as TextView, but buildLayout assigns an EditText to it.
   */
  private TextView amountView;
  private TextView currencyView;
  private Button proceedButton;
  private String blank = "";
  /**
   * Null until a channel lookup finds a match; ProceedClickListener uses null to decide whether to
   * open the channel picker.
   */
  ChannelOption selectedChannel;
  /**
   * Static, so every instance shares one value. newInstance builds it again on each call, and
   * ChannelListCallback2 reads it when showing the logo.
   */
  static com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

  /**
   * Images are cached in memory and on disk, stretched to fit the view exactly, and decoded as
   * RGB_565, which uses less memory than ARGB_8888 and has no transparency.
   */
  public static PaymentFormFragment newInstance(Bundle arg) {
    PaymentFormFragment fragment = new PaymentFormFragment();
    fragment.setArguments(arg);
    displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565).build();
    return fragment;
  }

  public void loadChips() {
    // Secure mode defaults to false when the key is absent; the arguments are sent as the request
    // parameters and CardListCallback handles the reply.
    PaymentRequestBuilder paymentRequestBuilder = new PaymentRequestBuilder(getActivity(), this.getArguments().getBoolean("mp_secure_mode_enabled", false));
    ResultCallback callback = new CardListCallback(PaymentFormFragment.this);
    paymentRequestBuilder.execute(5, "https://www.onlinepayment.com.my/WelreNex/API/chips/index.php", getArguments(), callback);
  }

  /**
   * Records the channel code in the arguments before any request, so the outgoing request includes
   * it. Two credit codes take the card listing path through loadChips; every other code shows a
   * progress dialog and sends a payment request handled by WebContentCallback.
   */
  void selectChannel(ChannelOption channel) {
    this.getArguments().putString("SelectedChannel", channel.code);
    // The extra value is stored only when non-null and non-empty; otherwise any value stored
    // earlier stays in the arguments.
    final String cardToken = channel.extra;
    if (cardToken != null && !cardToken.isEmpty()) {
      this.getArguments().putString("", cardToken);
    }
    if ("credit".equals(channel.code) || "credit3".equals(channel.code)) {
      loadChips();
    } else {
      DialogHelper.getInstance().showProgress(getActivity());
      // Bundle.getBoolean without a default returns false for a missing key, so this matches the
      // explicit default used in loadChips.
      PaymentRequestBuilder paymentRequestBuilder = new PaymentRequestBuilder(getActivity(), this.getArguments().getBoolean("mp_secure_mode_enabled"));
      ResultCallback callback = new WebContentCallback(PaymentFormFragment.this);
      paymentRequestBuilder.execute(2, "https://www.onlinepayment.com.my/WelreNex/API/mobile_new/index.php", getArguments(), callback);
    }
  }

  /**
   * Asks the server about one channel; ChannelListCallback2 fills the shared option list and
   * selects the entry whose code equals channelId.
   */
  void loadAvailableChannel(String channelId) {
    PaymentRequestBuilder paymentRequestBuilder = new PaymentRequestBuilder(getActivity(),this.getArguments().getBoolean("mp_secure_mode_enabled"));
    ResultCallback callback = new ChannelListCallback2(PaymentFormFragment.this, channelId);
    paymentRequestBuilder.execute(1, "https://www.onlinepayment.com.my/WelreNex/API/InternalUsed/index.php?mod=mobile&opt=Payment/GetAvailableChannelById", getArguments(), callback);
  }

  /**
   * Assembles the whole view tree in code: a scroll view wrapping one vertical column. The column
   * holds order id, amount, billing fields with dividers between them, the channel logo, a spacer
   * and the Proceed button. Any exception while building makes the method return null instead of
   * throwing.
   */
  View buildLayout() {
    ScrollView scrollView;
    try {
      scrollView = new ScrollView(getActivity());

      // Stays 0 when the theme has no action bar size attribute, so the content then starts at the
      // top edge.
      int mActionBarHeight=0;
      // On API 21 and later the top padding equals the action bar height, which keeps the first
      // row from sitting under the bar; the other three sides use the shared pixel helper.
      if (Build.VERSION.SDK_INT >= 21) {
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
          mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        scrollView.setPadding(com.welrenex.molpaysdk.ui.CardIconFactory.toPixels(blank, this.getActivity()), mActionBarHeight
            , com.welrenex.molpaysdk.ui.CardIconFactory.toPixels(blank, this.getActivity()), com.welrenex.molpaysdk.ui.CardIconFactory.toPixels(blank, this.getActivity()));
      } else {
        com.welrenex.molpaysdk.ui.CardIconFactory.applyPadding(scrollView, blank, blank, blank, blank);
      }
      scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

      LinearLayout rootLayout = new LinearLayout(getActivity());
      rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      rootLayout.setOrientation(LinearLayout.VERTICAL);
      com.welrenex.molpaysdk.ui.CardIconFactory.applyPadding(rootLayout, "", "", "", "");

      // order id
      LinearLayout orderIdLayout = new LinearLayout(getActivity());
      orderIdLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      // Horizontal, so the label sits on the left and the order id field fills the rest of the
      // row.
      orderIdLayout.setOrientation(LinearLayout.HORIZONTAL);
      com.welrenex.molpaysdk.ui.CardIconFactory.applyPadding(orderIdLayout, "", "", "", "");
      orderIdLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

      TextView orderIdLabel = new TextView(getActivity());
      orderIdLabel.setGravity(Gravity.START | Gravity.CENTER);
      orderIdLabel.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
      orderIdLabel.setBackgroundColor(getResources().getColor(android.R.color.white));
      orderIdLabel.setTextColor(com.welrenex.molpaysdk.ui.ThemeStyles.colorLink);
      orderIdLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      orderIdLabel.setText("ORDER ID");
      orderIdLayout.addView(orderIdLabel);

      orderIdEdit = new EditText(getActivity());
      orderIdEdit.setGravity(Gravity.END | Gravity.CENTER);
      orderIdEdit.setHint("ORDER ID");
      // Display only; it is disabled again near the end of this method, whatever the editing flag
      // says.
      orderIdEdit.setEnabled(false);
      orderIdEdit.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
      orderIdEdit.setBackgroundColor(getResources().getColor(android.R.color.white));
      orderIdEdit.setTextColor(com.welrenex.molpaysdk.ui.ThemeStyles.colorLink);
      orderIdEdit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      com.welrenex.molpaysdk.ui.CardIconFactory.applyMargins(orderIdEdit, "", "", "", "");
      orderIdLayout.addView(orderIdEdit);
      rootLayout.addView(orderIdLayout);

      // separator
      rootLayout.addView(com.welrenex.molpaysdk.ui.CardIconFactory.createDivider(getActivity()));

      // amount
      LinearLayout amountLayout = new LinearLayout(getActivity());
      amountLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      amountLayout.setOrientation(LinearLayout.VERTICAL);
      com.welrenex.molpaysdk.ui.CardIconFactory.applyPadding(amountLayout, "", "", "", "");
      amountLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

      // Placed above the amount in a vertical block; fillFields fills it from mp_currency.
      currencyView = new TextView(getActivity());
      currencyView.setGravity(Gravity.START | Gravity.CENTER);
      currencyView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
      currencyView.setBackgroundColor(getResources().getColor(android.R.color.white));
      currencyView.setTextColor(com.welrenex.molpaysdk.ui.ThemeStyles.colorLink);
      currencyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      currencyView.setText("");
      amountLayout.addView(currencyView);

      amountView = new EditText(getActivity());
      amountView.setHint("AMOUNT");
      amountView.setGravity(Gravity.CENTER);
      amountView.setBackgroundColor(getResources().getColor(android.R.color.white));
      amountView.setTextColor(com.welrenex.molpaysdk.ui.ThemeStyles.colorLink);
      // setTextSize with a bare number uses scaled pixels, so 48 grows with the user's font size
      // setting.
      amountView.setTextSize(48);
      amountView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      com.welrenex.molpaysdk.ui.CardIconFactory.applyMargins(amountView, "", "", "", "");
      amountLayout.addView(amountView);
      rootLayout.addView(amountLayout);

      rootLayout.addView(com.welrenex.molpaysdk.ui.CardIconFactory.createDivider(getActivity()));

      nameEdit = new EditText(getActivity());
      nameEdit.setHint("NAME");
      nameEdit.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
      nameEdit.setBackgroundColor(getResources().getColor(android.R.color.white));
      nameEdit.setTextColor(com.welrenex.molpaysdk.ui.ThemeStyles.colorLink);
      nameEdit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      com.welrenex.molpaysdk.ui.CardIconFactory.applyMargins(nameEdit, "", "", "", "");
      rootLayout.addView(nameEdit);
      rootLayout.addView(com.welrenex.molpaysdk.ui.CardIconFactory.createDivider(getActivity()));

      emailEdit = new EditText(getActivity());
      emailEdit.setHint("EMAIL");
      emailEdit.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
      emailEdit.setBackgroundColor(getResources().getColor(android.R.color.white));
      emailEdit.setTextColor(com.welrenex.molpaysdk.ui.ThemeStyles.colorLink);
      emailEdit.setHintTextColor(com.welrenex.molpaysdk.ui.ThemeStyles.colorDivider);
      emailEdit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      com.welrenex.molpaysdk.ui.CardIconFactory.applyMargins(emailEdit, "", "", "", "");
      rootLayout.addView(emailEdit);
      rootLayout.addView(com.welrenex.molpaysdk.ui.CardIconFactory.createDivider(getActivity()));

      mobileEdit = new EditText(getActivity());
      mobileEdit.setHint("MOBILE NUMBER");
      mobileEdit.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
      mobileEdit.setBackgroundColor(getResources().getColor(android.R.color.white));
      mobileEdit.setTextColor(com.welrenex.molpaysdk.ui.ThemeStyles.colorLink);
      mobileEdit.setHintTextColor(com.welrenex.molpaysdk.ui.ThemeStyles.colorDivider);
      mobileEdit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      com.welrenex.molpaysdk.ui.CardIconFactory.applyMargins(mobileEdit, "", "", "", "");
      rootLayout.addView(mobileEdit);
      rootLayout.addView(com.welrenex.molpaysdk.ui.CardIconFactory.createDivider(getActivity()));

      descriptionEdit = new EditText(getActivity());
      descriptionEdit.setHint("DESCRIPTION");
      descriptionEdit.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
      descriptionEdit.setBackgroundColor(getResources().getColor(android.R.color.white));
      descriptionEdit.setTextColor(com.welrenex.molpaysdk.ui.ThemeStyles.colorLink);
      descriptionEdit.setHintTextColor(com.welrenex.molpaysdk.ui.ThemeStyles.colorDivider);
      descriptionEdit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      com.welrenex.molpaysdk.ui.CardIconFactory.applyMargins(descriptionEdit, "", "", "", "");
      rootLayout.addView(descriptionEdit);
      rootLayout.addView(com.welrenex.molpaysdk.ui.CardIconFactory.createDivider(getActivity()));

      channelLogo = new ImageView(getActivity());
      // GONE rather than INVISIBLE, so the logo takes up no space until a channel is matched.
      channelLogo.setVisibility(View.GONE);
      channelLogo.setBackgroundColor(getResources().getColor(android.R.color.white));
      channelLogo.setMinimumHeight(com.welrenex.molpaysdk.ui.CardIconFactory.toPixels("", getActivity()));
      channelLogo.setMaxHeight(com.welrenex.molpaysdk.ui.CardIconFactory.toPixels("", getActivity()));
      LinearLayout.LayoutParams channelLogoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      channelLogoParams.gravity = Gravity.CENTER;
      channelLogo.setLayoutParams(channelLogoParams);
      com.welrenex.molpaysdk.ui.CardIconFactory.applyPadding(channelLogo, "", "", "", "");
      rootLayout.addView(channelLogo);
      rootLayout.addView(com.welrenex.molpaysdk.ui.CardIconFactory.createSpacer(this.getActivity(), ""));

      proceedButton = new Button(getActivity());
      proceedButton.setText("PROCEED");
      proceedButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      com.welrenex.molpaysdk.ui.CardIconFactory.applyMargins(proceedButton, "", "", "", "");

      // -1 is the marker for an absent color, so the custom style needs both keys. Because opaque
      // white is also -1 as an int, passing white for either color gives the default style.
      int buttonNormalColor = getArguments().getInt("mp_button_normal_color", -1);
      int buttonPressedColor = getArguments().getInt("mp_button_pressed_color", -1);

      if (buttonNormalColor == -1 || buttonPressedColor == -1) {
        com.welrenex.molpaysdk.ui.CardIconFactory.styleButton(proceedButton, this.getActivity());
      } else {
        com.welrenex.molpaysdk.ui.CardIconFactory.styleButtonWithColors(proceedButton, this.getActivity(), new int[]{buttonNormalColor, buttonPressedColor});
      }

      proceedButton.setTextSize(16);
      rootLayout.addView(proceedButton);

      scrollView.addView(rootLayout);
      // The billing fields stay editable only when mp_editing_enabled is true;
      // ProceedClickListener copies them back only under the same flag.
      if (!getArguments().getBoolean("mp_editing_enabled", false)) {
        nameEdit.setEnabled(false);
        mobileEdit.setEnabled(false);
        emailEdit.setEnabled(false);
        descriptionEdit.setEnabled(false);
      }
      orderIdEdit.setEnabled(false);
      amountView.setEnabled(false);
    } catch (Exception runtimeException) {
      scrollView = null;
    }
    return scrollView;
  }

  /**
   * Each missing key becomes an empty string in the view. The channel lookup runs for any channel
   * other than "multi": a missing mp_channel gives "", so loadAvailableChannel("") is still
   * called. Only a key stored with a null value skips the lookup.
   */
  void fillFields(Bundle arg) {
    orderIdEdit.setText(arg.containsKey("mp_order_ID") ? arg.getString("mp_order_ID") : "");
    this.amountView.setText(arg.containsKey("mp_amount") ? arg.getString("mp_amount") : "");
    nameEdit.setText(arg.containsKey("mp_bill_name") ? arg.getString("mp_bill_name") : "");
    emailEdit.setText(arg.containsKey("mp_bill_email") ? arg.getString("mp_bill_email") : "");
    mobileEdit.setText(arg.containsKey("mp_bill_mobile") ? arg.getString("mp_bill_mobile") : "");
    descriptionEdit.setText(arg.containsKey("mp_bill_description") ? arg.getString("mp_bill_description") : "");
    currencyView.setText(arg.containsKey("mp_currency") ? arg.getString("mp_currency") : "");

    String channel = arg.containsKey("mp_channel") ? arg.getString("mp_channel") : "";
    // "multi" means no preset channel, so the user picks one after pressing Proceed.
    if (channel != null && !"multi".equals(channel)) {
      loadAvailableChannel(channel);
    }
  }

  /**
   * The order is required: the views must exist before fillFields writes to them and before its
   * lookup's callback uses channelLogo, and the listeners can only attach after buildLayout
   * creates the button and logo.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Keeps the keyboard closed when the form opens, since most fields may be read-only.
    this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    View v = buildLayout();
    fillFields(getArguments());
    proceedButton.setOnClickListener(new ProceedClickListener(PaymentFormFragment.this));
    channelLogo.setOnClickListener(new ChannelEditClickListener(PaymentFormFragment.this));
    return v;
  }

}
