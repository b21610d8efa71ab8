/*
 * Builds a card payment form entirely in code and fills it from a JSON string carried in the
 * fragment arguments. newInstance stores the bundle; onCreateView first calls buildView, which
 * creates every widget and keeps the ones later code needs in fields, then parses a JSON array,
 * shows one spinner entry per element and hands that same array to the selection and pay-button
 * listeners. submitPayment shows a progress dialog and sends the whole arguments bundle through
 * PaymentRequestBuilder with a callback that holds this fragment. The widget fields are the shared
 * state: buildView writes them, onCreateView reads them, and the package-private ones are also
 * reachable from other classes in this package.
 */
package com.welrenex.molpaysdk;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrenex.molpaysdk.net.PaymentRequestBuilder;
import com.welrenex.molpaysdk.ui.CardIconFactory;
import com.welrenex.molpaysdk.ui.ThemeStyles;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardFormFragment extends Fragment {

    /**
     * Kept public and argument-free because the platform recreates fragments through this
     * constructor, so all input must arrive through setArguments rather than constructor
     * parameters.
     */
    public CardFormFragment() {
        // Required empty public constructor
    }

    /**
     * Widget references assigned in buildView; they are null until buildView runs, so onCreateView
     * must call it before touching any of them.
     */
    private EditText orderIdField;
    private TextView currencyView;
    private TextView amountView;
    private Button payButton;
    /**
     * Package-private, unlike the fields above, so other classes in this package can read and
     * change the spinner, logo, CVV and expiry widgets directly.
     */
    Spinner binSpinner;
    ImageView logoImage;
    EditText cvvField;
    TextView expiryView;

    /**
     * These two labels receive only a hint, colours and padding in this file; no text is set on
     * them here.
     */
    TextView countryLabel;
    TextView bankLabel;

    /**
     * The bundle becomes the arguments that onCreateView and buildView read unconditionally, so a
     * null bundle makes getArguments() return null and view creation throws a
     * NullPointerException.
     */
    public static CardFormFragment newInstance(Bundle bundle) {
        CardFormFragment fragment = new CardFormFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // buildView has to come first because it assigns binSpinner, payButton and the text fields
        // that the rest of this method configures.
        View view = buildView();

        try {
            // Everything from parsing to filling the text fields sits in one try, so a
            // JSONException at any step skips all later steps, including attaching the adapter and
            // listeners.
            JSONObject response = new JSONObject(getArguments().getString(""));
            final JSONArray elements = response.getJSONArray("");

            List<String> descriptionBins = new ArrayList<>();
            // Entries are added in array order, so spinner position i always corresponds to
            // elements.getJSONObject(i).
            for (int i = 0; i < elements.length(); i++) {
                JSONObject object = elements.getJSONObject(i);
                String bin = object.getString("bin");
                // The label is the first four characters of bin, a space, the next two characters,
                // then a second string field appended directly; for bin "411111" the label begins
                // "4111 11". A bin shorter than six characters throws
                // StringIndexOutOfBoundsException, which the JSONException handler below does not
                // catch.
                String ref = bin.substring(0,4) + " " + bin.substring(4,6) + "" + object.getString("");
                descriptionBins.add(ref);
            }

            // The adapter gets both this fragment and its activity, so it can reach fragment state
            // while rendering the entries.
            ArrayAdapter<String> arrayAdapter = new TintedArrayAdapter(this,getActivity(),android.R.layout.simple_dropdown_item_1line,descriptionBins);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binSpinner.setAdapter(arrayAdapter);

            // Both listeners receive the same JSONArray that produced the spinner labels, keeping
            // element order and spinner order aligned.
            binSpinner.setOnItemSelectedListener(new CardSelectionListener(this,elements));
            payButton.setOnClickListener(new SubmitClickListener(this,elements));

            // These three fields are filled only after the spinner and listeners are set up, so a
            // parsing failure earlier leaves them empty.
            orderIdField.setText(getArguments().getString(""));
            currencyView.setText(getArguments().getString(""));
            amountView.setText(getArguments().getString(""));
        } catch (JSONException e) {
            // form stays unfilled
        }
        return view;
    }

    /**
     * The progress dialog is shown before the request starts so it is already visible while the
     * request runs; this method does not dismiss it.
     */
    final void submitPayment() {
        DialogHelper.getInstance().showProgress(getActivity());

        PaymentRequestBuilder requestBuilder = new PaymentRequestBuilder(getActivity(),false);
        // The entire arguments bundle is passed as request input, and the callback is given this
        // fragment so it can act on the form once the request finishes.
        requestBuilder.execute(2,"",getArguments(),new WebContentCallback2(this));
    }

    /**
     * Creates the full hierarchy: a ScrollView holding one vertical LinearLayout whose rows are
     * order id, amount, card selector with logo, CVV and expiry side by side, two labels, a
     * scan-card row, a spacer and the pay button, with dividers between most rows.
     */
    View buildView() {
        View view = null;
        try {
            ScrollView rootScrollView = new ScrollView(getActivity());
            rootScrollView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            // On API 21 and later the top padding equals the theme's action bar height; if the
            // theme's action bar size is 56dp on a density-2.0 screen, marginTop is 112 pixels. If
            // the attribute does not resolve, marginTop stays 0.
            if (Build.VERSION.SDK_INT >= 21) {
                TypedValue tv = new TypedValue();
                int marginTop = 0;
                if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    marginTop = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }
                rootScrollView.setPadding(CardIconFactory.toPixels("",getActivity()),marginTop,CardIconFactory.toPixels("",getActivity()),CardIconFactory.toPixels("",getActivity()));
            } else {
                // Older API levels take all four paddings from the helper instead of from the
                // action bar size.
                CardIconFactory.setPadding(rootScrollView,"","","","");
            }
            rootScrollView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout rootLayout = new LinearLayout(getActivity());
            rootLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            CardIconFactory.setPadding(rootLayout, "", "","","");

            LinearLayout orderIdLayout = new LinearLayout(getActivity());
            orderIdLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            orderIdLayout.setOrientation(LinearLayout.HORIZONTAL);
            CardIconFactory.setPadding(orderIdLayout, "", "","","");
            orderIdLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

            TextView orderIdLabel = new TextView(getActivity());
            orderIdLabel.setGravity(Gravity.CENTER_VERTICAL|Gravity.START);
            orderIdLabel.setTextAppearance(getActivity(),android.R.style.TextAppearance_Widget_TextView);
            orderIdLabel.setBackgroundColor(getResources().getColor(android.R.color.white));
            orderIdLabel.setTextColor(ThemeStyles.colorLink);
            orderIdLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            orderIdLabel.setText("");
            orderIdLayout.addView(orderIdLabel);

            // The order id field is disabled, so it only displays the value copied from the
            // arguments and cannot be edited.
            orderIdField = new EditText(getActivity());
            orderIdField.setGravity(Gravity.CENTER_VERTICAL|Gravity.END);
            orderIdField.setHint("");
            orderIdField.setEnabled(false);
            orderIdField.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            orderIdField.setBackgroundColor(getResources().getColor(android.R.color.white));
            orderIdField.setTextColor(ThemeStyles.colorLink);
            orderIdField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            CardIconFactory.setMargins(orderIdField, "", "","","");
            orderIdLayout.addView(orderIdField);

            rootLayout.addView(orderIdLayout);
            rootLayout.addView(CardIconFactory.createDivider(getActivity()));

            LinearLayout amountLayout = new LinearLayout(getActivity());
            amountLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            amountLayout.setOrientation(LinearLayout.VERTICAL);
            CardIconFactory.setPadding(amountLayout, "", "","","");
            amountLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
            currencyView = new TextView(getActivity());
            currencyView.setGravity(Gravity.CENTER_VERTICAL|Gravity.START);
            currencyView.setTextAppearance(getActivity(),android.R.style.TextAppearance_Widget_TextView);
            currencyView.setBackgroundColor(getResources().getColor(android.R.color.white));
            currencyView.setTextColor(ThemeStyles.colorLink);
            currencyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            currencyView.setText("");
            amountLayout.addView(currencyView);

            // Declared as a TextView but created as a disabled EditText, giving a read-only amount
            // shown at 48sp.
            amountView = new EditText(getActivity());
            amountView.setHint("");
            amountView.setEnabled(false);
            amountView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            amountView.setBackgroundColor(getResources().getColor(android.R.color.white));
            amountView.setTextColor(getResources().getColor(android.R.color.black));
            amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP,48);
            amountView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            CardIconFactory.setMargins(amountView, "", "","","");
            amountLayout.addView(amountView);

            rootLayout.addView(amountLayout);
            rootLayout.addView(CardIconFactory.createDivider(getActivity()));

            LinearLayout bankLayout = new LinearLayout(getActivity());
            bankLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            bankLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            bankLayout.setOrientation(LinearLayout.HORIZONTAL);
            bankLayout.setGravity(Gravity.CENTER_VERTICAL);
            bankLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

            binSpinner = new Spinner(getActivity(),null,android.R.attr.spinnerDropDownItemStyle);
            binSpinner.setBackgroundColor(getResources().getColor(android.R.color.white));
            // Width 0 with weight 1 makes the spinner take all width left over after the logo
            // image beside it.
            binSpinner.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1));
            bankLayout.addView(binSpinner);

            logoImage = new ImageView(getActivity());
            logoImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            CardIconFactory.setPadding(logoImage,"","","","");
            bankLayout.addView(logoImage);

            rootLayout.addView(bankLayout);
            rootLayout.addView(CardIconFactory.createDivider(getActivity()));

            LinearLayout cardInputLayout = new LinearLayout(getActivity());
            cardInputLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            cardInputLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            cardInputLayout.setOrientation(LinearLayout.HORIZONTAL);
            cardInputLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

            cvvField = new EditText(getActivity());
            cvvField.setHint("");
            cvvField.setGravity(Gravity.CENTER);
            // TYPE_CLASS_NUMBER limits the soft keyboard to digits for the CVV.
            cvvField.setInputType(InputType.TYPE_CLASS_NUMBER);
            cvvField.setTextAppearance(getActivity(),android.R.style.TextAppearance_Widget_TextView);
            cvvField.setBackgroundColor(getResources().getColor(android.R.color.white));
            cvvField.setTextColor(ThemeStyles.colorLink);
            cvvField.setHintTextColor(ThemeStyles.colorDivider);
            // The same weighted params object is given to both the CVV field and the expiry view,
            // so the two split the row's width equally around the vertical divider.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            cvvField.setLayoutParams(params);
            cardInputLayout.addView(cvvField);

            expiryView = new TextView(getActivity());
            expiryView.setLayoutParams(params);
            expiryView.setGravity(Gravity.CENTER);
            expiryView.setTextAppearance(getActivity(),android.R.style.TextAppearance_Widget_TextView);
            expiryView.setBackgroundColor(getResources().getColor(android.R.color.white));
            expiryView.setTextColor(ThemeStyles.colorLink);
            cardInputLayout.addView(CardIconFactory.createVerticalDivider(getActivity()));
            cardInputLayout.addView(expiryView);

            rootLayout.addView(cardInputLayout);
            rootLayout.addView(CardIconFactory.createDivider(getActivity()));

            countryLabel = new TextView(getActivity());
            countryLabel.setHint("");
            countryLabel.setTextAppearance(getActivity(),android.R.style.TextAppearance_Widget_TextView);
            countryLabel.setBackgroundColor(getResources().getColor(android.R.color.white));
            countryLabel.setTextColor(ThemeStyles.colorLink);
            countryLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            CardIconFactory.setPadding(countryLabel, "", "","","");

            rootLayout.addView(countryLabel);
            rootLayout.addView(CardIconFactory.createDivider(getActivity()));

            bankLabel = new TextView(getActivity());
            bankLabel.setHint("");
            bankLabel.setTextAppearance(getActivity(),android.R.style.TextAppearance_Widget_TextView);
            bankLabel.setBackgroundColor(getResources().getColor(android.R.color.white));
            bankLabel.setTextColor(ThemeStyles.colorLink);
            bankLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            CardIconFactory.setPadding(bankLabel, "", "","","");

            rootLayout.addView(bankLabel);
            rootLayout.addView(CardIconFactory.createDivider(getActivity()));

            LinearLayout scanCardLayout = new LinearLayout(getActivity());
            scanCardLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            scanCardLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
            scanCardLayout.setOrientation(LinearLayout.HORIZONTAL);
            scanCardLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);


            TextView scanCardButton = new TextView(getActivity());
            scanCardButton.setText("");
            scanCardButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(),CardIconFactory.decodeBitmap("",getActivity(), 240)), null, null, null);
            scanCardButton.setTextColor(ThemeStyles.colorBorderNormal);
            scanCardButton.setGravity(Gravity.CENTER);
            CardIconFactory.setPadding(scanCardButton, "", "","","");
            // Tapping this row hands control to CardFormOpenListener, which receives this
            // fragment.
            scanCardButton.setOnClickListener(new CardFormOpenListener(this));
            scanCardLayout.addView(scanCardButton);

            rootLayout.addView(scanCardLayout);

            rootLayout.addView(CardIconFactory.createSpacer(getActivity(),""));

            payButton = new Button(getActivity());
            payButton.setText("PAY");
            payButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            CardIconFactory.setMargins(payButton, "", "","","");
            // Bundle.getInt returns 0 for a missing key, not -1, so missing keys lead into the
            // first branch; only an explicit -1 in either value selects the default style. For
            // example, values 3 and 7 take styleButton, while 3 and -1 take styleDefaultButton.
            int statusId = getArguments().getInt("");
            int statusPendingId = getArguments().getInt("");
            if (statusId != -1 && statusPendingId != -1) {
                CardIconFactory.styleButton(payButton,getActivity(),new int[] {});
            } else {
                CardIconFactory.styleDefaultButton(payButton,getActivity());
            }
            // Text size is set after either styling call, so 16sp is the last size applied to the
            // button.
            payButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rootLayout.addView(payButton);

            // A ScrollView accepts only one direct child, which is why every row is placed inside
            // rootLayout rather than added to the scroll view itself.
            rootScrollView.addView(rootLayout);
            view = rootScrollView;
        } catch (IllegalStateException e) {
            // view stays null
        }
        return view;
    }
}
