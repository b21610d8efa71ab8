package com.altelix.library;

import java.util.List;

// Supplies the cards (CardItem) a card field can show for a request.
public interface CardSource {
    List getCards(CardRequest cr);
}
