// A stand-in for the eSewa Android SDK (com.esewa.android.sdk.payment), which no registry here serves:
// a billing service, so it answers unpaid (RESULT_CANCELED) unless a test sets a confirmation.
package com.esewa.android.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ESewaPaymentActivity extends Activity {
    /** Proof of payment to hand back with RESULT_OK; only a test sets it. */
    public static String confirmation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (confirmation == null) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putExtra("com.esewa.android.sdk.paymentConfirmation", confirmation));
        finish();
    }
}
