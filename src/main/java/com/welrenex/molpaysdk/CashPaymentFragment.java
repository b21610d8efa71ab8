/*
 * Builds a cash-payment instruction screen entirely in code, with no XML layout, and hands the
 * transaction details back to the calling activity when it closes. onCreateView reads "mp_channel"
 * from the fragment arguments and picks one of three builders. Each builder stacks white cards
 * (logo, transaction ID, code, amount, notes) in a vertical LinearLayout inside a ScrollView and
 * fills them from the argument bundle; it returns null if building throws. Only build7ElevenView
 * creates the two barcode ImageViews and registers layout listeners on them, while encodeBarcode
 * and computeCheckDigit turn a digit string into a barcode bitmap with a valid check digit. The
 * options menu adds a Close item, showCloseConfirmation opens a dialog, and finishWithResult
 * copies argument values into a RESULT_OK intent before finishing the activity.
 */
package com.welrenex.molpaysdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONArray;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.welrenex.molpaysdk.ui.CardIconFactory;
import com.welrenex.molpaysdk.ui.InitialsDrawable;
import com.welrenex.molpaysdk.ui.ThemeStyles;

/**
 * Fragment showing the cash payment instructions for the selected channel
 */
public class CashPaymentFragment extends Fragment {

    /**
     * ImageView for the first barcode in the step 2 card. It is assigned only in build7ElevenView,
     * so it stays null when another channel's view is built. It is package-private, so other
     * classes in this package can reach it through the fragment.
     */
    ImageView barcodeImage;
    /**
     * Second barcode ImageView, placed below the verification code row. Like barcodeImage, only
     * build7ElevenView assigns it.
     */
    ImageView secondBarcodeImage;

    /**
     * Attaches the caller's bundle as the fragment arguments. Every builder and finishWithResult
     * read their values from this bundle through getArguments(), so it must already carry
     * "mp_channel" and the display keys when the view is created. The platform keeps arguments
     * when it recreates a fragment, which is why values go here and not into constructor
     * parameters.
     */
    public static CashPaymentFragment newInstance(Bundle mArgs) {
        CashPaymentFragment fragment = new CashPaymentFragment();
        fragment.setArguments(mArgs);

        return fragment;
    }

