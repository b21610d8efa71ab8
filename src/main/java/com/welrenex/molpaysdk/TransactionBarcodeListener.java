/*
 * Layout listener that encodes the mp_transaction_id argument as an EAN-13 barcode and shows it in
 * the cash payment fragment's barcode image after the view is measured.
 */
package com.welrenex.molpaysdk;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import com.google.zxing.BarcodeFormat;

class TransactionBarcodeListener
        implements ViewTreeObserver.OnGlobalLayoutListener {
    final CashPaymentFragment fragment;

    TransactionBarcodeListener(CashPaymentFragment cashPaymentFragment) {
        fragment = cashPaymentFragment;
    }

    // Draws the transaction barcode once the image view has been measured
    @Override
    public void onGlobalLayout() {
        // Removing itself right away keeps later layout passes from encoding the barcode again.
        fragment.barcodeImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int width = fragment.barcodeImage.getMeasuredWidth();
        int height = fragment.barcodeImage.getMeasuredHeight();
        Bitmap bitmap = null;
        try {
            // The 100 and 10 pixel margins mean a 400 by 120 view gives a 300 by 110 barcode.
            bitmap = fragment.encodeBarcode(fragment.getArguments().getString("mp_transaction_id"), BarcodeFormat.EAN_13, width - 100, height - 10);
        } catch (com.google.zxing.WriterException e) {
            e.printStackTrace();
        } catch (com.google.zxing.FormatException e) {
            e.printStackTrace();
        }
        // A failed encode leaves bitmap null, so the view shows no image.
        fragment.barcodeImage.setImageBitmap(bitmap);
    }
}
