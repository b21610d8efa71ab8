package com.welrenex.molpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.zxing.FormatException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CashPaymentFragmentTest {

    @Test
    public void barcodeGetsItsCheckDigitAndRejectsBadInput() throws Exception {
        CashPaymentFragment fragment = new CashPaymentFragment();
        assertEquals("4006381333931", fragment.computeCheckDigit("400638133393"));
        assertEquals("9780306406157", fragment.computeCheckDigit("978030640615"));
        assertEquals("", fragment.computeCheckDigit(""));
        try {
            fragment.computeCheckDigit("40063813339A");
            fail();
        } catch (FormatException expected) {
        }
        try {
            fragment.computeCheckDigit("123");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
