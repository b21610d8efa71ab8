/*
 * Layout listener that renders the PCODE argument as an EAN-13 barcode into the cash payment
 * fragment's second barcode image, once that view has a measured size.
 */
package com.welrenex.molpaysdk;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import com.google.zxing.BarcodeFormat;

class PcodeBarcodeListener
        implements ViewTreeObserver.OnGlobalLayoutListener {
    final CashPaymentFragment fragment;

    PcodeBarcodeListener(CashPaymentFragment cashPaymentFragment) {
        fragment = cashPaymentFragment;
    }

    // Draws the payment code barcode once the image view has been measured
    @Override
    public void onGlobalLayout() {
        // Unregisters first, because global layout fires on every layout pass and the barcode only
        // needs drawing once.
        fragment.secondBarcodeImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int width = fragment.secondBarcodeImage.getMeasuredWidth();
        int height = fragment.secondBarcodeImage.getMeasuredHeight();
        Bitmap bitmap = null;
        try {
            // The margins shrink the barcode, so a 600 by 200 view yields a 500 by 190 bitmap.
            bitmap = fragment.encodeBarcode(fragment.getArguments().getString("PCODE"), BarcodeFormat.EAN_13, width - 100, height - 10);
        } catch (com.google.zxing.WriterException e) {
            e.printStackTrace();
        } catch (com.google.zxing.FormatException e) {
            e.printStackTrace();
        }
        // If encoding threw, bitmap is still null and the image is cleared.
        fragment.secondBarcodeImage.setImageBitmap(bitmap);
    }
}
