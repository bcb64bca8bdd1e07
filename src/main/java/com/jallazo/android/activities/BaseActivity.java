/*
 * Common base class for the app's activities; it adds nothing to AppCompatActivity.
 */
package com.jallazo.android.activities;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
