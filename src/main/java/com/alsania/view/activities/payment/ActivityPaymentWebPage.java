package com.alsania.view.activities.payment;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that the dashboard or the payment screen opens; what it shows is not part of this source.
 */
public class ActivityPaymentWebPage extends AppCompatActivity {
}
