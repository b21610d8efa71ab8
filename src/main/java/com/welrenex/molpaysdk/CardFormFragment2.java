/*
 * Builds a card payment form entirely in code, fills it from the fragment's arguments Bundle and
 * sends it to the payment gateway. onCreateView first calls createFormView, which creates and
 * stores every widget, and only then wires the pay button, fills the order, currency and amount
 * fields, the month and year pickers and the country list, and decides whether to fetch bank
 * names. PayClickListener, BankListCallback and WebContentCallback3 read the package-private
 * fields and share the arguments Bundle: the listener writes the card details into it,
 * submitPayment posts the whole Bundle, and the result callback adds the response.
 */
package com.welrenex.molpaysdk;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrenex.molpaysdk.net.PaymentRequestBuilder;
import com.welrenex.molpaysdk.ui.CardIconFactory;
import com.welrenex.molpaysdk.ui.ItemPickerEditText;
import com.welrenex.molpaysdk.ui.ThemeStyles;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CardFormFragment2 extends Fragment {

    private TextView currencyView;
    private EditText orderIdField;
    private TextView amountView;
    /**
     * Package-private so PayClickListener can check it for empty text and submit its
     * getCreditCardNumber() value rather than the displayed text.
     */
    com.altelix.library.CardNumberEditText cardNumberField;
    /**
     * This field and the two pickers below are also read by PayClickListener, which requires each
     * to be non-empty before submitting.
     */
    EditText cvvField;
    ItemPickerEditText monthField;
    ItemPickerEditText yearField;
    /**
     * Its text is read once in onCreateView to decide whether bank names are loaded, and
     * PayClickListener later stores it under mp_country.
     */
    AutoCompleteTextView countryField;
    /**
     * Its adapter is set by BankListCallback after a load, set from the cached bankNames, or
     * cleared, depending on the country text.
     */
    AutoCompleteTextView bankField;
    /**
     * Cache filled by BankListCallback. It is null until the first successful load and lives as
     * long as this fragment instance, so a recreated view can reuse it without another request.
     */
    String bankNames[];
    private Button payButton;

    /**
     * The Bundle is kept by reference as the fragment's arguments. PayClickListener and
     * WebContentCallback3 later put values into this same Bundle, so the caller's object sees
     * those additions.
     */
    public static CardFormFragment2 newInstance(Bundle args) {
        CardFormFragment2 fragment = new CardFormFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the progress dialog before the request; WebContentCallback3 dismisses it on both
     * success and failure. The whole arguments Bundle, including the card fields PayClickListener
     * has just added, goes with the request, and secure mode is always off here, unlike in
     * loadBankList.
     */
    final void submitPayment() {
        DialogHelper.getInstance().showProgress(getActivity());
        new PaymentRequestBuilder(getActivity(), false).execute(2,"https://payment-gateway.example/API/mobile_new/index.php",getArguments(),new WebContentCallback3(this));
    }
    /**
     * Secure mode comes from mp_secure_mode_enabled and is false when that key is absent.
     * BankListCallback then fills bankNames and sets bankField's adapter. Only onCreateView calls
     * this, and only while no list is cached.
     */
    private void loadBankList(){
        new PaymentRequestBuilder(getActivity(), getArguments().getBoolean("mp_secure_mode_enabled", false)).execute(6,"https://payment-gateway.example/G/resources/misc/get_mybank.php",getArguments(), new BankListCallback(this));;
    }

    /**
     * Assigns each widget field as it is created, so onCreateView must call this before touching
     * any field. The addView order is the on-screen order: order ID row, amount block, card
     * number, CVV, month and year row, country, bank, spacer and pay button, with dividers
     * between.
     */
    View createFormView() {
        // c first holds the action bar height in pixels for the top padding and is later reused
        // for the normal button color. It stays 0 if the theme does not resolve actionBarSize.
        int c = 0;
        ScrollView scrollView = null;
        // getResources() throws IllegalStateException when the fragment is not attached to an
        // activity. In that case the method returns null instead of a partly built tree.
        try {

            scrollView = new ScrollView(getActivity());
            scrollView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            // On API 21 and above only the top inset comes from the theme. The other three sides,
            // and all four sides before API 21, use CardIconFactory values.
            if (Build.VERSION.SDK_INT >= 21) {
                // leave room for the action bar at the top
                TypedValue typedValue = new TypedValue();
                if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
                    c = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
                scrollView.setPadding(CardIconFactory.toPixels("", getActivity()), c, CardIconFactory.toPixels("", getActivity()), CardIconFactory.toPixels("", getActivity()));
            } else
                CardIconFactory.applyPadding(scrollView, "", "", "", "");
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            CardIconFactory.applyPadding(linearLayout, "", "", "", "");

            // Horizontal row with the label at the start and the read-only order ID value at the
            // end.
            LinearLayout orderIDLayout = new LinearLayout(getActivity());
            orderIDLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            orderIDLayout.setOrientation(LinearLayout.HORIZONTAL);
            CardIconFactory.applyPadding(orderIDLayout, "", "", "", "");
            orderIDLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

            TextView orderIdlabel = new TextView(getActivity());
            orderIdlabel.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            orderIdlabel.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            orderIdlabel.setBackgroundColor(getResources().getColor(android.R.color.white));
            orderIdlabel.setTextColor(ThemeStyles.colorLink);
            orderIdlabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            orderIdlabel.setText("ORDER ID");
            orderIDLayout.addView(orderIdlabel);

            orderIdField = new EditText(getActivity());
            orderIdField.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            orderIdField.setHint("ORDER ID");
            // Disabled, so the order ID taken from the arguments is shown but cannot be edited.
            orderIdField.setEnabled(false);
            orderIdField.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            orderIdField.setBackgroundColor(getResources().getColor(android.R.color.white));
            orderIdField.setTextColor(ThemeStyles.colorLink);
            orderIdField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyMargins(orderIdField, "", "", "", "");
            orderIDLayout.addView(orderIdField);

            linearLayout.addView(orderIDLayout);
            linearLayout.addView(CardIconFactory.createHorizontalDivider(getActivity()));

            //region amount layout
            LinearLayout amountLayout = new LinearLayout(getActivity());
            amountLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            amountLayout.setOrientation(LinearLayout.VERTICAL);
            CardIconFactory.applyPadding(amountLayout, "", "", "", "");
            amountLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

            // Starts empty. onCreateView replaces its text with mp_currency.
            currencyView = new TextView(getActivity());
            currencyView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            currencyView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            currencyView.setBackgroundColor(getResources().getColor(android.R.color.white));
            currencyView.setTextColor(ThemeStyles.colorLink);
            currencyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            currencyView.setText("");
            amountLayout.addView(currencyView);

            amountView = new TextView(getActivity());
            amountView.setHint("AMOUNT");
            amountView.setGravity(Gravity.CENTER);
            amountView.setBackgroundColor(getResources().getColor(android.R.color.white));
            amountView.setTextColor(ThemeStyles.colorLink);
            // setTextSize(float) is in scaled pixels, so the large amount text follows the user's
            // font size setting.
            amountView.setTextSize(48);
            amountView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyMargins(amountView, "", "", "", "");
            amountLayout.addView(amountView);
            linearLayout.addView(amountLayout);
            //endregion
            //region card number field
            linearLayout.addView(CardIconFactory.createHorizontalDivider(getActivity()));
            cardNumberField = new com.altelix.library.CardNumberEditText(getActivity());
            cardNumberField.setHint("CARD NUMBER");
            cardNumberField.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            cardNumberField.setBackgroundColor(getResources().getColor(android.R.color.white));
            cardNumberField.setTextColor(ThemeStyles.colorLink);
            cardNumberField.setHintTextColor(ThemeStyles.colorDivider);
            cardNumberField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyMargins(cardNumberField, "", "", "", "");
            linearLayout.addView(cardNumberField);
            //endregion
            //region cvv expire month
            linearLayout.addView(CardIconFactory.createHorizontalDivider(getActivity()));
            LinearLayout cvv_expire = new LinearLayout(getActivity());
            cvv_expire.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            cvv_expire.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cvv_expire.setOrientation(LinearLayout.HORIZONTAL);
            // This second background call overrides the transparent one two lines up, so the row
            // ends up white.
            cvv_expire.setBackgroundColor(getResources().getColor(android.R.color.white));

            cvvField = new EditText(getActivity());
            cvvField.setHint("");
            // Numeric keyboard only. The value is still read as text and trimmed when submitted.
            cvvField.setInputType(InputType.TYPE_CLASS_NUMBER);
            cvvField.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            cvvField.setBackgroundColor(getResources().getColor(android.R.color.white));
            cvvField.setTextColor(ThemeStyles.colorLink);
            cvvField.setHintTextColor(ThemeStyles.colorDivider);
            // Width 0 with weight 1: the CVV, month and year fields share this one params object
            // and split the row's remaining width equally after the two vertical dividers take
            // their own width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            cvvField.setLayoutParams(params);
            cvv_expire.addView(cvvField);

            // The month and year pickers get their items in onCreateView, after this tree exists.
            monthField = new ItemPickerEditText(getActivity());
            monthField.setHint("MONTH");
            monthField.setLayoutParams(params);
            monthField.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            monthField.setBackgroundColor(getResources().getColor(android.R.color.white));
            monthField.setTextColor(ThemeStyles.colorLink);
            monthField.setHintTextColor(ThemeStyles.colorDivider);
            cvv_expire.addView(CardIconFactory.createVerticalDivider(getActivity()));
            cvv_expire.addView(monthField);

            yearField = new ItemPickerEditText(getActivity());
            yearField.setHint("YEAR");
            yearField.setLayoutParams(params);
            yearField.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            yearField.setBackgroundColor(getResources().getColor(android.R.color.white));
            yearField.setTextColor(ThemeStyles.colorLink);
            yearField.setHintTextColor(ThemeStyles.colorDivider);
            cvv_expire.addView(CardIconFactory.createVerticalDivider(getActivity()));
            cvv_expire.addView(yearField);

            linearLayout.addView(cvv_expire);
            linearLayout.addView(CardIconFactory.createHorizontalDivider(getActivity()));
            //endregion
            //region country
            countryField = new AutoCompleteTextView(getActivity(), null, android.R.attr.autoCompleteTextViewStyle);
            // The ISO country adapter set in onCreateView only offers suggestions. Any typed text
            // is accepted, and that text, not a country code, is what gets compared and submitted.
            countryField.setHint("COUNTRY");
            countryField.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            countryField.setBackgroundColor(getResources().getColor(android.R.color.white));
            countryField.setTextColor(ThemeStyles.colorLink);
            countryField.setHintTextColor(ThemeStyles.colorDivider);
            countryField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyMargins(countryField, "", "", "", "");
            linearLayout.addView(countryField);
            linearLayout.addView(CardIconFactory.createHorizontalDivider(getActivity()));
            //endregion
            //region bank
            bankField = new AutoCompleteTextView(getActivity(), null, android.R.attr.autoCompleteTextViewStyle);
            // Bank names are also only suggestions. PayClickListener submits whatever text is
            // here, even empty text, under CC_BANK_NAME.
            bankField.setHint("BANK");
            bankField.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            bankField.setBackgroundColor(getResources().getColor(android.R.color.white));
            bankField.setTextColor(ThemeStyles.colorLink);
            bankField.setHintTextColor(ThemeStyles.colorDivider);
            bankField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyMargins(bankField, "", "", "", "");
            linearLayout.addView(bankField);
            //endregion
            linearLayout.addView(CardIconFactory.createSpacer(getActivity(),""));
            payButton = new Button(getActivity());
            payButton.setText("PAY");
            payButton.setLayoutParams(new ViewGroup.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), ViewGroup.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyMargins(payButton, "", "", "", "");

            // c is reused here for the normal color. Both colors must be present for custom
            // styling. Because -1 marks an absent value, a stored color equal to -1 also falls
            // back to the default style.
            c = getArguments().getInt("mp_button_normal_color", -1);
            int c2 = getArguments().getInt("mp_button_pressed_color", -1);

            // & is the non-short-circuit operator; with two int comparisons the result is the same
            // as with &&.
            if ((c != -1) & (c2 != -1))
                CardIconFactory.applyButtonColors(payButton, getActivity(), new int[]{c, c2});
            else
                CardIconFactory.applyDefaultButtonStyle(payButton, getActivity());

            payButton.setTextSize(16);

            linearLayout.addView(payButton);
            // A ScrollView takes a single child, so the whole form lives inside this one
            // LinearLayout.
            scrollView.addView(linearLayout);
        } catch (IllegalStateException ex) {
            return null;
        }
        return scrollView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Order matters: createFormView must run first because every field used below is assigned
     * there. If mp_order_ID, mp_currency or mp_amount is absent, getString returns null and the
     * corresponding view shows empty text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = createFormView();
        // The listener keeps a reference to this fragment and reads its fields again on each
        // click.
        payButton.setOnClickListener(new PayClickListener(this));
        orderIdField.setText(getArguments().getString("mp_order_ID"));
        currencyView.setText(getArguments().getString("mp_currency"));
        amountView.setText(getArguments().getString("mp_amount"));
        //region month
        List items = new ArrayList();
        for (int i = 1; i <= 12; i++) {
            // Zero-pads single-digit months: i = 3 gives "03", while i = 11 stays "11".
            String month = (i + "").length() == 1 ? "0" + i : i + "";
            // Each label is wrapped in a SelectableItem so ItemPickerEditText can list it.
            items.add(new SelectableItem(this, month));
        }
        monthField.setItems(items);
        //endregion
        //region year
        Calendar calendar = Calendar.getInstance();
        // Year choices start at the current year on the device clock, so earlier years cannot be
        // picked.
        int startYear = calendar.get(Calendar.YEAR);
        // With limit 12 the list runs from the current year Y to Y+11: years[0] is Y and each loop
        // step adds one.
        int limit = 12;
        String years[] = new String[limit];
        years[0] = String.valueOf(startYear);
        int currentYear = startYear;
        for (int i = 1; i < years.length; i++) {
            currentYear = currentYear + 1;
            years[i] = String.valueOf(currentYear);
        }
        items = new ArrayList();
        for (int i = 0; i < years.length; i++)
            items.add(new SelectableItem(this, years[i]));
        yearField.setItems(items);
        //endregion
        //region country
        String[] countryCodes = Locale.getISOCountries();
        // Locale.getISOCountries returns two-letter codes. Each one is turned into its country
        // name in the device's default language, so the suggestions follow the device locale.
        List<String> countries = new ArrayList<String>();
        for (String countryCode : countryCodes) {
            Locale locale = new Locale("", countryCode);
            countries.add(locale.getDisplayCountry());
        }
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, countries);
        countryField.setAdapter(countryAdapter);
        // Defaults to "Malaysia" only when mp_country has no value. PayClickListener writes the
        // field back into mp_country, so a recreated view shows the last submitted country.
        countryField.setText(getArguments().getString("mp_country", "Malaysia"));
        //endregion
        if ((countryField.getText().toString().equalsIgnoreCase("malaysia") | countryField.getText().toString().equalsIgnoreCase("")) & bankNames==null)
            loadBankList();
        else if (countryField.getText().toString().equalsIgnoreCase("malaysia")) {
            // This branch is reached for Malaysia with a cached list. The earlier test sends
            // Malaysia or empty text to loadBankList only while bankNames is null, so here the
            // cache is reused without a request. Empty text with a cache, and any other country,
            // fall to the final else and clear the adapter. The test runs only here, so later
            // edits to the country field do not change the bank list.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, bankNames);
            bankField.setAdapter(adapter);
        }
        else
            bankField.setAdapter(null);
        return rootView;
    }

}
