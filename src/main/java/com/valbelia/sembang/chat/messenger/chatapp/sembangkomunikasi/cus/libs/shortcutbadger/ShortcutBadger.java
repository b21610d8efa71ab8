package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.shortcutbadger;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Puts the unread count on the app's launcher icon by the badge broadcast that launchers with
 * badges listen for; launchers without badges ignore it. A count of 0 removes the badge.
 */
public class ShortcutBadger {
    private static final String TAG = ShortcutBadger.class.getSimpleName();
    private static final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";
    private final Context mContext;

    private ShortcutBadger(Context context) {
        mContext = context;
    }

    public static ShortcutBadger with(Context context) {
        return new ShortcutBadger(context);
    }

    /**
     * A failure is only logged, so callers need not handle it.
     */
    public void count(int badgeCount) {
        try {
            executeBadge(badgeCount);
        } catch (ShortcutBadgeException e) {
            Log.w(TAG, e.getMessage());
        }
    }

    public void remove() {
        count(0);
    }

    private void executeBadge(int badgeCount) throws ShortcutBadgeException {
        String packageName = mContext.getPackageName();
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null || launch.getComponent() == null) {
            throw new ShortcutBadgeException("No launcher activity in " + packageName);
        }
        Intent intent = new Intent(INTENT_ACTION);
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", packageName);
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        mContext.sendBroadcast(intent);
    }
}
