package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.listviewfilter;

/**
 * List view indexer.
 */
public interface IIndexBarFilter {

    /**
     * Adapts a list to be indexed.
     */
    void filterList(float currentProgress, int dragging, String mFastDialText);

}
