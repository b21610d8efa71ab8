package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_File;

import java.util.ArrayList;

/**
 * Download list: each row shows a file's address and its progress. updateRow rebinds a visible row
 * in place when a progress update arrives.
 */
public class VUS_Adapter_Test2 extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private ArrayList<VUS_Model_File> mVus_Model_Files;

    public VUS_Adapter_Test2(Context context, ArrayList<VUS_Model_File> vus_Model_Files) {
        mVus_Model_Files = vus_Model_Files;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mVus_Model_Files.size();
    }

    @Override
    public VUS_Model_File getItem(int position) {
        return mVus_Model_Files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_test2, parent, false);
        }
        updateRow(getItem(position), convertView);
        return convertView;
    }

    public void updateRow(VUS_Model_File vus_Model_File, View v) {
        // A view inflated without a holder gets a new one, which tags itself on the view.
        Object tag = v.getTag();
        ViewHolder viewHolder = tag instanceof ViewHolder ? (ViewHolder) tag : new ViewHolder(v);
        viewHolder.tvUrl.setText(vus_Model_File.getUrl());
        viewHolder.progressBar1.setProgress(vus_Model_File.getProgress());
    }

    public static class ViewHolder {
        public TextView tvUrl;
        public ProgressBar progressBar1;

        public ViewHolder(View view) {
            tvUrl = (TextView) view.findViewById(R.id.tvUrl);
            progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
            view.setTag(this);
        }
    }
}
