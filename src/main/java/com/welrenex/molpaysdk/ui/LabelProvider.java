/*
 * Supplies the text a picker item shows in the dialog and field.
 */
package com.welrenex.molpaysdk.ui;

public interface LabelProvider
{
    String getLabel();
}
