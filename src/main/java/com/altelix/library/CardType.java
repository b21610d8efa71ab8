/*
 * Fixed set of card brands, each holding a display label string.
 */
package com.altelix.library;

public enum CardType {
    VISA("Visa"),
    MASTER_CARD("MasterCard"),
    AMERICAN_EXPRESS("American Express");
    
    public final String label;

    private CardType(String label) {
        this.label = label;
    }
}
