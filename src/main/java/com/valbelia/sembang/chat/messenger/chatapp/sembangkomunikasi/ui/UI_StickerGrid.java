/*
 * Shows one sticker group as a grid. The adapter is built from the StickerGroup1 passed to the
 * constructor, and the click listener is attached once the view exists in onViewCreated.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Ticket;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib.StickerGroup1;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class UI_StickerGrid extends AppCore {

    private GridView mGrvTicket;
    private StickerGroup1 mStickerGroup1;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Leaves the group and listener null; the grid is then built from a null group and has no
     * item-click handling.
     */
    public UI_StickerGrid() {
    }

    /**
     * Both values are only stored here and are used later in initUI.
     */
    public UI_StickerGrid(StickerGroup1 stickerGroup1, AdapterView.OnItemClickListener onItemClickListener) {
        this.mStickerGroup1 = stickerGroup1;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.setLocale(getmActivity());
        return inflater.inflate(R.layout.ui_stickergrid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    private void initUI(View v) {
        mGrvTicket = (GridView) v.findViewById(R.id.grvTicket);
        mGrvTicket.setAdapter(new VUS_Adapter_Ticket(getActivity(), mStickerGroup1));
        mGrvTicket.setOnItemClickListener(onItemClickListener);
    }

}
