package com.sollerio.bookroom.Activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the app's screens; MainActivity extends it.
 */
public class BaseActivity extends AppCompatActivity {
}