    /**
     * Picks the character-set hint for the barcode writer. It returns "UTF-8" as soon as any char
     * is above 0xFF; otherwise it returns null, meaning encodeBarcode passes no hints and the
     * writer keeps its default. For the digit strings encodeBarcode produces, every char is below
     * 0xFF, so the result there is always null.
     */
    private static String getEncodingForText(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * Builds the view for the "Cash-711" channel. It stacks a logo card, step 1 with a fixed
     * instruction, and step 2 with the transaction ID, first barcode, verification code and second
     * barcode. Step 3 holds the payable amount, followed by a notes card. It returns the
     * ScrollView, or null if any step outside the inner try throws.
     */
    private View build7ElevenView() {
        ScrollView scrollView = null;
        LinearLayout initailViewLayout;
        try {
            scrollView = new ScrollView(getActivity());

            int top = 0;

            // From Lollipop on, the top padding is the theme's action bar size converted to
            // pixels. For example, an attribute of 56dp on a density 3.0 screen gives 168. If
            // resolveAttribute finds no value, top stays 0. Older versions take all four paddings
            // from CardIconFactory.applyPadding, with no action bar offset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TypedValue tv = new TypedValue();
                if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                    top = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

                scrollView.setPadding(CardIconFactory.getPixelSize("", getActivity()), top, CardIconFactory.getPixelSize("", getActivity()), CardIconFactory.getPixelSize("", getActivity()));
            }else{
                CardIconFactory.applyPadding(scrollView, "", "", "", "");
            }

            // Width fills the parent and height wraps. The ScrollView later receives exactly one
            // child, the vertical stack built below, because a ScrollView accepts only one direct
            // child.
            ViewGroup.LayoutParams scrollViewParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            scrollView.setLayoutParams(scrollViewParams);

            // Vertical stack that receives every card and spacer. The order of addView calls is
            // the on-screen order from top to bottom.
            initailViewLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            initailViewLayout.setLayoutParams(linearLayout);
            initailViewLayout.setOrientation(LinearLayout.VERTICAL);
            CardIconFactory.applyPadding(initailViewLayout, "", "", "", "");

            // White logo card whose children are centred horizontally: the logo on top, the
            // instruction line under it.
            LinearLayout logoViewlayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams logoViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            logoViewlayout.setLayoutParams(logoViewParams);
            logoViewlayout.setGravity(Gravity.CENTER_HORIZONTAL);
            logoViewlayout.setOrientation(LinearLayout.VERTICAL);
            logoViewlayout.setBackgroundColor(getResources().getColor(android.R.color.white));

            ImageView logo = new ImageView(getActivity());
            logo.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(logo, "", "", "", "");

            // The logo bitmap comes from CardIconFactory.decodeBitmap. It is wrapped in a
            // BitmapDrawable built with this fragment's resources so it is drawn at the screen's
            // density.
            Drawable sevenElevenLogoDrawable = new BitmapDrawable(getResources(), CardIconFactory.decodeBitmap("", getActivity(), 240));
            logo.setImageDrawable(sevenElevenLogoDrawable);

            logoViewlayout.addView(logo);

            // Instruction line in the theme's link colour. Its text is fixed and never replaced
            // from the arguments.
            TextView tvRefrenceNo = new TextView(getActivity());

            tvRefrenceNo.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            tvRefrenceNo.setTextColor(ThemeStyles.colorLink);
            tvRefrenceNo.setText("Kindly instruct 7Eleven Cashier as below");
            tvRefrenceNo.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            logoViewlayout.addView(tvRefrenceNo);

            initailViewLayout.addView(logoViewlayout);
            // Spacer from CardIconFactory. One is added after each card, so cards never touch.
            initailViewLayout.addView(CardIconFactory.createSpacer(getActivity(), ""));

            // for 711 layout
            LinearLayout firstStepLayout = new LinearLayout(getActivity());

            LinearLayout.LayoutParams firstStepParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            firstStepLayout.setLayoutParams(firstStepParams);
            firstStepLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            firstStepLayout.setOrientation(LinearLayout.HORIZONTAL);
            firstStepLayout.setGravity(Gravity.CENTER_VERTICAL);
            firstStepLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
            CardIconFactory.applyPadding(firstStepLayout, "", "", "", "");

            // The step number is drawn by InitialsDrawable on an OvalShape. Intrinsic width,
            // height and bounds are all set to the same pixel size, so the wrap_content ImageView
            // sizes itself to that square. The paint colour is set to black after construction, on
            // the drawable's own Paint.
            InitialsDrawable stepOneDrawable = new InitialsDrawable(getActivity(),"1",new OvalShape());
            stepOneDrawable.setIntrinsicHeight(CardIconFactory.getPixelSize("",getActivity()));
            stepOneDrawable.setIntrinsicWidth(CardIconFactory.getPixelSize("",getActivity()));
            stepOneDrawable.setBounds(new Rect(0, 0,CardIconFactory.getPixelSize("",getActivity()), CardIconFactory.getPixelSize("",getActivity())));
            stepOneDrawable.getPaint().setColor(getResources().getColor(
                    android.R.color.black));

            ImageView firstStepImage = new ImageView(getActivity());
            firstStepImage.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            firstStepImage.setImageDrawable(stepOneDrawable);
            firstStepLayout.addView(firstStepImage);

            // Fixed step 1 text in the accent colour. No argument overrides it.
            TextView tvservice = new TextView(getActivity());
            tvservice.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(tvservice, "", "", "", "");
            tvservice.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            tvservice.setTextColor(ThemeStyles.colorAccent);
            tvservice.setGravity(Gravity.CENTER_VERTICAL);
            tvservice.setText("Services -> WelreNex");

            firstStepLayout.addView(tvservice);
            initailViewLayout.addView(firstStepLayout);
            initailViewLayout.addView(CardIconFactory.createSpacer(getActivity(), ""));

            // second step start
            LinearLayout barcodeLayout = new LinearLayout(getActivity());
            // Step 2 card, stacked vertically in this order: header row (circle, label,
            // transaction ID), divider, first barcode, divider, verification code row, divider,
            // second barcode.
            LinearLayout.LayoutParams bacodeParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            barcodeLayout.setLayoutParams(bacodeParam);
            barcodeLayout.setOrientation(LinearLayout.VERTICAL);

            CardIconFactory.applyPadding(barcodeLayout, "", "", "", "");
            barcodeLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

            LinearLayout barcodeIndicatorLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams barcodeIndicatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            barcodeIndicatorLayout.setLayoutParams(barcodeIndicatorParams);
            barcodeIndicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
            barcodeIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
            barcodeIndicatorLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

            CardIconFactory.applyPadding(barcodeIndicatorLayout, "", "", "", "");

            // Same numbered-circle setup as step 1, with "2".
            InitialsDrawable stepTwoDrawable = new InitialsDrawable(getActivity(),"2",new OvalShape());
            stepTwoDrawable.setIntrinsicHeight(CardIconFactory.getPixelSize("",getActivity()));
            stepTwoDrawable.setIntrinsicWidth(CardIconFactory.getPixelSize("",getActivity()));
            stepTwoDrawable.setBounds(new Rect(0, 0,CardIconFactory.getPixelSize("",getActivity()), CardIconFactory.getPixelSize("",getActivity())));
            stepTwoDrawable.getPaint().setColor(getResources().getColor(
                    android.R.color.black));

            ImageView indicatorImage = new ImageView(getActivity());
            indicatorImage.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            indicatorImage.setImageDrawable(stepTwoDrawable);

            barcodeIndicatorLayout.addView(indicatorImage);

            TextView tvTransaction = new TextView(getActivity());
            tvTransaction.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(tvTransaction, "", "", "", "");
            tvTransaction.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            tvTransaction.setTextColor(ThemeStyles.colorAccent);
            tvTransaction.setGravity(Gravity.CENTER_VERTICAL);
            tvTransaction.setText("Transaction ID");

            barcodeIndicatorLayout.addView(tvTransaction);

            // Shows "..." until the mp_transaction_id argument replaces it after the tree is
            // built. MATCH_PARENT lets it take the rest of the row, and END gravity pushes the
            // value to the far side, away from the label.
            TextView transactionIdTextView = new TextView(getActivity());
            transactionIdTextView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(transactionIdTextView, "", "", "", "");
            transactionIdTextView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            transactionIdTextView.setTextColor(ThemeStyles.colorAccent);
            transactionIdTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            transactionIdTextView.setText("...");

            barcodeIndicatorLayout.addView(transactionIdTextView);

            barcodeLayout.addView(barcodeIndicatorLayout);

            // Dividers separate the rows inside the step 2 card, while spacers separate cards.
            barcodeLayout.addView(CardIconFactory.createDivider(getActivity()));

            // Full-width image with a fixed height from CardIconFactory. No bitmap is set here;
            // its content is left to the global layout listener registered after the tree is
            // complete.
            barcodeImage = new ImageView(getActivity());
            barcodeImage.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CardIconFactory.getPixelSize("",getActivity())));
            CardIconFactory.applyPadding(barcodeImage, "", "", "", "");
            barcodeLayout.addView(barcodeImage);
            barcodeLayout.addView(CardIconFactory.createDivider(getActivity()));

            LinearLayout verificationCoderLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams verificationCoderParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            verificationCoderLayout.setLayoutParams(verificationCoderParam);
            verificationCoderLayout.setGravity(Gravity.CENTER_VERTICAL);
            verificationCoderLayout.setOrientation(LinearLayout.HORIZONTAL);
            verificationCoderLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

            CardIconFactory.applyPadding(verificationCoderLayout, "", "", "", "");

