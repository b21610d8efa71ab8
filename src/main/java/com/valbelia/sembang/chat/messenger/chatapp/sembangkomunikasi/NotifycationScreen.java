/*
 * Shows a full-window activity that closes itself when its root view is tapped.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.View;

public class NotifycationScreen extends Activity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    getWindow().addFlags(2006);
    getWindow().addFlags(262184);
    // This is cleared after the flags above are added, so the window takes touches whatever those
    // values set; the root click listener below needs touches to finish the activity.
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

    setContentView(R.layout.activity_notifycationscreen);

    findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        NotifycationScreen.this.finish();
      }
    });
  }
}
