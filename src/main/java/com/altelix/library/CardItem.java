package com.altelix.library;

import android.graphics.drawable.Drawable;

// One card a CardSource offers: its id, its icon and its label (a CardType label).
public class CardItem {
    public final String id;
    public final Drawable icon;
    public final String label;

    public CardItem(String id, Drawable icon, String label) {
        this.id = id;
        this.icon = icon;
        this.label = label;
    }
}
