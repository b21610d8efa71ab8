package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async;

import android.os.AsyncTask;

/**
 * Base of the chooser's thumbnail loaders. Callers run every loader, whatever its base, on
 * MediaAsync.THREAD_POOL_EXECUTOR so grid cells load in parallel.
 */
public abstract class MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
