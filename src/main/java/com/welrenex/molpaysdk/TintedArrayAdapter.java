/*
 * Spinner adapter that recolours each item's text with the theme's link colour.
 */
package com.welrenex.molpaysdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrenex.molpaysdk.ui.ThemeStyles;

import java.util.List;

class TintedArrayAdapter extends ArrayAdapter{

    final CardFormFragment fragment;

    TintedArrayAdapter(CardFormFragment fragment, Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // The item layout must hold a TextView with the android.R.id.text1 id. Only the closed
        // spinner view is tinted, because only getView is overridden.
        TextView tv = (TextView) v.findViewById(android.R.id.text1);
        tv.setTextColor(ThemeStyles.colorLink);
        return v;
    }
}
