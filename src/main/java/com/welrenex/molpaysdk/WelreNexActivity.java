/*
 * Host activity for the payment SDK. It builds its window views in code, configures the shared
 * image loader, copies the caller's intent extras into an argument Bundle and places the first
 * payment fragment. onCreate chooses between the credit card form and the general payment form
 * from the mp_channel and mp_channel_editing extras, and any exception during setup finishes the
 * activity. onKeyDown lets the current cash payment or payment fragment intercept one key event so
 * it can ask before leaving.
 */
package com.welrenex.molpaysdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.welrenex.molpaysdk.ui.ActionBarHelper;
import com.welrenex.molpaysdk.ui.CardIconFactory;
import com.welrenex.molpaysdk.ui.Colors;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class WelreNexActivity extends Activity {

    /**
     * Set only when onCreate runs on Lollipop or later; on older versions it stays null.
     */
    public Toolbar toolbar;

    // Configures the shared image loader only once
    public static void initImageLoader(Context context) {
        // A second call leaves the first configuration in place, whichever context it receives.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
            builder.threadPriority(3);
            builder.denyCacheImageMultipleSizesInMemory();
            builder.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
            // 52428800 bytes is 50 MiB of disk cache.
            builder.diskCacheSize(52428800);
            // LIFO serves the most recently requested images first.
            builder.tasksProcessingOrder(QueueProcessingType.LIFO);
            builder.writeDebugLogs();
            ImageLoader.getInstance().init(builder.build());
        }
    }

    /**
     * Copies the payment extras from the launching intent into a fresh Bundle for the first
     * fragment. Missing string extras become null entries, missing flags default to false, and
     * missing button colors default to -1.
     */
    public Bundle buildArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("mp_merchant_ID", getIntent().getStringExtra("mp_merchant_ID"));
        bundle.putString("mp_app_name", getIntent().getStringExtra("mp_app_name"));
        bundle.putString("mp_verification_key", getIntent().getStringExtra("mp_verification_key"));
        bundle.putString("mp_username", getIntent().getStringExtra("mp_username"));
        bundle.putString("mp_password", getIntent().getStringExtra("mp_password"));
        bundle.putString("mp_order_ID", getIntent().getStringExtra("mp_order_ID"));
        bundle.putString("mp_country", getIntent().getStringExtra("mp_country"));
        bundle.putString("mp_amount", getIntent().getStringExtra("mp_amount"));
        bundle.putString("mp_bill_name", getIntent().getStringExtra("mp_bill_name"));
        bundle.putString("mp_bill_email", getIntent().getStringExtra("mp_bill_email"));
        bundle.putString("mp_bill_mobile", getIntent().getStringExtra("mp_bill_mobile"));
        bundle.putString("mp_bill_description", getIntent().getStringExtra("mp_bill_description"));
        bundle.putString("mp_currency", getIntent().getStringExtra("mp_currency"));
        bundle.putString("mp_channel", getIntent().getStringExtra("mp_channel"));
        bundle.putBoolean("mp_channel_editing", getIntent().getBooleanExtra("mp_channel_editing", false));
        bundle.putBoolean("mp_editing_enabled", getIntent().getBooleanExtra("mp_editing_enabled", false));
        bundle.putBoolean("mp_secure_mode_enabled", getIntent().getBooleanExtra("mp_secure_mode_enabled", false));
        bundle.putBoolean("mp_receipt_enabled", getIntent().getBooleanExtra("mp_receipt_enabled", false));
        bundle.putBoolean("mp_is_escrow", getIntent().getBooleanExtra("mp_is_escrow", false));
        int normalColor = getIntent().getIntExtra("mp_button_normal_color", -1);
        int pressedColor = getIntent().getIntExtra("mp_button_pressed_color", -1);
        bundle.putInt("mp_button_normal_color", normalColor);
        bundle.putInt("mp_button_pressed_color", pressedColor);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The explicit check sends a missing intent into the catch below, so the activity
            // finishes instead of continuing setup.
            if (null == getIntent()) {
                throw new NullPointerException("Intent cannot be null");
            }
            ActionBarHelper.applyTheme(this, true);
            setRequestedOrientation(1);
            requestWindowFeature(8);
            LinearLayout rootLayout = new LinearLayout(this);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.setOrientation(1);
            rootLayout.setBackgroundColor(Colors.background);
            // Only Lollipop and later get a toolbar above the content.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar = new Toolbar(this);
                toolbar.setElevation(4.0F);
                CardIconFactory.applyStyle(toolbar, "", "", "", "");
                rootLayout.addView(toolbar);
            }
            LinearLayout contentLayout = new LinearLayout(this);
            contentLayout.setOrientation(1);
            contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.addView(contentLayout);
            TextView titleView = new TextView(this);
            titleView.setTextSize(24.0F);
            titleView.setTextColor(Colors.titleText);
            contentLayout.addView(titleView);
            CardIconFactory.applyStyle(titleView, null, null, null, "");
            CardIconFactory.setLayoutSize(titleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.addView(frameLayout);
            ActionBarHelper.enableActionBarOverlay(this);
            setContentView(rootLayout);
            Bitmap bitmap = CardIconFactory.decodeBitmap("", this, 240);
            // The tint comes from mp_navigation_bar_tint_color when it is supplied, and otherwise
            // from Colors.navigationBarTint.
            ActionBarHelper.styleActionBar(this, titleView, "", "", new BitmapDrawable(getResources(), bitmap), getIntent().getIntExtra("mp_navigation_bar_tint_color", Colors.navigationBarTint));
            initImageLoader(this);
            // Credit card channels go straight to the card form unless the channel may be changed
            if ((getIntent().getStringExtra("mp_channel").contains("credit")) && (!getIntent().getBooleanExtra("mp_channel_editing", false))) {
                // Both branches commit without addToBackStack, so this first fragment is not
                // placed on the back stack; each gets a freshly built arguments Bundle.
                getFragmentManager().beginTransaction().replace(android.R.id.content, CardFormFragment2.newInstance(buildArguments())).commit();
            } else {
                // Any other channel, or a credit channel with mp_channel_editing set to true,
                // opens the general payment form.
                getFragmentManager().beginTransaction().replace(android.R.id.content, PaymentFormFragment.newInstance(buildArguments())).commit();
            }
        } catch (Exception e) {
            // Any failure during setup, such as a null intent or a missing mp_channel extra making
            // contains throw, closes the activity without calling setResult.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a down event for key code 4 is intercepted; other keys and actions fall through to
        // the default handling.
        if ((keyCode == 4) && (event.getAction() == 0)) {
            // The fragment currently in the content container decides how the key is handled.
            Fragment fragment = getFragmentManager().findFragmentById(android.R.id.content);
            if ((fragment instanceof CashPaymentFragment)) {
                ((CashPaymentFragment) fragment).showCloseConfirmation();
                // Returning true consumes the event, so the default handling does not run.
                return true;
            } else if ((fragment instanceof PaymentFragment)) {
                ((PaymentFragment) fragment).showAlert();
                return true;
            }
        }
        // Any other fragment, or no fragment at all, gets the default key handling.
        return super.onKeyDown(keyCode, event);
    }
}
