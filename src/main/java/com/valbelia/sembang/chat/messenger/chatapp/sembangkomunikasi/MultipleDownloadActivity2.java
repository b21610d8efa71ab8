/*
 * Shows a list of five download rows and redraws each row's progress as DownloadService broadcasts
 * it. initUI builds the models and adapter, registers a LocalBroadcastManager receiver, then
 * starts the service. The receiver turns each broadcast into one or more onProgressUpdate calls.
 * Each call writes the progress into the adapter's item and repaints the row only if it is on
 * screen. The receiver is removed again in onDestroy.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Test2;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_File;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Sticker;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.service.DownloadService;

import java.util.ArrayList;

public class MultipleDownloadActivity2
  extends Activity
{
  private Context mContext = this;
  private VUS_Adapter_Test2 mVus_Adapter_Test2;
  private ArrayList<VUS_Model_File> mVus_Model_Files = new ArrayList<>();
  /**
   * True while mBroadcastReceiver is registered, so registering and unregistering can be called
   * repeatedly without registering twice or unregistering a receiver that isn't registered.
   */
  private boolean mReceiversRegistered;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_multipledownload2);

    initUI();
  }

  private ListView mLstDownload;

  /**
   * Each model is added at the list position equal to its first argument, and progress broadcasts
   * select rows by list position, so reordering these adds changes which row a broadcast updates.
   */
  private void initUI() {
    this.mVus_Model_Files.add(new VUS_Model_File(0, "http://example.com/0.jpg", 0));
    this.mVus_Model_Files.add(new VUS_Model_File(1, "http://example.com/1.jpg", 0));
    this.mVus_Model_Files.add(new VUS_Model_File(2, "http://example.com/2.jpg", 0));
    this.mVus_Model_Files.add(new VUS_Model_File(3, "http://example.com/3.jpg", 0));
    this.mVus_Model_Files.add(new VUS_Model_File(4, "http://example.com/4.jpg", 0));
    this.mVus_Adapter_Test2 = new VUS_Adapter_Test2(this.mContext, this.mVus_Model_Files);
    this.mLstDownload = ((ListView)findViewById(R.id.lstDownload));

    this.mLstDownload.setAdapter(this.mVus_Adapter_Test2);

    // Registration comes before startService because local broadcasts sent while no receiver is
    // registered are not delivered, so the reverse order could miss the first updates.
    registerReceiver();
    DownloadService.startService(this);
  }

  /**
   * Writes percent into the item at adapter position i, then redraws just that row through
   * updateRow instead of refreshing the whole list.
   */
  protected void onProgressUpdate(int i, int percent) {
    int firstListItemPosition = this.mLstDownload.getFirstVisiblePosition();
    int lastListItemPosition = this.mLstDownload.getLastVisiblePosition();

    // Values above 100 are cut to 100; values below 0, such as the -1 used when a broadcast has no
    // progress extra, are stored unchanged.
    if (percent > 100) {
      percent = 100;
    }
    // The item is updated before the visibility check, so an off-screen row's stored progress
    // still changes.
    this.mVus_Adapter_Test2.getItem(i).setProgress(percent);

    // Only rows currently on screen need to be redrawn
    if ((i < firstListItemPosition) || (i > lastListItemPosition))
    {
      return;
    }

    // getChildAt counts from the first visible row, not from the top of the list: with rows 2 to 4
    // on screen, item 4 is child 2.
    int childIndex = i - firstListItemPosition;
    View view = this.mLstDownload.getChildAt(childIndex);
    this.mVus_Adapter_Test2.updateRow(this.mVus_Adapter_Test2.getItem(i), view);
  }

  /**
   * positions and progresses are parallel arrays, and each index reads both, so progresses needs
   * at least as many entries as positions.
   */
  protected void onProgressUpdateOneShot(int[] positions, int[] progresses)
  {
    for (int i = 0; i < positions.length; i++) {
      int position = positions[i];
      int progress = progresses[i];
      onProgressUpdate(position, progress);
    }
  }

  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      if (intent.getAction().equals(DownloadService.PROGRESS_UPDATE_ACTION)) {
        boolean oneShot = intent.getBooleanExtra("oneshot", false);

        if (oneShot) {
          // The service's one-shot update holds every running task's model, in task order.
          Parcelable[] models = intent.getParcelableArrayExtra(DownloadService.KEY_VUS_MODEL_STICKER);
          // The array index becomes the row position, so model i updates list row i.
          int[] progresses = new int[models.length];
          int[] positions = new int[models.length];
          for (int i = 0; i < models.length; i++) {
            positions[i] = i;
            progresses[i] = ((VUS_Model_Sticker) models[i]).getProcess();
          }
          MultipleDownloadActivity2.this.onProgressUpdateOneShot(positions, progresses);
        } else {
          // A missing extra reads as -1; a missing position skips the update, but a missing
          // progress is passed on as -1.
          int progress = intent.getIntExtra("progress", -1);
          int position = intent.getIntExtra("position", -1);

          if (position != -1) {
            MultipleDownloadActivity2.this.onProgressUpdate(position, progress);
          }
        }
      }
    }
  };

  /**
   * A no-argument overload, separate from Activity.registerReceiver(receiver, filter). It
   * registers with the in-process LocalBroadcastManager, so only broadcasts sent through that
   * manager arrive.
   */
  private void registerReceiver() {
    // Unregistering first means a repeated call never leaves the receiver registered twice.
    unregisterReceiver();

    IntentFilter intentToReceiveFilter = new IntentFilter();
    intentToReceiveFilter.addAction(DownloadService.PROGRESS_UPDATE_ACTION);

    LocalBroadcastManager.getInstance(this).registerReceiver(this.mBroadcastReceiver, intentToReceiveFilter);

    this.mReceiversRegistered = true;
  }

  private void unregisterReceiver()
  {
    if (this.mReceiversRegistered) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mBroadcastReceiver);
      this.mReceiversRegistered = false;
    }
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // Drops LocalBroadcastManager's reference to the receiver, an inner class that holds this
    // activity, so broadcasts stop reaching the destroyed activity.
    unregisterReceiver();
  }
}
