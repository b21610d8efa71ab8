/*
 * Builds a fixed list of card entries from Android resources. The stored context supplies the
 * resources used to wrap each icon bitmap in a drawable and is also the context handed to the icon
 * factory, so every call to getCards depends on it.
 */
package com.altelix.library;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.welrenex.molpaysdk.ui.CardIconFactory;

import java.util.ArrayList;
import java.util.List;

public class ResourceCardSource implements CardSource {

    private Context context;

    public ResourceCardSource(Context context) {
        this.context = context;
    }

    @Override
    public List getCards(CardRequest cr) {
        List cardItems = new ArrayList();
        // Each entry pairs a drawable built from an icon requested at size 240 with a brand label;
        // the returned list holds Visa first, then MasterCard.
        CardItem visaCardItem = new CardItem("", new BitmapDrawable(this.context.getResources(), CardIconFactory.getIcon("", this.context, 240)), CardType.VISA.label);
        CardItem masterCardItem = new CardItem("", new BitmapDrawable(this.context.getResources(), CardIconFactory.getIcon("", this.context, 240)), CardType.MASTER_CARD.label);
        cardItems.add(visaCardItem);
        cardItems.add(masterCardItem);
        return cardItems;
    }
}
