package com.worldline.in.ipg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.worldline.in.utility.Utility;

/**
 * Stand-in for the Worldline payment gateway's screen (a billing service, not rebuilt here). It
 * takes no payment: it finishes at once with RESULT_OK and the result extras that the app reads,
 * answering unpaid (statusCode "F"), unless a test has called answerNextPaid(), which makes the
 * next answer paid (statusCode "S").
 */
public class PaymentStandard extends Activity {

    private static boolean nextPaid = false;

    public static void answerNextPaid() {
        nextPaid = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        for (String key : new String[]{"orderId", "transactionAmount", "addlField_1", "addlField_2", "addlField_3",
                "addlField_4", "addlField_5", "addlField_6"}) {
            result.putExtra(key, request.getStringExtra(key));
        }
        result.putExtra("PgMeTrnRefNo", String.valueOf(Utility.getRandomOrderId()));
        result.putExtra("statusCode", nextPaid ? "S" : "F");
        result.putExtra("statusDescription", nextPaid ? "Transaction successful" : "Transaction not paid");
        nextPaid = false;
        setResult(RESULT_OK, result);
        finish();
    }
}
