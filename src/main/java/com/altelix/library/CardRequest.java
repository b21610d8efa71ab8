package com.altelix.library;

// A request for the cards of a CardSource.
public class CardRequest {
}
