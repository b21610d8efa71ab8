/*
 * Builds one list row by inflating the downloaded-app row layout into this LinearLayout and
 * filling its two text views with the given app name and date string.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.temp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;

public class TMP_App extends LinearLayout {

    public TMP_App(Activity context, String app_name, String date) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true the row's children become children of this layout, which
        // is why findViewById below can find them.
        inflater.inflate(R.layout.downloaded_app_row, this, true);
        TextView tvAppName = (TextView) findViewById(R.id.tvAppName);
        tvAppName.setText(app_name);

        TextView tvDate = (TextView) findViewById(R.id.tvDate);
        tvDate.setText(date);
    }
}
