package com.alsania.view.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that the dashboard or the payment screen opens; what it shows is not part of this source.
 */
public class ActivityRegistration extends AppCompatActivity {
}
