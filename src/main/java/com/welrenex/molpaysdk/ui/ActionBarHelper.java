/*
 * Styles an activity's title bar by platform level. On API 21 and above, styleActionBar sets up
 * the WelreNexActivity toolbar and installs it as the action bar. On API 11 to 20, or when that
 * toolbar is null, it styles the system action bar if one exists. Otherwise it only hides the
 * header text view, which every branch hides when one is passed. A non-zero header color overrides
 * the ThemeStyles default.
 */
package com.welrenex.molpaysdk.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welrenex.molpaysdk.WelreNexActivity;

public class ActionBarHelper
{

    /**
     * Kept separate so the API 14 call sits behind the version check in applyLegacyActionBar.
     */
    @TargetApi(14)
    private static void setActionBarIcon(ActionBar actionBar, Drawable drawable) {
        actionBar.setIcon(drawable);
    }

    /**
     * Window features must be requested before setContentView; below API 11 nothing is requested.
     */
    @TargetApi(11)
    public static void enableActionBarOverlay(Activity activity)
    {
        if (supportsActionBarOverlay())
            activity.requestWindowFeature(Window.FEATURE_ACTION_BAR);
    }

    public static void styleActionBar(final Activity activity, TextView visibleHeaderTextView, String backgroundLabel,
                                      String headerText, Drawable icon, int headerBg)
    {
        // On API 21 and above the activity must be a WelreNexActivity or the cast throws
        // ClassCastException; a null toolbar falls through to the system action bar path.
        if (android.os.Build.VERSION.SDK_INT >= 21 && ((WelreNexActivity)activity).toolbar != null) {
            if(visibleHeaderTextView != null)
                visibleHeaderTextView.setVisibility(View.GONE);
            ((WelreNexActivity)activity).toolbar.setTitle(backgroundLabel);
            ((WelreNexActivity)activity).toolbar.setNavigationIcon(icon);
            activity.setActionBar(((WelreNexActivity)activity).toolbar);
            // Zero means no header color was given, so the theme default is used.
            if(headerBg != 0)
                ((WelreNexActivity) activity).toolbar.setBackgroundColor(headerBg);
            else
                ((WelreNexActivity)activity).toolbar.setBackgroundColor(ThemeStyles.colorActionBar);
        } else if (supportsActionBarOverlay() && hasActionBar(activity))
        {
            // hasActionBar is checked first because applyLegacyActionBar uses the action bar
            // without a null check.
            applyLegacyActionBar(activity, backgroundLabel,icon,headerBg);
            if (visibleHeaderTextView != null)
                visibleHeaderTextView.setVisibility(View.GONE);
        } else if (visibleHeaderTextView != null)
        {

            visibleHeaderTextView.setVisibility(View.GONE);
        }
    }


    @TargetApi(11)
    private static void applyLegacyActionBar(Activity activity, String topText, Drawable icon, int headerBg)
    {
        ActionBar actionBar = activity.getActionBar();

        if(headerBg != 0) {
            actionBar.setBackgroundDrawable(new ColorDrawable(headerBg));
        }
        else {
            actionBar.setBackgroundDrawable(ThemeStyles.actionBarBackground);
        }

        actionBar.setTitle(topText);
        
        // Make the system action bar title white
        int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "", "android");
        // The title view may not exist in this window, so a null result is skipped.
        TextView title = (TextView) activity.findViewById(actionBarTitleId);
        if (title != null)
            title.setTextColor(android.graphics.Color.WHITE);


        actionBar.setDisplayHomeAsUpEnabled(false);

        // setIcon needs API 14; without an icon, or on API 11 to 13, the whole home area is hidden
        // instead.
        if ((icon != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH))
        {

            setActionBarIcon(actionBar, icon);
            actionBar.setDisplayHomeAsUpEnabled(false);
        } else
        {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @TargetApi(11)
    public static void applyTheme(Activity activity, boolean hidden)
    {
        try {
            // Lollipop is tested first because every Lollipop device also passes the Honeycomb
            // check.
            if (hasLollipop())
                activity.setTheme(android.R.style.ThemeOverlay_Material_Dark_ActionBar);
            else if (isHoneycombOrLater())
                activity.setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
            else
                activity.setTheme(android.R.style.Theme_DeviceDefault_Light_DarkActionBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isHoneycombOrLater()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasLollipop()
    {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    @TargetApi(11)
    private static boolean hasActionBar(Activity activity)
    {
        return activity.getActionBar() != null;
    }

    private static boolean supportsActionBarOverlay()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