            // Default label "Verification code", overwritten by the PCODE_LBL argument once the
            // tree is built.
            TextView codeLabel = new TextView(getActivity());
            codeLabel.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(codeLabel, "", "", "", "");
            codeLabel.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            codeLabel.setTextColor(ThemeStyles.colorAccent);
            codeLabel.setGravity(Gravity.CENTER_VERTICAL);
            codeLabel.setText("Verification code");

            verificationCoderLayout.addView(codeLabel);

            // Starts empty and is filled from the PCODE argument.
            TextView verificationBarcode = new TextView(getActivity());
            verificationBarcode.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(verificationBarcode, "", "", "", "");
            verificationBarcode.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            verificationBarcode.setTextColor(ThemeStyles.colorAccent);
            verificationBarcode.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            verificationBarcode.setText("");

            verificationCoderLayout.addView(verificationBarcode);

            barcodeLayout.addView(verificationCoderLayout);

            barcodeLayout.addView(CardIconFactory.createDivider(getActivity()));

            // Second barcode image, sized like the first and likewise left without a bitmap here.
            secondBarcodeImage = new ImageView(getActivity());
            secondBarcodeImage.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CardIconFactory.getPixelSize("",getActivity())));
            CardIconFactory.applyPadding(secondBarcodeImage, "", "", "", "");
            barcodeLayout.addView(secondBarcodeImage);

            initailViewLayout.addView(barcodeLayout);
            initailViewLayout.addView(CardIconFactory.createSpacer(getActivity(), ""));
            // Second step end


            // third step layout start
            LinearLayout thirdStepLayout = new LinearLayout(getActivity());
            // Step 3 row: numbered circle, "Payable Amount" label, and the amount. As in step 1,
            // the later setGravity call leaves only vertical centring.
            LinearLayout.LayoutParams thirdStepStepParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            thirdStepLayout.setLayoutParams(thirdStepStepParams);
            thirdStepLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            thirdStepLayout.setOrientation(LinearLayout.HORIZONTAL);
            thirdStepLayout.setGravity(Gravity.CENTER_VERTICAL);
            thirdStepLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
            CardIconFactory.applyPadding(thirdStepLayout,"", "", "", "");

            InitialsDrawable stepThreeDrawable = new InitialsDrawable(getActivity(),"3",new OvalShape());
            stepThreeDrawable.setIntrinsicHeight(CardIconFactory.getPixelSize("",getActivity()));
            stepThreeDrawable.setIntrinsicWidth(CardIconFactory.getPixelSize("",getActivity()));
            stepThreeDrawable.setBounds(new Rect(0, 0,CardIconFactory.getPixelSize("",getActivity()), CardIconFactory.getPixelSize("",getActivity())));
            stepThreeDrawable.getPaint().setColor(getResources().getColor(
                    android.R.color.black));

            ImageView thirdStepImage = new ImageView(getActivity());
            thirdStepImage.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            thirdStepImage.setImageDrawable(stepThreeDrawable);
            thirdStepLayout.addView(thirdStepImage);

            TextView tvPayable = new TextView(getActivity());
            tvPayable.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(tvPayable, "", "", "", "");
            tvPayable.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            tvPayable.setTextColor(ThemeStyles.colorAccent);
            tvPayable.setGravity(Gravity.CENTER_VERTICAL);
            tvPayable.setText("Payable Amount");

            thirdStepLayout.addView(tvPayable);

            // Large bold text in the accent colour, right-aligned across the remaining row width.
            // It starts empty and is set in the inner try.
            TextView amountTextView = new TextView(getActivity());
            amountTextView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(amountTextView, "", "", "", "");
            amountTextView.setTextAppearance(getActivity(), android.R.style.TextAppearance_DeviceDefault_Large);
            amountTextView.setTypeface(null, Typeface.BOLD);
            amountTextView.setTextColor(ThemeStyles.colorAccent);
            amountTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            amountTextView.setText("");

            thirdStepLayout.addView(amountTextView);
            initailViewLayout.addView(thirdStepLayout);

            initailViewLayout.addView(CardIconFactory.createSpacer(getActivity(), ""));
            // third step layout end

            LinearLayout instructionLayout = new LinearLayout(getActivity());
            // Notes card: a bold "Note:" heading, then the fee text and the expiry text, separated
            // by dividers. The two default texts are replaced from the arguments in the inner try.
            LinearLayout.LayoutParams instructionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            instructionLayout.setLayoutParams(instructionParams);
            instructionLayout.setOrientation(LinearLayout.VERTICAL);
            instructionLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
            CardIconFactory.applyPadding(instructionLayout,"", "", "", "");

            TextView noteLabel = new TextView(getActivity());
            noteLabel.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(noteLabel,"", "", "", "");
            noteLabel.setGravity(Gravity.CENTER_VERTICAL);
            noteLabel.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            noteLabel.setTextColor(getResources().getColor(android.R.color.black));
            noteLabel.setTypeface(null, Typeface.BOLD);
            noteLabel.setText("Note:");

            instructionLayout.addView(noteLabel);
            instructionLayout.addView(CardIconFactory.createDivider(getActivity()));

            TextView tvMDR = new TextView(getActivity());
            tvMDR.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(tvMDR,"", "", "", "");
            tvMDR.setGravity(Gravity.CENTER_VERTICAL);
            tvMDR.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            tvMDR.setTextColor(getResources().getColor(android.R.color.black));
            tvMDR.setText("* Extra RM 1.00 will be charged as convenience fee, rounded to the nearest 0 or 5 cent");

            instructionLayout.addView(tvMDR);
            instructionLayout.addView(CardIconFactory.createDivider(getActivity()));

            TextView tvExpiry = new TextView(getActivity());
            tvExpiry.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(tvExpiry,"", "", "", "");
            tvExpiry.setGravity(Gravity.CENTER_VERTICAL);
            tvExpiry.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            tvExpiry.setTextColor(getResources().getColor(android.R.color.black));
            tvExpiry.setText("** Please pay before .......");

            instructionLayout.addView(tvExpiry);

            initailViewLayout.addView(instructionLayout);

            initailViewLayout.addView(CardIconFactory.createSpacer(getActivity(), ""));
            // The finished stack becomes the ScrollView's only child, so the values below are
            // written into views that are already attached to the returned tree.
            scrollView.addView(initailViewLayout);

            // These three assignments sit outside the inner try, so an exception here (for example
            // when getArguments() is null) reaches the outer catch and the method returns null. A
            // key that is simply absent yields null from getString, and the TextView shows it as
            // empty text.
            codeLabel.setText(getArguments().getString("PCODE_LBL"));
            verificationBarcode.setText(getArguments().getString("PCODE"));
            transactionIdTextView.setText(getArguments().getString("mp_transaction_id"));

            // Both fields were assigned a few statements earlier, so this check passes on this
            // path. Each listener is given this fragment and hooked to the image's
            // ViewTreeObserver. Global layout callbacks fire after measurement, when each
            // ImageView has its final width and height.
            if (barcodeImage != null && secondBarcodeImage != null) {
                ViewTreeObserver observer = barcodeImage.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new TransactionBarcodeListener(this));

                ViewTreeObserver observer1 = secondBarcodeImage.getViewTreeObserver();
                observer1.addOnGlobalLayoutListener(new PcodeBarcodeListener(this));

            }

            // Set Account Items
            try {
                // Failures in this inner try leave earlier texts in place, and the view is still
                // returned. DESCRIPTION and EXPIRED_AT are applied first as fallbacks for the fee
                // and expiry lines.
                amountTextView.setText(String.format("", getArguments().getString("mp_currency"), getArguments().getString("PAYABLE_AMOUNT")));
                tvMDR.setText(getArguments().getString("DESCRIPTION"));
                tvExpiry.setText(getArguments().getString("EXPIRED_AT"));

                // When NOTES parses as a JSON array, element 0 overrides the fee line and element
                // 1 the expiry line. If NOTES is absent or not JSON, the constructor throws and
                // the DESCRIPTION and EXPIRED_AT texts stay. With only one element, getString(1)
                // throws after the fee line was already replaced.
                JSONArray notes = new JSONArray(getArguments().getString("NOTES"));
                tvMDR.setText(notes.getString(0));
                tvExpiry.setText(notes.getString(1));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception exception){
            // Any failure while building discards the partial tree by returning null. onCreateView
            // passes that null on, so the fragment then has no view.
            exception.printStackTrace();
            scrollView = null;
        }

        return scrollView;
    }

    /**
     * Builds the view for the "Cash-PermataBank" channel. It stacks a logo card, one card with the
     * transaction ID row and a code row (default label "Virtual Account"), the payable amount row
     * without a step number, and the notes card. It creates no barcode images and registers no
     * listeners, so the barcode fields are left untouched.
     */
    private View buildPermataBankView() {
        ScrollView scrollView = null;

        try {
            scrollView = new ScrollView(getActivity());

            int top = 0;

            // Same action-bar-based top padding as build7ElevenView, with the same pre-Lollipop
            // fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TypedValue tv = new TypedValue();
                if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                    top = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

                scrollView.setPadding(CardIconFactory.getPixelSize("", getActivity()), top, CardIconFactory.getPixelSize("", getActivity()), CardIconFactory.getPixelSize("", getActivity()));
            }else{
                CardIconFactory.applyPadding(scrollView, "", "", "", "");
            }

            ViewGroup.LayoutParams scrollViewParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            scrollView.setLayoutParams(scrollViewParams);

            LinearLayout initailViewLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            initailViewLayout.setLayoutParams(linearLayout);
            initailViewLayout.setOrientation(LinearLayout.VERTICAL);
            CardIconFactory.applyPadding(initailViewLayout, "", "", "", "");

            LinearLayout logoViewlayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams logoViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            logoViewlayout.setLayoutParams(logoViewParams);
            logoViewlayout.setGravity(Gravity.CENTER_HORIZONTAL);
            logoViewlayout.setOrientation(LinearLayout.VERTICAL);
            logoViewlayout.setBackgroundColor(getResources().getColor(android.R.color.white));

            ImageView logo = new ImageView(getActivity());
            logo.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(logo, "", "", "", "");

            // Logo from CardIconFactory.decodeBitmap, wrapped for this fragment's resources. The
            // logo card has no instruction text, unlike build7ElevenView.
            Drawable permataBankLogoDrawable = new BitmapDrawable(getResources(), CardIconFactory.decodeBitmap("", getActivity(), 240));
            logo.setImageDrawable(permataBankLogoDrawable);

            logoViewlayout.addView(logo);

            initailViewLayout.addView(logoViewlayout);
            initailViewLayout.addView(CardIconFactory.createSpacer(getActivity(), ""));

            // transaction ID layout

            LinearLayout firstStepLayout = new LinearLayout(getActivity());

            // Vertical card holding two horizontal rows separated by a divider: transaction ID
            // first, then the code row.
            LinearLayout.LayoutParams firstStepParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            firstStepLayout.setLayoutParams(firstStepParams);
            firstStepLayout.setOrientation(LinearLayout.VERTICAL);
            CardIconFactory.applyPadding(firstStepLayout, "", "", "", "");
            firstStepLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

            LinearLayout transactionIDLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams barcodeIndicatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            transactionIDLayout.setLayoutParams(barcodeIndicatorParams);
            transactionIDLayout.setGravity(Gravity.CENTER_VERTICAL);
            transactionIDLayout.setOrientation(LinearLayout.HORIZONTAL);
            transactionIDLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

            CardIconFactory.applyPadding(transactionIDLayout, "", "", "", "");

            TextView tvTransaction = new TextView(getActivity());
            tvTransaction.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(tvTransaction, "", "", "", "");
            tvTransaction.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            tvTransaction.setTextColor(ThemeStyles.colorAccent);
            tvTransaction.setGravity(Gravity.CENTER_VERTICAL);
            tvTransaction.setText("Transaction ID");

            transactionIDLayout.addView(tvTransaction);

            // Shows "..." until mp_transaction_id replaces it, right-aligned across the remaining
            // width.
            TextView transactionIdTextView = new TextView(getActivity());
            transactionIdTextView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(transactionIdTextView, "", "", "", "");
            transactionIdTextView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            transactionIdTextView.setTextColor(ThemeStyles.colorAccent);
            transactionIdTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            transactionIdTextView.setText("...");

            transactionIDLayout.addView(transactionIdTextView);

            firstStepLayout.addView(transactionIDLayout);

            firstStepLayout.addView(CardIconFactory.createDivider(getActivity()));

            // Code row. Both its label and its "...." value are replaced by the PCODE_LBL and
            // PCODE arguments after the tree is built.
            LinearLayout barcodeIndicatorLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams barcodeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            barcodeIndicatorLayout.setLayoutParams(barcodeParams);
            barcodeIndicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
            barcodeIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
            barcodeIndicatorLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

            CardIconFactory.applyPadding(barcodeIndicatorLayout, "", "", "", "");

            TextView codeLabel = new TextView(getActivity());
            codeLabel.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(codeLabel, "", "", "", "");
            codeLabel.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            codeLabel.setTextColor(ThemeStyles.colorAccent);
            codeLabel.setGravity(Gravity.CENTER_VERTICAL);
            codeLabel.setText("Virtual Account");

            barcodeIndicatorLayout.addView(codeLabel);

            TextView verificationBarcode = new TextView(getActivity());
            verificationBarcode.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(verificationBarcode, "", "", "", "");
            verificationBarcode.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            verificationBarcode.setTextColor(ThemeStyles.colorAccent);
            verificationBarcode.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            verificationBarcode.setText("....");

            barcodeIndicatorLayout.addView(verificationBarcode);

            firstStepLayout.addView(barcodeIndicatorLayout);

            initailViewLayout.addView(firstStepLayout);

            // layout end

            initailViewLayout.addView(CardIconFactory.createSpacer(getActivity(), ""));

            // third step layout start
            LinearLayout thirdStepLayout = new LinearLayout(getActivity());
            // Amount row. The second setGravity replaces the first, leaving vertical centring.
            LinearLayout.LayoutParams thirdStepStepParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            thirdStepLayout.setLayoutParams(thirdStepStepParams);
            thirdStepLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            thirdStepLayout.setOrientation(LinearLayout.HORIZONTAL);
            thirdStepLayout.setGravity(Gravity.CENTER_VERTICAL);
            thirdStepLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
            CardIconFactory.applyPadding(thirdStepLayout,"", "", "", "");

            TextView tvPayable = new TextView(getActivity());
            tvPayable.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(tvPayable, "", "", "", "");
            tvPayable.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            tvPayable.setTextColor(ThemeStyles.colorAccent);
            tvPayable.setGravity(Gravity.CENTER_VERTICAL);
            tvPayable.setText("Payable Amount");

            thirdStepLayout.addView(tvPayable);

            // Bold large amount, right-aligned. It keeps "..." unless the inner try overwrites it.
            TextView amountTextView = new TextView(getActivity());
            amountTextView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(amountTextView, "", "", "", "");
            amountTextView.setTextAppearance(getActivity(), android.R.style.TextAppearance_DeviceDefault_Large);
            amountTextView.setTypeface(null, Typeface.BOLD);
            amountTextView.setTextColor(ThemeStyles.colorAccent);
            amountTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            amountTextView.setText("...");

            thirdStepLayout.addView(amountTextView);
            initailViewLayout.addView(thirdStepLayout);

            initailViewLayout.addView(CardIconFactory.createSpacer(getActivity(), ""));
            // third step layout end

            LinearLayout instructionLayout = new LinearLayout(getActivity());
            // Notes card with the same heading, fee and expiry defaults as build7ElevenView.
            LinearLayout.LayoutParams instructionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            instructionLayout.setLayoutParams(instructionParams);
            instructionLayout.setOrientation(LinearLayout.VERTICAL);
            instructionLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
            CardIconFactory.applyPadding(instructionLayout,"", "", "", "");

            TextView noteLabel = new TextView(getActivity());
            noteLabel.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(noteLabel,"", "", "", "");
            noteLabel.setGravity(Gravity.CENTER_VERTICAL);
            noteLabel.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            noteLabel.setTextColor(getResources().getColor(android.R.color.black));
            noteLabel.setTypeface(null, Typeface.BOLD);
            noteLabel.setText("Note:");

            instructionLayout.addView(noteLabel);
            instructionLayout.addView(CardIconFactory.createDivider(getActivity()));

            TextView tvMDR = new TextView(getActivity());
            tvMDR.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(tvMDR,"", "", "", "");
            tvMDR.setGravity(Gravity.CENTER_VERTICAL);
            tvMDR.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            tvMDR.setTextColor(getResources().getColor(android.R.color.black));
            tvMDR.setText("* Extra RM 1.00 will be charged as convenience fee, rounded to the nearest 0 or 5 cent");

            instructionLayout.addView(tvMDR);
            instructionLayout.addView(CardIconFactory.createDivider(getActivity()));

            TextView tvExpiry = new TextView(getActivity());
            tvExpiry.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(tvExpiry,"", "", "", "");
            tvExpiry.setGravity(Gravity.CENTER_VERTICAL);
            tvExpiry.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            tvExpiry.setTextColor(getResources().getColor(android.R.color.black));
            tvExpiry.setText("** Please pay before .......");

            instructionLayout.addView(tvExpiry);

            initailViewLayout.addView(instructionLayout);

            initailViewLayout.addView(CardIconFactory.createSpacer(getActivity(), ""));
            scrollView.addView(initailViewLayout);

            // Outside the inner try, as in build7ElevenView, so a failure here makes the whole
            // method return null.
            codeLabel.setText(getArguments().getString("PCODE_LBL"));
            verificationBarcode.setText(getArguments().getString("PCODE"));
            transactionIdTextView.setText(getArguments().getString("mp_transaction_id"));

            // Set Account Items
            try {
                // This builder never reads DESCRIPTION or EXPIRED_AT. The fee and expiry lines
                // change only through NOTES, so when NOTES is absent or unparseable the hard-coded
                // texts remain. A one-element array replaces the fee line and then throws on index
                // 1.
                amountTextView.setText(String.format("", getArguments().getString("mp_currency"), getArguments().getString("PAYABLE_AMOUNT")));

                JSONArray notes = new JSONArray(getArguments().getString("NOTES"));
                tvMDR.setText(notes.getString(0));
                tvExpiry.setText(notes.getString(1));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception exception){
            // Same failure handling as build7ElevenView: the partial tree is dropped and null is
            // returned.
            exception.printStackTrace();
            scrollView = null;
        }

        return scrollView;
    }

    /**
     * Builds the view for the "Cash-epay" channel. It stacks a row with two logos side by side, a
     * card with the transaction ID, the payable amount row and the notes card, with no code row
     * and no barcode. Every value is filled inside one inner try, so bad arguments leave
     * placeholders rather than making the method return null.
     */
    private View buildEpayView() {
        ScrollView scrollView = null;
        try {
            scrollView = new ScrollView(getActivity());

            int top = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TypedValue tv = new TypedValue();
                if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                    top = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

                scrollView.setPadding(CardIconFactory.getPixelSize("", getActivity()), top, CardIconFactory.getPixelSize("", getActivity()), CardIconFactory.getPixelSize("", getActivity()));
            }else{
                CardIconFactory.applyPadding(scrollView, "", "", "", "");
            }

            ViewGroup.LayoutParams scrollViewParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            scrollView.setLayoutParams(scrollViewParams);

            LinearLayout initailViewLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            initailViewLayout.setLayoutParams(linearLayout);
            initailViewLayout.setOrientation(LinearLayout.VERTICAL);
            CardIconFactory.applyPadding(initailViewLayout, "", "", "", "");

            // Horizontal row with CENTER gravity, so the two logo images sit side by side as a
            // centred pair.
            LinearLayout qrViewLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams qrViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            qrViewLayout.setLayoutParams(qrViewParams);
            qrViewLayout.setGravity(Gravity.CENTER);
            qrViewLayout.setOrientation(LinearLayout.HORIZONTAL);
            qrViewLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

            ImageView epayQrcodeImage = new ImageView(getActivity());
            epayQrcodeImage.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(epayQrcodeImage, "", "", "", "");

            // Each of the two logos comes from its own CardIconFactory.decodeBitmap call and is
            // wrapped in a BitmapDrawable with this fragment's resources.
            Drawable epayLogoDrawable = new BitmapDrawable(getResources(), CardIconFactory.decodeBitmap("", getActivity(), 240));
            epayQrcodeImage.setImageDrawable(epayLogoDrawable);

            qrViewLayout.addView(epayQrcodeImage);

            ImageView boostQrcodeImage = new ImageView(getActivity());
            boostQrcodeImage.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(boostQrcodeImage, "", "", "", "");

            Drawable boostLogoDrawable = new BitmapDrawable(getResources(), CardIconFactory.decodeBitmap("", getActivity(), 240));
            boostQrcodeImage.setImageDrawable(boostLogoDrawable);

            qrViewLayout.addView(boostQrcodeImage);

            initailViewLayout.addView(qrViewLayout);
            initailViewLayout.addView(CardIconFactory.createSpacer(getActivity(), ""));

            // transaction ID layout

            LinearLayout firstStepLayout = new LinearLayout(getActivity());

            LinearLayout.LayoutParams firstStepParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            firstStepLayout.setLayoutParams(firstStepParams);
            firstStepLayout.setOrientation(LinearLayout.VERTICAL);
            CardIconFactory.applyPadding(firstStepLayout, "", "", "", "");
            firstStepLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

            // Single transaction row inside the vertical card. Unlike the other builders, the
            // label here gets no CardIconFactory padding.
            LinearLayout transactionIDLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams barcodeIndicatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            transactionIDLayout.setLayoutParams(barcodeIndicatorParams);
            transactionIDLayout.setGravity(Gravity.CENTER_VERTICAL);
            transactionIDLayout.setOrientation(LinearLayout.HORIZONTAL);
            transactionIDLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

            CardIconFactory.applyPadding(transactionIDLayout, "", "", "", "");

            TextView tvTransaction = new TextView(getActivity());
            tvTransaction.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tvTransaction.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            tvTransaction.setTextColor(ThemeStyles.colorAccent);
            tvTransaction.setGravity(Gravity.CENTER_VERTICAL);
            tvTransaction.setText("Transaction ID");

            transactionIDLayout.addView(tvTransaction);

            TextView transactionIdTextView = new TextView(getActivity());
            transactionIdTextView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(transactionIdTextView, "", "", "", "");
            transactionIdTextView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            transactionIdTextView.setTextColor(ThemeStyles.colorAccent);
            transactionIdTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            transactionIdTextView.setText("...");

            transactionIDLayout.addView(transactionIdTextView);

            firstStepLayout.addView(transactionIDLayout);
            initailViewLayout.addView(firstStepLayout);

            // layout end

            initailViewLayout.addView(CardIconFactory.createSpacer(getActivity(), ""));

            // third step layout start
            LinearLayout thirdStepLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams thirdStepStepParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            thirdStepLayout.setLayoutParams(thirdStepStepParams);
            thirdStepLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            thirdStepLayout.setOrientation(LinearLayout.HORIZONTAL);
            thirdStepLayout.setGravity(Gravity.CENTER_VERTICAL);
            thirdStepLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
            CardIconFactory.applyPadding(thirdStepLayout,"", "", "", "");

            TextView tvPayable = new TextView(getActivity());
            tvPayable.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tvPayable.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            tvPayable.setTextColor(ThemeStyles.colorAccent);
            tvPayable.setGravity(Gravity.CENTER_VERTICAL);
            tvPayable.setText("Payable Amount");

            thirdStepLayout.addView(tvPayable);

            // Bold large amount, right-aligned. It keeps "..." unless the inner try overwrites it.
            TextView amountTextView = new TextView(getActivity());
            amountTextView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(amountTextView, "", "", "", "");
            amountTextView.setTextAppearance(getActivity(), android.R.style.TextAppearance_DeviceDefault_Large);
            amountTextView.setTypeface(null, Typeface.BOLD);
            amountTextView.setTextColor(ThemeStyles.colorAccent);
            amountTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            amountTextView.setText("...");

            thirdStepLayout.addView(amountTextView);
            initailViewLayout.addView(thirdStepLayout);

            initailViewLayout.addView(CardIconFactory.createSpacer(getActivity(), ""));
            // third step layout end

            LinearLayout instructionLayout = new LinearLayout(getActivity());
            // Notes card. Its expiry default differs slightly from the other builders and is
            // replaced below whenever EXPIRED_AT can be read.
            LinearLayout.LayoutParams instructionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            instructionLayout.setLayoutParams(instructionParams);
            instructionLayout.setOrientation(LinearLayout.VERTICAL);
            instructionLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
            CardIconFactory.applyPadding(instructionLayout,"", "", "", "");

            TextView noteLabel = new TextView(getActivity());
            noteLabel.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(noteLabel,"", "", "", "");
            noteLabel.setGravity(Gravity.CENTER_VERTICAL);
            noteLabel.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            noteLabel.setTextColor(getResources().getColor(android.R.color.black));
            noteLabel.setTypeface(null, Typeface.BOLD);
            noteLabel.setText("Note:");

            instructionLayout.addView(noteLabel);
            instructionLayout.addView(CardIconFactory.createDivider(getActivity()));

            TextView tvMDR = new TextView(getActivity());
            tvMDR.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(tvMDR,"", "", "", "");
            tvMDR.setGravity(Gravity.CENTER_VERTICAL);
            tvMDR.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            tvMDR.setTextColor(getResources().getColor(android.R.color.black));
            tvMDR.setText("* Extra RM 1.00 will be charged as convenience fee, rounded to the nearest 0 or 5 cent");

            instructionLayout.addView(tvMDR);
            instructionLayout.addView(CardIconFactory.createDivider(getActivity()));

            TextView tvExpiry = new TextView(getActivity());
            tvExpiry.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CardIconFactory.applyPadding(tvExpiry,"", "", "", "");
            tvExpiry.setGravity(Gravity.CENTER_VERTICAL);
            tvExpiry.setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
            tvExpiry.setTextColor(getResources().getColor(android.R.color.black));
            tvExpiry.setText("** Please pay before ...");

            instructionLayout.addView(tvExpiry);

            initailViewLayout.addView(instructionLayout);

            initailViewLayout.addView(CardIconFactory.createSpacer(getActivity(), ""));
            scrollView.addView(initailViewLayout);

            // Set Account Items
            try {
                // All assignments share one try, so the first exception stops the rest. For
                // example, a null arguments bundle leaves every placeholder as built.
                transactionIdTextView.setText(getArguments().getString("mp_transaction_id"));
                amountTextView.setText(String.format("", getArguments().getString("mp_currency"), getArguments().getString("PAYABLE_AMOUNT")));
                // DESCRIPTION replaces the fee line only when it is present and non-empty;
                // otherwise the built-in fee text stays.
                if (getArguments().getString("DESCRIPTION") != null && !getArguments().getString("DESCRIPTION").isEmpty())
                    tvMDR.setText(getArguments().getString("DESCRIPTION"));
                // The raw EXPIRED_AT value is shown first, so it stays visible if parsing below
                // throws because the value is null or does not match the pattern.
                tvExpiry.setText(getArguments().getString("EXPIRED_AT"));

                // The same pattern parses and formats, in the default locale and time zone, so a
                // matching value comes back in the same layout, prefixed by the "** Please pay
                // before" text. SimpleDateFormat is lenient by default, so out-of-range fields
                // roll over before formatting: minute 60 becomes minute 00 of the next hour.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = simpleDateFormat.parse(getArguments().getString("EXPIRED_AT"));
                tvExpiry.setText(String.format("** Please pay before %s", simpleDateFormat.format(date)));
            } catch (Exception e) {
                // A parse failure lands here after the raw expiry was already displayed.
                e.printStackTrace();
            }
        } catch (Exception exception){
            exception.printStackTrace();
            scrollView = null;
        }
        return scrollView;
    }

    /**
     * Converts contents into a black-and-white barcode bitmap. It left-pads with '0' to 12
     * characters, lets computeCheckDigit append the check digit, and encodes with ZXing's
     * MultiFormatWriter in the given format. For "12345" the padded text is "000000012345" and the
     * encoded text is "0000000123457". It returns null when the writer rejects the contents with
     * IllegalArgumentException. Input longer than 12 characters makes computeCheckDigit throw
     * IllegalArgumentException to the caller, and non-digits raise FormatException.
     */
    Bitmap encodeBarcode(String contents, BarcodeFormat type, int desiredWidth, int desiredHeight) throws WriterException, com.google.zxing.FormatException {

        // Make sure the barcode is at least 12 digits
        while (contents.length() < 12) {
            // Pad with 0s
            contents = '0' + contents;
        }

        // Ensure last digit (check digit) is correct
        contents = computeCheckDigit(contents);

        if (contents == null) {
            return null;
        }

        // Now encode the barcode
        Map<EncodeHintType, Object> hints = null;
        // The hints map is created only when getEncodingForText asks for UTF-8. Otherwise null
        // hints are passed and the writer uses its defaults.
        String encoding = getEncodingForText(contents);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();

        BitMatrix result;

        try {
            // Only IllegalArgumentException from the writer is turned into a null result.
            // WriterException propagates as declared in the signature.
            result = writer.encode(contents, type, desiredWidth, desiredHeight, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }

        // The bitmap is sized from the returned matrix rather than the requested size, since a
        // ZXing one-dimensional writer widens the matrix when the code needs more room than
        // requested.
        int width = result.getWidth();
        int height = result.getHeight();
        // Row-major pixel array: pixel (x, y) goes to index y * width + x. With width 300, pixel
        // (5, 2) lands at 605. setPixels with stride width reads the array back in the same order.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Set modules become opaque black and unset ones opaque white, so the bitmap has
                // no transparent pixels.
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        // ARGB_8888 uses four bytes per pixel, so a 600 by 200 matrix needs about 480,000 bytes.
        Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return mBitmap;
    }

    /**
     * Given a 12-digit barcode without a check digit, compute the UPC/EAN check digit and return the 13-char barcode
     */
    String computeCheckDigit(CharSequence contents) throws com.google.zxing.FormatException {
        // Empty input returns "" unchanged; encodeBarcode never reaches this because it pads
        // first. Any length other than 12 throws IllegalArgumentException, so callers must pad or
        // trim beforehand.
        if (contents.length() == 0) {
            return "";
        }

        if (contents.length() != 12) {
            throw new IllegalArgumentException();
        }

        // Appending '0' gives a 13-character string whose last index holds the future check digit.
        // Indices 11, 9, down to 1 are then weighted by 3, and indices 12, 10, down to 0,
        // including the placeholder, are weighted by 1.
        CharSequence paddedContents = contents + "0";
        // placeholder for the check digit
        int len = paddedContents.length();
        int oddSum = 0;
        int evenSum = 0;
        // First pass, over the odd indices ending at 1. Each char must be '0' to '9' or
        // FormatException is thrown. The sum is tripled afterwards.
        for (int i = len - 2; i >= 0; i -= 2) {
            int digit = paddedContents.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw com.google.zxing.FormatException.getFormatInstance();
            }
            oddSum += digit;
        }
        oddSum *= 3;
        // Second pass, over the even indices starting at the placeholder. The placeholder adds 0,
        // so only the real digits count.
        for (int i = len - 1; i >= 0; i -= 2) {
            int digit = paddedContents.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw com.google.zxing.FormatException.getFormatInstance();
            }
            evenSum += digit;
        }
        int total = oddSum + evenSum;
        // The check digit is 10 minus total mod 10, except when the remainder is 0, where the
        // placeholder '0' stays. For "400638133393": 3 × 23 = 69 plus 20 gives 89, remainder 9,
        // check digit 1, result "4006381333931".
        int checkDigit = total % 10;
        if (checkDigit > 0) {
            // Drops the placeholder and appends the computed digit. 10 - checkDigit is 1 to 9
            // here, so the result is always exactly 13 characters.
            paddedContents = paddedContents.subSequence(0, paddedContents.length() - 1) + String.valueOf(10 - checkDigit);
        }

        return paddedContents.toString();
    }

    /**
     * Opens a confirmation dialog through DialogHelper, passing the host activity, a title, a
     * message and a DialogOkListener bound to this fragment. What happens on confirmation is
     * decided by that listener.
     */
    public void showCloseConfirmation() {

        DialogHelper.getInstance().showAlertDialog(getActivity(), "Close Payment Page", "Please take a screenshot of receipt before closing the page. Are you sure?", new DialogOkListener(this));
    }

    /**
     * Returns the payment outcome to the caller. It copies transaction, order, amount, currency,
     * status and billing values from the arguments into an Intent, sets RESULT_OK and finishes the
     * host activity. Absent keys become null extras.
     */
    void finishWithResult() {

        try {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("mp_transaction_id", getArguments().getString("mp_transaction_id"));
            returnIntent.putExtra("mp_order_ID", getArguments().getString("mp_order_ID"));
            returnIntent.putExtra("mp_amount", getArguments().getString("mp_amount"));
            returnIntent.putExtra("mp_currency", getArguments().getString("mp_currency"));
            returnIntent.putExtra("mp_status_code", getArguments().getString("mp_status_code"));
            // The "mp_channel" extra is filled from the "SelectedChannel" argument, a different
            // key from the "mp_channel" argument that onCreateView dispatches on.
            returnIntent.putExtra("mp_channel", getArguments().getString("SelectedChannel"));
            returnIntent.putExtra("mp_bill_name", getArguments().getString("mp_bill_name"));
            returnIntent.putExtra("mp_bill_email", getArguments().getString("mp_bill_email"));
            returnIntent.putExtra("mp_bill_mobile", getArguments().getString("mp_bill_mobile"));
            returnIntent.putExtra("mp_bill_description", getArguments().getString("mp_bill_description"));

            // Runs only if every getString above succeeded. If the try fails earlier, this call
            // sets no result.
            getActivity().setResult(Activity.RESULT_OK, returnIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sits outside the try, so the activity finishes even when building the result fails.
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * setHasOptionsMenu(true) is what makes the platform call onCreateOptionsMenu for this
     * fragment. Without it the Close item is never added.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item is added by title only, with no id, group or icon. Clicks go to a
        // MenuClickListener that holds this fragment.
        MenuItem item = menu.add("Close");
        item.setOnMenuItemClickListener(new MenuClickListener(this));
    }

    /**
     * Dispatches on the "mp_channel" argument with exact, case-sensitive matches. Calling equals
     * on the literal means an absent key (null) just falls through without an exception. An
     * unmatched value leaves view null, as does a builder failure, and the fragment then shows no
     * content.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;
        String sourceFragment = getArguments().getString("mp_channel");

        if ("Cash-711".equals(sourceFragment)) {
            view = build7ElevenView();
        } else if ("Cash-PermataBank".equals(sourceFragment)) {
            view = buildPermataBankView();
        } else if ("Cash-epay".equals(sourceFragment)) {
            view = buildEpayView();
        }
        return view;
    }
}
