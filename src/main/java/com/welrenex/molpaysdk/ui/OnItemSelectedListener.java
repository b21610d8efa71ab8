/*
 * Receives the chosen item and its index in the picker's list.
 */
package com.welrenex.molpaysdk.ui;

public interface OnItemSelectedListener
{
    public void onItemSelected(Object item, int itemIndex);
}
