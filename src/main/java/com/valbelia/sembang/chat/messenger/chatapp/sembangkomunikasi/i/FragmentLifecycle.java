package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.i;

import android.view.View;

/**
 * Interface for Fragment Lifecycle management
 */
public interface FragmentLifecycle {
    /**
     * Pause and resume hooks; resume also passes a View.
     */
    public void onPauseFragment();

    public void onResumeFragment(View v);
}
