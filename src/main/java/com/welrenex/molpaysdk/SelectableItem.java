/*
 * Holds one picker entry, a month or year string built by CardFormFragment2, and returns it
 * unchanged as its label.
 */
package com.welrenex.molpaysdk;

import com.welrenex.molpaysdk.ui.LabelProvider;

class SelectableItem implements LabelProvider {
    String label;
    final CardFormFragment2 host;

    @Override
    public String getLabel() {
        return label;
    }

    public SelectableItem(CardFormFragment2 cardFormFragment2,String label) {
        host = cardFormFragment2;
        this.label = label;
    }
}
