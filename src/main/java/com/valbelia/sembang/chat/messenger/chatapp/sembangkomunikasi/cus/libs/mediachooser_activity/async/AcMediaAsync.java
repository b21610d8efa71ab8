package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async;

import android.os.AsyncTask;

/**
 * Base of the loaders used by the chooser activities (the "Ac" variants), run on
 * MediaAsync.THREAD_POOL_EXECUTOR like the others.
 */
public abstract class AcMediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
